package com.talvovan.exam.entity

/**引流关注入口数据*/
data class GuideFlowEnter(
    var isShow: Boolean = false,
    var btnId: Int? = null,
    var imageUrl: String? = null,
    var bannerUrl: String? = null,
    var bannerId: String? = null,
    var name: String? = null,
    var subjectId: String? = null,
    var examId: String? = null,
    var productName: String? = null,
    var productNumber: Int? = null,
    var examName: String? = null,
)
