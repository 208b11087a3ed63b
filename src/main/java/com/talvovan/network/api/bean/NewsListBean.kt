/*
 * Groups a nullable NewsBean list with Meta and a string totalViews.
 */
package com.talvovan.network.api.bean

data class NewsListBean(
    var data: List<NewsBean>?,
    var meta: Meta?,
    var totalViews: String?
)
