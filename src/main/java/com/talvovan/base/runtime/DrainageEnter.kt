package com.talvovan.base.runtime

/**
 * Saved as JSON by setCurrentDrainageEnter; every field has a default, so a no-argument
 * constructor exists.
 */
data class DrainageEnter(
    var isShow: Boolean = false,//是否显示
    var btnId: Int? = null, //额外样式
    var imageUrl: String? = null, //活动图链接
    var bannerUrl: String? = null,//活动banner链接
    var routerUrl: String? = null,//跳转链接
    var bannerId: String? = null,//活动banner id
    var name: String? = null, //活动名称
    var subjectId: String? = null,//当前考试的subjectId
    var examId: String? = null,//当前考试的examID
    var productName: String? = null,//当前考试的产品名称
    var productNumber: Int? = null, //当前考试的报名人数
    var examName: String? = null//当前考试的名称
)
