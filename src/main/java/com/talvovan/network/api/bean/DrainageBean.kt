package com.talvovan.network.api.bean

//导流数据
data class DrainageBean(
        var id:Int?,
        var title: String?,
        var description: String?,
        var image_id:Int?,
        var icon_image_id:Int?,
        var location_url:String?,
        var h5_url:String?,
        var route_url:String?,
        var is_show:Int?,
        var times:Int?,
        var expire_days:Int?,
        var type:Int?,
        var subject_id:Int?,
        var image_url:String?,
        var icon_url:String?,
        var created_at:String?,
        var updated_at:String?,
        var expire_at:String?
)
