/*
 * Holds seven nullable strings; the backticks let the Kotlin keyword package be used as a field
 * name.
 */
package com.talvovan.network.api.bean

data class WxPayFormBean(
    var appid: String?,
    var noncestr: String?,
    var `package`: String?,
    var partnerid: String?,
    var prepayid: String?,
    var sign: String?,
    var timestamp: String?
)
