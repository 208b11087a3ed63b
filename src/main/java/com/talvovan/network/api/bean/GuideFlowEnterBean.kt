package com.talvovan.network.api.bean

/**
 * Every field is nullable, so callers must handle any missing value.
 */
data class GuideFlowEnterBean(
    var banner_image_id: Int?, //图片id
    var banner_image_src: String?, //图片链接
    var button_name: String?, //按钮文字
    var exam_id: Int?, //考试id
    var id: Int?, //设置id
    var is_show: Int?, //是否开启入口 1-是
    var logo_image_id: Int?, //卡片图标id
    var logo_image_src: String?, //卡片图标链接
    var promote_name: String? ,//卡片标题
    var num:Int?//参与人数
)
