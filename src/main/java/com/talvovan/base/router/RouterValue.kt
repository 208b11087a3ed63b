/*
 * Values for ROUTER_KEY_FROM, plus integer epaper types numbered 1 to 3.
 */
package com.talvovan.base.router

/**
 * 路由参数对应Value
 */
const val ROUTER_VALUE_FROM_NATIVE = "native"
const val ROUTER_VALUE_FROM_WEB = "web"


const val ROUTER_VALUE_EPAPER_TYPE_KAOQIAN = 1
const val ROUTER_VALUE_EPAPER_TYPE_MOKAO = 2
const val ROUTER_VALUE_EPAPER_TYPE_LINIAN = 3
