/*
 * Holds home menu items, a show flag and a meiriTotal count.
 */
package com.talvovan.exam.entity

data class HomeMenuData(
    var show: Boolean = true,
    var meiriTotal: Int = 15,
    var menuList: ArrayList<HomeMenuItem> = arrayListOf(),
)
