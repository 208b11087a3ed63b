package com.talvovan.base.update

/**
 * Apk更新信息
 */
data class UpdateInfo(

  var version: String? = null,
  /**
   * apk下载地址
   */
  var url: String? = null,

  /**
   * 版本描述
   */
  var description: String? = null,

  /**
   * 是否强制更新
   */
  var force: Boolean? = false
)
