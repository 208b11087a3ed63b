package com.talvovan.network.api.bean

/**
 * is_check is an Int flag, not Boolean; either field may be null.
 */
data class CourseTabBean (
        var is_check:Int?,// 是否为默认选中状态
        var tab_name:String?// tab 名称
)
