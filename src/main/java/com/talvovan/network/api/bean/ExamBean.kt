package com.talvovan.network.api.bean

import java.util.ArrayList

/**
 * 考试数据
 */

data class ExamBean(
    var created_at: Any?,
    var deleted_at: Any?,
    var group_name: String?,
    var id: Int?,
    var img_url: String?,
    var is_online: Int?,
    var parent_id: Int?,
    var source: String?,
    var subjects: ArrayList<SubjectBean>?,
    var title_name: String?,
    var updated_at: Any?
)
