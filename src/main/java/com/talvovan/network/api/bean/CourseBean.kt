package com.talvovan.network.api.bean

/**
 * Every field is nullable, so missing keys become null; prices are strings, not numbers.
 */
data class CourseBean (
        var coverImage:String?, // 课程封面图地址
        var imageName:String?,// 课程标签，如名校课
        var subjectName:String?,// 课程标题,如数学
        var describe:List<String>?,// 分割标签
        var h5PathUrl:String?,// 课程 H5 跳转地址
        var marketPrice:String?,// 商品市值
        var productId:Int?,// 商品 Id
        var productName:String?,// 商品名称,如高考数学
        var salePrice:String?,// 商品零售价
        var saleQuantity:Int?//商品销量
)
