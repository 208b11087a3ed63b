package com.talvovan.exam.entity

// 考试状态
data class ExamState(
    var buyState: Boolean = false, // 是否已经购买了
    var workState: Boolean = false,
)
