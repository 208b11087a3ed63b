/*
 * Holds an area's name and code, both nullable and defaulting to empty strings.
 */
package com.talvovan.exam.entity

data class AreaItem(var name: String? = "", var code: String? = "")
