/*
 * Carries a user's profile fields; every property, including the hasBought flag, is nullable.
 */
package com.talvovan.network.api.bean

data class UserInfoBean(
    var avatar: String?,
    var mobile: String?,
    var name: String?,
    var stu_id: String?,
    var hasBought :Boolean?
)
