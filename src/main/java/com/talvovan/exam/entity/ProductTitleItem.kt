/*
 * Wraps a single non-null title string, used for ProductPage's title entries.
 */
package com.talvovan.exam.entity

data class ProductTitleItem(
    var title: String
)
