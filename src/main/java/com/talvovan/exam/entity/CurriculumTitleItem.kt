/*
 * Wraps a single non-null title string; CurriculumPage holds a list of these.
 */
package com.talvovan.exam.entity

data class CurriculumTitleItem(
    var title: String
)
