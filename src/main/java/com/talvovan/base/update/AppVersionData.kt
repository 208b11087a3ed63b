package com.talvovan.base.update

/**
 * app版本号的数据模型
 *
 * @property appLink String? 版本路径链接
 * @property appVersionNumber String? 版本号
 * @property content String? 更新内容
 * @property isForce Boolean? 是否强制升级
 * @property isUpdate Boolean? 是否升级
 * @property ruleId String? 升级规则id
 */
data class AppVersionData(
    var appLink: String?, // 升级的包地址
    var appVersionNumber: String?, // 升级的版本号
    var content: String?, // 升级描述
    var isForce: Boolean?, // 是否强制升级
    var isUpdate: Boolean?, // 是否更新
    var ruleId: String? = null
)
