package com.talvovan.network.api.form

/**
 * The date is held as a String, though its comment calls it a datetime.
 */
data class ExamDateSettingForm(
    var action: Int?,
    var date: String?,//	datetime	否	考试时间
    var exam_id: Int?//	int	否	考试编号
)
