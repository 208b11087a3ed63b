/*
 * Holds answering statistics: days answered, answer count, right answers and a Float right ratio.
 */
package com.talvovan.network.api.bean

data class StatisticsBean(
        //做题天数
        var answer_day_num: Int?,
        //做对题数
        var right_answer_num: Int?,
        //答题次数
        var answer_num: Int?,
        //正确率
        var right_ratio: Float?
)
