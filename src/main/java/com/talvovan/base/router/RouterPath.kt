/*
 * Route paths passed to ARouter.build; Router also compares them by exact string equality with
 * PageMappingIntercept.getPagePath. Without an explicit group, ARouter groups each path by its
 * first segment, for example "app".
 */
package com.talvovan.base.router

/**
 * 路由路径
 */

const val PAGE_APP_MAIN = "/app/main"
const val PAGE_APP_PERMISSIONS = "/app/permission"
/**
 * Router.finish also matches the splash page by class name; PAGE_APP_MAIN above is the page that
 * backToHome keeps.
 */
const val PAGE_APP_SPLASH = "/app/splash"
const val PAGE_APP_SELECTOR_EXAM = "/app/selector/exam"
const val PAGE_APP_SELECTOR_SUBJECT = "/app/selector/subject"
const val PAGE_APP_SELECTOR_AREA = "/app/selector/area"
const val PAGE_APP_SELECTOR_SEARCH = "/app/selector/search"
const val PAGE_APP_EPAPER_LIST = "/app/exam/epaper_list"
const val PAGE_APP_EPAPER_DETAIL = "/app/exam/epaper_detail"
const val PAGE_APP_CHAPTER_LIST = "/app/exam/chapter_list"
const val PAGE_APP_NEWS = "/app/exam/news"
const val PAGE_APP_DRAINAGE = "/app/drainage/main"
const val PAGE_APP_ORDER_LIST = "/app/order/list"
const val PAGE_APP_COUPON_LIST = "/app/coupon/list"
const val PAGE_APP_PAY_SUCCESS = "/app/pay/success"
const val PAGE_APP_TOPIC_WRONG_BOOK = "/app/topic/wrong_book"
const val PAGE_APP_TOPIC_FAVORITES = "/app/topic/favorites"

const val PAGE_APP_TEST_MAIN = "/app/test/main"
const val PAGE_APP_TEST_CANVAS = "/app/test/canvas"



/**
 * Many paths from here on end in '/', but PAGE_MINE_FEED_BACK_FORM and PAGE_WEB_MAIN do not;
 * "/mine/main" would not equal PAGE_MINE_MAIN.
 */
const val PAGE_MINE_MAIN = "/mine/main/"
const val PAGE_MINE_FEED_BACK = "/mine/feed_back/"
const val PAGE_MINE_FEED_BACK_FORM = "/mine/feed_back/form"
const val PAGE_MINE_SETTING = "/mine/setting/"
const val PAGE_MINE_SETTING_SECRECY = "/mine/setting/secrecy/"
const val PAGE_MINE_SETTING_ACCOUNT = "/mine/setting/account/"
const val PAGE_MINE_SETTING_DESTROY_ACCOUNT = "/mine/setting/destroy_account/"


const val PAGE_SCANNER_QR = "/zxing/main/"
/**
 * Target of Router.login.
 */
const val PAGE_LOGIN_MAIN = "/login/main/"
/**
 * Target of Router.toWebView and showProxy.
 */
const val PAGE_WEB_MAIN = "/web/main"


const val PAGE_DYNAMIC_TOPIC_LIST = "/dynamic/topic_list/"
const val PAGE_DYNAMIC_DRAINAGE = "/dynamic/drainage/"
