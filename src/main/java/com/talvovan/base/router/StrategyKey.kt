/*
 * Strategy routing constants: route-mapping names, action names, action parameter names and
 * product type values held as strings.
 */
package com.talvovan.base.router

/**
 * 消费策略-路由Key
 */

/**
 * 过滤Json中的路由信息Key
 */
const val ROUTE_MAPPING_KAOQIAN = "kaoqian"
const val ROUTE_MAPPING_MOKAO = "mokao"
const val ROUTE_MAPPING_LINIAN = "linian"
const val ROUTE_MAPPING_ZHANGJIE = "zhangjie"

const val ROUTE_MAPPING_SHOUYE = "shouye" //首页
const val ROUTE_MAPPING_YOUHUIQUAN = "youhuiquan" //优惠券
const val ROUTE_MAPPING_CUOTI = "cuoti"//错题本
const val ROUTE_MAPPING_SHOUCANG = "shoucang" //收藏

const val ROUTE_MAPPING_YINLIU = "yinliu"
const val ROUTE_MAPPING_BEIKAO = "beikao"
const val ROUTE_MAPPING_MEIRI = "meiri"

/**
 * Same string as ROUTER_KEY_PRODUCT_TYPE, "product_type".
 */
const val ACTION_PARAM_PRODUCT_TYPE = "product_type"
const val ACTION_PARAM_PRODUCT_ID = "product_id"
const val ACTION_PARAM_NEWS_ID = "news_id"
const val ACTION_PARAM_COUPON_ID = "coupon_id"
//2:考前 3:模考 1:联考 4:章节
const val ACTION_PARAM_VALUE_PRODUCT_TYPE_KAOQIAN = "2"
const val ACTION_PARAM_VALUE_PRODUCT_TYPE_MOKAO = "3"
const val ACTION_PARAM_VALUE_PRODUCT_TYPE_LINIAN = "1"
const val ACTION_PARAM_VALUE_PRODUCT_TYPE_ZHANGJIE = "4"

const val ACTION_TYPE_PRODUCT = "type_product" //商品列表

const val ACTION_PRODUCT = "product" //商品详情
const val ACTION_ORDER_CONFIRM = "order_confirm" //订单详情
/**
 * ACTION_PRODUCT and ACTION_PRODUCT_DETAIL are different strings, so a match on one does not cover
 * the other.
 */
const val ACTION_PRODUCT_DETAIL = "product_detail" //商品详情

const val ACTION_NEWCOMER_COUPON = "newcomer_coupon" //新人优惠券
const val ACTION_NEWS_DETAIL = "news_detail" //考试头条详情
