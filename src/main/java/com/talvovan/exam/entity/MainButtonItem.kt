package com.talvovan.exam.entity

/**
 * 主界面按钮
 */
data class MainButtonItem(
    var isShow: Boolean = false,
    var btnId: Int? = null,
    var imageUrl: String? = null,
    var bannerUrl: String? = null,
    var bannerId:String? = null,
    var name:String? = null,
    var subjectId: String? = null,
    var examId: String? = null,
    var examName:String? = null,
)
