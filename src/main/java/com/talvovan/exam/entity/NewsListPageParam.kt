/*
 * Bundles a list of news items with two display texts for one page.
 */
package com.talvovan.exam.entity

data class NewsListPageParam(var totalText: String, var readText: String, var list: ArrayList<ExamNewsItem>)
