package com.talvovan.base.runtime

//抽成单独页面的上传老师 微信号的流程信息
data class DrainagePageInfo(
    var teacherAvatar: String? = null,//老师头像
    var teacherWx: String? = null, //老师微信号
    var teacherNick: String? = null,//老师昵称
    var btnText: String? = null,//按钮文案
    var userWx: String? = null,//用户微信号
    var teacherId: String? = null,  //老师id
    var isCollectWx: Boolean? = true,//用户是否手动采集过微信号
)
