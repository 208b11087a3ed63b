/*
 * Pairs a nullable meiri entry with an optional list of menu items.
 */
package com.talvovan.network.api.bean

import java.util.ArrayList

data class HomeMenuBean(
        var meiri: MeiriBean?,
        var menu: ArrayList<MenuItemBean>?
)
