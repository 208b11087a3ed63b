/*
 * Describes one practice paper entry: its id, name, type and mode.
 */
package com.talvovan.network.api.bean

/**
 * percent is a String, so callers must parse it before doing any arithmetic.
 */
data class QuickPracticeBean(
        //试卷id
        var paper_id: Int?,

        //试卷名称
        var paper_name: String?,

        //百分比
        var percent: String?,

        //模式
        var mode: String?,

        //试卷类型
        var type: Int?
)
