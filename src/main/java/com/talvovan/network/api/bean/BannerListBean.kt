/*
 * Groups a nullable banner list with one shared carousel interval.
 */
package com.talvovan.network.api.bean

data class BannerListBean(
    var banners: List<BannerBean>?,
    var carousel_interval: Int?
)
