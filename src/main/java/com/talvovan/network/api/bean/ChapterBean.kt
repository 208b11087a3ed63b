/*
 * Mutable record nesting child records of its own type as a tree; only answer_num and total
 * default to 0.
 */
package com.talvovan.network.api.bean

data class ChapterBean(
    var answer_num: Int? = 0,
    var button: Int?,
    var chapter_name: String?,
    var children: ArrayList<ChapterBean>?,
    var created_at: String?,
    var id: Int?,
    var is_online: Int?,
    var parent_id: Int?,
    var right_ratio: Float?,
    var subject_id: Int?,
    var product_id: Int?,
    var total: Int? = 0,
    var updated_at: String?
)
