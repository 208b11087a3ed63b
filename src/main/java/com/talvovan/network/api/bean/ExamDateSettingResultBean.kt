package com.talvovan.network.api.bean

/**
 * 考试时间设置成功后返回
 */

data class ExamDateSettingResultBean(
    var distance_days: String?
)
