/*
 * Nullable holder for answer text, image sources, question type and analysis text.
 */
package com.talvovan.network.api.bean

data class AnswerAnalyze(
    var answer: String?,
    var image_srcs: List<Any>?,
    var question_type: Int?,
    var text_analyze: String?
)
