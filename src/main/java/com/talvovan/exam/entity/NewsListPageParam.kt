package com.talvovan.exam.entity

/**
 * All three fields are required; the list is a mutable ArrayList.
 */
data class NewsListPageParam(var str1: String, var str3: String, var list: ArrayList<ExamNewsItem>)
