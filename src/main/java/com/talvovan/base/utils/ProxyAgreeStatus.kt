package com.talvovan.base.utils

/**
 * 用户协议状态
 * @param lastAgreeVersionCode Int 上次同意生效pp的版本
 * @param agree Boolean 是否同意
 */
data class ProxyAgreeStatus(var lastAgreeVersionCode: Int = 0, var agree: Boolean = false)
