/*
 * Explicit group names for the group argument of Router.toPage, used in place of groups taken from
 * the path.
 */
package com.talvovan.base.router

/**
 * 路由分组 group
 *
 * 需要对页面或者方法进行统一管理,比如WebView路由,一些公共方法路由
 */

/**
 * 权限获取,全局getter方法
 */
const val GROUP_PERMISSION = "group_permission"

const val GROUP_PERMISSION_CAMERA = "group_permission_camera"
