/*
 * String constants used as prefixes for preload keys, one for each kind of preloaded data, such as
 * area, statistics, chapter list, home banner and home menu.
 */
package com.talvovan.network.preload

const val PRE_LOAD_KEY_AREA_PREFIX = "pre_load_key_area_"

const val PRE_LOAD_KEY_STATISTICS_PREFIX = "pre_load_key_statistics_"

/**
 * 章节列表预加载的key前缀
 */
const val PRE_LOAD_KEY_CHAPTER_LIST_PREFIX = "pre_load_key_chapter_list_"

/**
 * 首页banner的预加载key前缀
 */
const val PRE_LOAD_KEY_HOME_BANNER_PREFIX = "pre_load_key_home_banner_"

/**
 * 首页菜单的预加载key前缀
 */
const val PRE_LOAD_KEY_HOME_MENU_PREFIX = "pre_load_key_home_menu_"
