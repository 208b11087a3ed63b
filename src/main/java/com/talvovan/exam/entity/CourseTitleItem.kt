/*
 * Pairs a numeric id with a title string in a mutable data class.
 */
package com.talvovan.exam.entity

data class CourseTitleItem (var id: Int, var title: String)
