package com.talvovan.network.api.bean

//导流入口数据
data class DrainageEnterBean(
        var banner_image_id:Int?,
        var banner_image_src:String?,
        var button_name: String?,
        var h5_url: String?,
        var exam_id:Int?,
        var id:Int?,
        var is_show:Int?,
        var logo_image_id:Int?,
        var logo_image_src:String?,
        var promote_name:String?,
        var num:Int?
)
