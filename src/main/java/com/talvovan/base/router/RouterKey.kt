/*
 * Extra keys written by Router's callers and read by target pages; ROUTER_LOG_TAG tags every
 * Router log line.
 */
package com.talvovan.base.router

/**
 * 路由日志Tag
 */
const val ROUTER_LOG_TAG = "XN_Router"

/**
 * 路由参数Key
 */
const val ROUTER_KEY_URL = "url"
const val ROUTER_KEY_BUTTON = "button"
const val ROUTER_KEY_FROM = "from" //从哪里来的(native、weapp、unknow...) 用于统计,原生统一传native即可
const val ROUTER_KEY_FROM_LOGOUT = "from_logout" //是否从注销账号成功后跳的登录,用于与Web交互(原生不用管)
/**
 * Router.toWebView sets these four keys and ROUTER_KEY_URL: the url and title as strings, and the
 * three flags as booleans.
 */
const val ROUTER_KEY_WEB_STATUS_BAR = "web_status_bar" //是否显示原生状态栏
const val ROUTER_KEY_WEB_TITLE_BAR = "web_title_bar" //是否显示原生标题
const val ROUTER_KEY_WEB_TITLE = "web_title" //原生标题
const val ROUTER_KEY_WEB_TITLE_COVER = "web_title_cover" //标题栏是否悬浮在WebView上方,一般会根据WebView返回color设置标题颜色
/**
 * Router.login sets this as a boolean from its onKey argument, which is true by default.
 */
const val ROUTER_KEY_LOGIN_BY_ONE_KEY = "login_by_one_key" //阿里云一键登录
/**
 * Same string, "product_type", as ACTION_PARAM_PRODUCT_TYPE in StrategyKey.
 */
const val ROUTER_KEY_PRODUCT_TYPE = "product_type" //搜索商品,商品详情使用的参数中的key,根据自身逻辑传入商品类型
const val ROUTER_KEY_PAPER = "paper" //练习数据
const val ROUTER_KEY_PAPER_TYPE = "paper_type" //练习数据
const val ROUTER_KEY_PAPER_ID = "paper_id" //练习数据
const val ROUTER_KEY_PAPER_ENTER_TITLE = "paper_enter_title" //练习数据
const val ROUTER_KEY_PAPER_REWORK_CHOOSE = "paper_rework_choose" //是否重做时选择
/**
 * Differs from ROUTER_KEY_PRODUCT_TYPE only by the trailing s; keys are matched exactly, so the
 * two must not be mixed up.
 */
const val ROUTER_KEY_PRODUCT_TYPES = "product_types" //商品类型(Array<ProductType>-->后台返回商品配置)
const val ROUTER_KEY_PAY_RESULT = "pay_result" //支付结果
const val ROUTER_KEY_AREA_CODE = "area_code" //区域选择仅作显示使用-地区编码
const val ROUTER_KEY_AREA = "area" //区域选择仅作显示使用-地区名称
const val ROUTER_KEY_SUBJECT_ID = "subject_id" //科目选择仅作显示使用-科目Id
const val ROUTER_KEY_SUBJECT_NAME = "subject_name" //科目选择仅作显示使用-科目名称
const val ROUTER_KEY_SUBJECT_LEVEL = "subject_level" //科目选择仅作显示使用-科目等级
const val ROUTER_KEY_FEEDBACK_CLASS = "feedback_class" //意见反馈分类
/**
 * These are plain extra keys, so the page that writes exam data and the page that reads it must
 * use the same constant.
 */
const val ROUTER_KEY_EXAM_ID = "exam_id" //考试ID
const val ROUTER_KEY_EXAM_NAME = "exam_name" //考试名称
const val ROUTER_KEY_EXAM_GROUP = "exam_group" //考试分组
const val ROUTER_KEY_PRE_DRAINAGE_INFO = "pre_drainage_info" //推荐商品-引流信息
const val ROUTER_KEY_STRATEGY_ROUTER = "strategy_router" //推荐商品-路由信息
