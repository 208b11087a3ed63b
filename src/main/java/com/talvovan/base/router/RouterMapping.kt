/*
 * String keys naming the route each app section occupies; every value is a distinct lowercase
 * segment, so matching on them tells sections apart.
 */
package com.talvovan.base.router

//各版块占地址
const val ROUTE_MAPPING_BEIKAO = "beikao"
const val ROUTE_MAPPING_CUOTI = "cuoti"
const val ROUTE_MAPPING_MOKAO = "mokao"
const val ROUTE_MAPPING_KAOQIAN = "kaoqian"
const val ROUTE_MAPPING_LINIAN = "linian"
const val ROUTE_MAPPING_SHANGPIN = "shangpin"
const val ROUTE_MAPPING_SHOUYE = "shouye"
const val ROUTE_MAPPING_ZHANGJIE = "zhangjie"
const val ROUTE_MAPPING_YINLIU = "yinliu"
const val ROUTE_MAPPING_MEIRI = "meiri"
