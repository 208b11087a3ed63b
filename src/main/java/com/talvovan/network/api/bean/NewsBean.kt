/*
 * Describes one news item: image, id, publish time, summary, title, view count.
 */
package com.talvovan.network.api.bean

data class NewsBean(
    var mainImage: String?,
    var newsId: Int?,
    var publishedAt: String?,
    var summary: String?,
    var title: String?,
    var viewNums: Int?
)
