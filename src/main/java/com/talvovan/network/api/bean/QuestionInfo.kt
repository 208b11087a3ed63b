/*
 * Describes one question: its content, images, options, analysis, and ids for the question, paper
 * and subject.
 */
package com.talvovan.network.api.bean

/**
 * Every field is nullable, so readers must handle missing values; copy() is shallow and keeps the
 * same option and image list instances.
 */
data class QuestionInfo(

        //解析
        var answer_analyze: AnswerAnalyze?,
        //题目内容
        var content: String?,
        var id: Int?,
        var image_srcs: ArrayList<String>?,
        var question_id: Int?,
        //ArrayList 是线程不安全的，不能多个线程同时对一个ArrayList对象同时操作
        var question_options: ArrayList<QuestionOption>?,

        //科目名称
        var real_paper_name: String?,
        //试题id
        var real_question_id: Int?,

        //题目科目
        var subject_id: Int?,

        //题目类型
        var type: Int?

)
