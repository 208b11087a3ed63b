package com.talvovan.base.update

/**
 * app版本号的数据模型
 *
 * @property isUpdate Boolean 是否升级
 * @property versionName String 版本号
 * @property url String 链接
 * @property content String 内容
 * @property isForce Boolean 是否强制升级
 * @property ruleId String? 升级规则id
 */
data class AppVersionSafeData(
    var isUpdate: Boolean = false, // 是否更新
    var versionName: String = "", // 当前的版本号
    var url: String = "", // 升级的包地址
    var content: String = "${versionName}版本更新", // 升级描述
    var isForce: Boolean = false, // 是否强制升级
    var ruleId: String? = null
)
