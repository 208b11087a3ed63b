/*
 * Maps a QuestionBean into a TopicItem, flattening options into text lines and formatting the
 * date.
 */
package com.talvovan.exam.entity

import com.talvovan.base.utils.currentTime
import com.talvovan.base.utils.printTime
import com.talvovan.network.api.bean.QuestionBean

fun QuestionBean.toTopicItem():TopicItem{
    val topicItem = TopicItem()
    topicItem.title = chapter_name
    topicItem.topic = question_info?.content
    topicItem.answer = arrayListOf<String>().apply {
        question_info?.question_options?.forEach {
            // Each option becomes one line of symbol then name, e.g. symbol "A" and name "Paris"
            // give "A. Paris".
            add("${it.symbol}. ${it.option_name}")
        }
    }
    // A null date_time falls back to currentTime() before formatting as yyyy-MM-dd.
    topicItem.date = printTime(date_time?:currentTime(),"yyyy-MM-dd")
    topicItem.images.addAll(question_info?.image_srcs?: listOf())
    return topicItem
}
