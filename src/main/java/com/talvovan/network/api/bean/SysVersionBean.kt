/*
 * Mutable data class of seven nullable properties, compared and hashed by all seven.
 */
package com.talvovan.network.api.bean

data class SysVersionBean(var appLink: String?, var appVersionCode: Int?, var appVersionNumber :String?,
                          var content :String?, var isForce :Boolean?, var isUpdate :Boolean?,
                          var ruleId :String?)
