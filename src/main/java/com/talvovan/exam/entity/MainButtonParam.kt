package com.talvovan.exam.entity

/**首页按钮参数*/
data class MainButtonParam(
    var currentExamId: Int?,
    var currentExamName: String?,
    var currentSubjectId: Int?,
)
