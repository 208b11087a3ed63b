package com.talvovan.analysis

/**
 * 关于标签池
 * 1、以 MARK_PAGE_ 开头的，为页面标签；
 * 2、有层级关系的，应根据业务需求，逐层补全标签，如：MARK_PAGE_MINE_XXX_XXX；
 * 3、目录下为根级目录，xxx_XXX_XXX 为一级目录下级；
 * 4、值无需增加语言的占位符。
 */
/**
 * Analysis 日志 TAG
 */
const val ANALYSIS_TAG = "ANALYSIS-LOG"

/**
 * 一些人为认定为空的时候
 */
const val MARK_NULL: String = "be_null"

/**
 * News启动页
 */
const val MARK_PAGE_APP_SPLASH = "启动页"

/**
 * News三方导流页
 */
const val MARK_PAGE_APP_DRAINAGE = "第三方导流页"

/**
 * News主页-首页
 */
const val MARK_PAGE_APP_MAIN_HOME = "首页"

/**
 * News主页-商品
 */
const val MARK_PAGE_APP_MAIN_PRODUCT = "商品"

/**
 * News主页-课程
 */
const val MARK_PAGE_APP_MAIN_COURSE = "课程"

/**
 * News主页-我的
 */
const val MARK_PAGE_APP_MAIN_MINE = "我的"

/**
 * News考试列表页
 */
const val MARK_PAGE_APP_EPAPER_LIST = "考试列表页"

/**
 * News考试详情页
 */
const val MARK_PAGE_APP_EPAPER_DETAIL = "考试详情页"

/**
 * News考试资讯列表页
 */
const val MARK_PAGE_APP_NEWS = "考试资讯列表页"

/**
 * News考试选择器
 */
const val MARK_PAGE_APP_SELECTOR_EXAM = "考试选择器"

/**
 * News科目选择器
 */
const val MARK_PAGE_APP_SELECTOR_SUBJECT = "科目选择器"

/**
 * News地区选择器
 */
const val MARK_PAGE_APP_SELECTOR_AREA = "地区选择器"

/**
 * News考试搜索页
 */
const val MARK_PAGE_APP_SELECTOR_SEARCH = "考试搜索页"

/**
 * News权限清单
 */
const val MARK_PAGE_APP_PERMISSIONS = "权限清单"

/**
 * News我的收藏
 */
const val MARK_PAGE_APP_TOPIC_FAVORITES = "我的收藏"

/**
 * News错题本
 */
const val MARK_PAGE_APP_TOPIC_WRONG_BOOK = "错题本"

/**
 * News我的订单
 */
const val MARK_PAGE_APP_ORDER_LIST = "我的订单"

/**
 * News我的优惠券
 */
const val MARK_PAGE_APP_COUPON_LIST = "我的优惠券"

/**
 * News支付结果页
 */
const val MARK_PAGE_APP_PAY_SUCCESS = "支付结果页"

/**
 * 登录主页(验证码登录)
 */
const val MARK_PAGE_LOGIN_MAIN_FIRST = "登录页"

/**
 * 登录主页(验证码验证)
 */
const val MARK_PAGE_LOGIN_MAIN_VERIFY = "验证码校验页"

/**
 * News设置页
 */
const val MARK_PAGE_MINE_SETTING = "设置页"

/**
 * News账号信息页
 */
const val MARK_PAGE_MINE_SETTING_ACCOUNT = "账号信息"

/**
 * News账号注销页
 */
const val MARK_PAGE_MINE_SETTING_DESTROY_ACCOUNT = "账户注销"

/**
 * News我的协议
 */
const val MARK_PAGE_MINE_SETTING_SECRECY = "我的协议"

/**
 * News意见反馈
 */
const val MARK_PAGE_MINE_FEED_BACK_FORM = "意见反馈"

/**
 * News客服中心
 */
const val MARK_PAGE_MINE_FEED_BACK = "客服中心"

/**
 * WEB页面
 */
const val MARK_PAGE_WEB_MAIN = "WebView页面"

/**
 * 动态路由错误页面
 */
const val MARK_PAGE_DYNAMIC_ERROR = "动态路由错误页面"
