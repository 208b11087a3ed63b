/*
 * Groups a list of CourseBean products under one product type code and its description, with every
 * field nullable.
 */
package com.talvovan.network.api.bean

data class CourseListBean (
        var productType:Int?,// 线上直播课程类型编码
        var productTypeDesc:String?,// 线上直播课程类型名称
        var products:List<CourseBean>?//商品列表
)
