/*
 * Mutable display model for one question: chapter title, date text, content, option lines and
 * image sources.
 */
package com.talvovan.exam.entity

data class TopicItem(var title: String? = null, var date: String? = null, var topic: String? = null, var answer: ArrayList<String> = arrayListOf(), var images: ArrayList<String> =  arrayListOf())
