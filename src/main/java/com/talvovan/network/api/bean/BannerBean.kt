package com.talvovan.network.api.bean

/**
 * 描述：宣传广告
 */
data class BannerBean(
    var banner_name: String?,
    var carousel_interval: Int?,
    var created_at: String?,
    var exam_id: Int?,
    var h5_url: String?,
    var id: Int?,
    var image_id: Int?,
    var image_url: String?,
    var is_show: Int?,
    var route: String?,
    var subject_id: Int?,
    var updated_at: String?
)
