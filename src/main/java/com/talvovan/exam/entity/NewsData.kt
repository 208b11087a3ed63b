/*
 * Converts a NewsBean to an ExamNewsItem, copying summary into desc and mainImage into image.
 */
package com.talvovan.exam.entity

import com.talvovan.network.api.bean.NewsBean

fun NewsBean.toExamNewsItem() = ExamNewsItem().also {
    it.title = this.title
    it.desc = this.summary
    it.image = this.mainImage
    it.id = this.newsId?.toString()
}
