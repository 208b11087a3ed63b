package com.talvovan.network.api.bean

/**
 * 题库设置
 */
data class PaperSettingBean(
    /**
     *  题目答题数量数量，-1：无限制，0：有下一题不允许再打开之前的，正整数：每一题单独考试
     */
    var setting_num: Int?,
)
