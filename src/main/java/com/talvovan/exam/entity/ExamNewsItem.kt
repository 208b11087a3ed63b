/*
 * Mutable news entry whose title, description, image and id all default to null.
 */
package com.talvovan.exam.entity

data class ExamNewsItem(
    var title: String? = null,
    var desc: String? = null,
    var image: String? = null,
    var id: String? = null
)
