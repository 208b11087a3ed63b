/*
 * Describes one permission prompt as a title, a reason and an on or off state; both preset prompts
 * below start off.
 */
package com.talvovan.exam.entity

data class PermissionListData(var title: String, var desc: String, var state: Boolean = true)

val PERMISSION_READ_PHONE_STATE = PermissionListData(
    "开启设备权限",
    "防止账号被异常登录", false
)

val PERMISSION_STORAGE = PermissionListData(
    "开启储存权限",
    "用于快速查找到题库进度", false
)
