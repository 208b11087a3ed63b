/*
 * Pairs one question's details with its chapter name and a Long date_time.
 */
package com.talvovan.network.api.bean

data class QuestionBean(
        //章节名称
        var chapter_name: String?,
        //题目内容题目详情
        var question_info: QuestionInfo?,

        var date_time: Long?
)
