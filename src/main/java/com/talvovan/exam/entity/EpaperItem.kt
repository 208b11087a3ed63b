/*
 * Mutable paper entry whose defaults are a zero work count, a fresh ExamState and a suggested time
 * of "60".
 */
package com.talvovan.exam.entity

data class EpaperItem(
    var id: String? = null,
    var subjectId: String? = null,
    var productId: Int? = null,
    var title: String? = null,
    var workNumber: Int = 0,
    var examState: ExamState = ExamState(),
    var suggestTime: String = "60",
    var historyIsExam: Boolean? = null
)
