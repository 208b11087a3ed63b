/*
 * Holds one paper's attributes as nullable properties, so any absent value stays null.
 */
package com.talvovan.network.api.bean

/**
 * countdown_second is the only Long; every other numeric field is an Int.
 */
data class PaperBean(
    var button: Int?,
    var created_at: String?,
    var done_people_num: Int?,
    var exam_duration: Int?,
    var exam_year: Int?,
    var id: Int?,
    var product_id: Int?,
    var is_hot: Int?,
    var is_new: Int?,
    var countdown_second: Long?,
    var is_online: Int?,
    var paper_name: String?,
    var sort: Int?,
    var subject_id: Int?,
    var total_question: Int?,
    var type: Int?,
    var updated_at: String?

)
