/*
 * Declares the route paths, extra-parameter keys and parameter values shared across modules as
 * top-level constants. The PAGE_ strings are destination paths and the ROUTER_KEY_ strings are
 * names for the extras passed with a route. The ROUTER_VALUE_ constants are the values some of
 * those extras carry, and the GROUP_ strings are group names. Callers refer to these constants
 * instead of repeating the literals.
 */
package com.talvovan.base.router

/**
 * 路由常量
 * 路由地址
 */
const val PAGE_APP_SPLASH = "/app/splash"
const val PAGE_APP_MAIN = "/app/main"
const val PAGE_APP_PERMISSIONS = "/app/permission"
const val PAGE_APP_EPAPER_LIST = "/app/exam/epaper_list"
const val PAGE_APP_EPAPER_DETAIL = "/app/exam/epaper_detail"
const val PAGE_APP_CHAPTER_LIST = "/app/exam/chapter_list"
const val PAGE_APP_TOPIC_WRONG_BOOK = "/app/topic/wrong_book"
const val PAGE_APP_PAY_SUCCESS = "/app/pay/success"
const val PAGE_APP_ORDER_LIST = "/app/order/list"
const val PAGE_APP_SELECTOR_EXAM = "/app/selector/exam"
const val PAGE_APP_SELECTOR_SUBJECT = "/app/selector/subject"

/**
 * These login and mine paths end with a trailing slash, unlike the /app paths above.
 */
const val PAGE_LOGIN_MAIN = "/login/main/"
const val PAGE_MINE_MAIN = "/mine/main/"
const val PAGE_MINE_SETTING = "/mine/setting/"
const val PAGE_MINE_SETTING_ACCOUNT = "/mine/setting/account/"
const val PAGE_MINE_SETTING_SECRECY = "/mine/setting/secrecy/"
const val PAGE_MINE_SETTING_DESTROY_ACCOUNT = "/mine/setting/destroy_account/"
//我的-意见反馈首页
const val PAGE_MINE_FEED_BACK = "/mine/feed_back/"
//我的-意见反馈表单
const val PAGE_MINE_FEED_BACK_FORM = "/mine/feed_back/form"

const val PAGE_WEB_MAIN = "/web/main"

const val PAGE_SCANNER_QR = "/zxing/main/"

//路由参数Key
const val ROUTER_KEY_FROM = "from"
const val ROUTER_KEY_URL = "url"
const val ROUTER_KEY_PAY_RESULT = "pay_result"

const val ROUTER_KEY_EXAM_GROUP = "exam_group"
const val ROUTER_KEY_EXAM_NAME = "exam_name"

const val ROUTER_KEY_SUBJECT_ID = "subject_id"
const val ROUTER_KEY_SUBJECT_LEVEL = "subject_level"

const val ROUTER_KEY_PAPER_TYPE = "paper_type"
const val ROUTER_KEY_PAPER_ENTER_TITLE = "paper_enter_title"
const val ROUTER_KEY_PAPER = "paper"

const val ROUTER_KEY_FEEDBACK_CLASS = "feedback_class"
const val ROUTER_KEY_LOGIN_BY_ONE_KEY ="login_by_one_key"

//"from"参数值：web(从web进入) 和 native(从app进入)
const val ROUTER_VALUE_FROM_WEB = "web"
/**
 * Together with ROUTER_VALUE_FROM_WEB, these are the two values defined for the from key.
 */
const val ROUTER_VALUE_FROM_NATIVE = "native"

/**
 * These four keys share the web_ prefix, which keeps them apart from the general keys above.
 */
const val ROUTER_KEY_WEB_STATUS_BAR = "web_status_bar"
const val ROUTER_KEY_WEB_TITLE_BAR = "web_title_bar"
const val ROUTER_KEY_WEB_TITLE = "web_title"
const val ROUTER_KEY_WEB_TITLE_COVER = "web_title_cover"

//组件
const val GROUP_PERMISSION = "group_permission"
//路由Log 统一
const val ROUTER_LOG_TAG = "XN_Router"


/**
 * This string must differ from GROUP_PERMISSION so that the two groups stay distinct.
 */
const val GROUP_PERMISSION_CAMERA ="group_permission_camera"

/**
 * 试卷类型
 */
/**
 * 考前押题
 */
const val ROUTER_VALUE_EPAPER_TYPE_KAOQIAN = 1 // 考前押题
/**
 * Int codes 1, 2 and 3 tell the three paper types apart by value alone, so each code must stay
 * unique.
 */
const val ROUTER_VALUE_EPAPER_TYPE_MOKAO = 2 // 模拟考试
const val ROUTER_VALUE_EPAPER_TYPE_LINIAN = 3 // 历年真题
