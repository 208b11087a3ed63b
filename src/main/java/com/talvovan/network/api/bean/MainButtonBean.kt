package com.talvovan.network.api.bean

/**
 * 首页按钮
 */
data class MainButtonBean(
    var banner_image_id: Int?,
    var banner_image_src: String?,
    var button_name: String?,
    var exam_id: Int?,
    var id: Int?,
    var is_show:Int?,
    var logo_image_id: Int?,
    var logo_image_src: String?
)
