package com.talvovan.base.update

/**
 * 版本更新信息
 */
data class AppVersionBean(
    var appLink: String?,
    var appVersionCode: Int?,
    var appVersionNumber: String?,
    var content: String?,
    var isForce: Boolean?,
    var isUpdate: Boolean?
)
