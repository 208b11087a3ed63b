/*
 * Describes one menu entry: images, label text, route and link, sort order and visibility.
 */
package com.talvovan.network.api.bean

/**
 * isHot and isNew are strings, while isShow is an integer.
 */
data class MenuItemBean(
    var bgUrl: String?,
    var configId: Int?,
    var iconUrl: String?,
    var iconText: String?,
    var isHot: String?,
    var isNew: String?,
    var isShow: Int?,
    var menuName: String?,
    var menuRoute: String?,
    var menuUrl: String?,
    var sort: Int?,
    var subjectId: Int?
)
