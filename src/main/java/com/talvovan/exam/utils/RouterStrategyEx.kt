/*
 * Sends a navigation request to a page, a web view or an event-bus post. routerStrategy picks one
 * input by priority: a non-empty routerId first, then a url, then an action, and only the first
 * match runs. The StrategyRouter overload unpacks its fields and calls it. handleRouterId and
 * handleAction match fixed string keys and add the current subject or exam values from the runtime
 * getters to the route extras. Unknown keys only log an error, and a url opens in a web view
 * tagged with a refer_page query parameter.
 */
package com.talvovan.exam.utils

import com.talvovan.base.event.EVENT_CODE_HOME_DIALOG_NEWCOMER
import com.talvovan.base.event.EVENT_CODE_HOME_DIALOG_REWORK
import com.talvovan.base.event.EVENT_CODE_PRODUCT_LOCATION
import com.talvovan.base.event.EventBusManager
import com.talvovan.base.event.EventMessage
import com.talvovan.base.router.ROUTER_VALUE_EPAPER_TYPE_LINIAN
import com.talvovan.base.router.ROUTER_VALUE_EPAPER_TYPE_MOKAO
import com.talvovan.base.router.Router
import com.talvovan.base.router.entity.IStrategyOrganizer
import com.talvovan.base.router.entity.StrategyRouter
import com.talvovan.base.runtime.getCurrentExamId
import com.talvovan.base.runtime.getCurrentExamName
import com.talvovan.base.runtime.getCurrentProductTypeMappingId
import com.talvovan.base.runtime.getCurrentSubjectId
import com.talvovan.base.runtime.getCurrentSubjectName
import com.talvovan.base.utils.LOG
import com.talvovan.base.utils.addUrlQueryParam
import com.talvovan.base.utils.toJsonStr
import com.talvovan.exam.page.home.HomeContentFragment
import com.talvovan.web.utils.toH5CourseDetail
import com.talvovan.web.utils.toH5NewsDetail
import com.talvovan.web.utils.toH5OrderConfirm
import com.talvovan.web.utils.toH5Overwhelming

/**
 * 处理路由策略
 *
 * @param routerId 路由字段 (优先级1)
 * @param url 访问地址 (优先级2)
 * @param action 目标行为 (优先级3)
 * @param param action行为触发的H5参数
 * @param from 原页面
 */
fun routerStrategy(
    routerId: String? = null,
    url: String? = null,
    action: String? = null,
    param: Map<String, String>? = null,
    from: String? = null,
    organizer: IStrategyOrganizer? = null
) {
    // Branches are tested in order, so a routerId such as "cuoti" wins even when url and action
    // are also set, and those are ignored.
    when {
        !routerId.isNullOrEmpty() -> {
            LOG.d("XN_Router", "start handle strategy routerId:$routerId")
            handleRouterId(routerId, from, organizer)
        }
        !url.isNullOrEmpty() -> {
            LOG.d("XN_Router", "start handle strategy url:$url")
            handleRouterUrl(url, from)
        }
        !action.isNullOrEmpty() -> {
            // A null param becomes an empty map, so handleAction's lookups give null values
            // instead of needing null checks.
            if (param == null) {
                LOG.d("XN_Router", "start handle strategy action:$action")
                handleAction(action, emptyMap(), from, organizer)
            } else {
                LOG.d("XN_Router", "start handle strategy action:$action with param:${param.toJsonStr()}")
                handleAction(action, param, from, organizer)
            }
        }
        else -> {
            // Reached only when routerId, url and action are all null or empty, so nothing
            // navigates.
            LOG.e("XN_Router", "handle strategy error routerId:$routerId url:$url action:$action")
        }
    }
}

/**
 * 处理路由的 RouterStrategy
 */
fun routerStrategy(strategy: StrategyRouter) {
    routerStrategy(
        strategy.routerId, strategy.url, strategy.action,
        strategy.param, strategy.from, strategy.organizer
    )
}

/**
 * 通过routerId跳转页面
 */
fun handleRouterId(routerId: String, from: String? = null, organizer: IStrategyOrganizer?) {
    // "zhangjie" acts only when the organizer is a HomeContentFragment; with any other organizer,
    // or null, nothing happens and nothing is logged.
    when (routerId) {
        "zhangjie" -> if (organizer is HomeContentFragment) organizer.locationChapterList()
        "linian" -> Router.toPage("/app/exam/epaper_list") {
            it.withString("subject_id", getCurrentSubjectId())
            it.withInt("paper_type", ROUTER_VALUE_EPAPER_TYPE_LINIAN)
        }
        "mokao" -> Router.toPage("/app/exam/epaper_list") {
            it.withString("subject_id", getCurrentSubjectId())
            it.withInt("paper_type", ROUTER_VALUE_EPAPER_TYPE_MOKAO)
        }
        "cuoti" -> Router.toPage("/app/topic/wrong_book") {
            it.withString("subject_id", getCurrentSubjectId())
        }
        "shoucang" -> Router.toPage("/app/topic/favorites") {
            it.withString("subject_id", getCurrentSubjectId())
        }
        "youhuiquan" -> Router.toPage("/app/coupon/list")
        "meiri" -> EventBusManager.post(EVENT_CODE_HOME_DIALOG_REWORK)
        "kaoqian" -> toH5Overwhelming(getCurrentSubjectId(), getCurrentExamName())
        "yinliu" -> Router.toPage("/dynamic/drainage/") { // 引流页
            it.withString("from", from)
        }
        "beikao" -> Router.toPage("/app/exam/news") {
            it.withString("exam_id", getCurrentExamId())
            it.withString("exam_name", getCurrentExamName())
            it.withString("subject_name", getCurrentSubjectName())
            it.withString("from", from)
        }
        else -> LOG.e("XN_Router", "handle strategy unknown routerId!")
    }
}

/**
 * 通过action跳转页面
 */
fun handleAction(action: String, param: Map<String, String>, from: String? = null, organizer: IStrategyOrganizer? = null) {
    // A key missing from param passes null to the H5 helpers, which receive it as is.
    when (action) {
        "news_detail" -> toH5NewsDetail(
            param["news_id"],
            getCurrentSubjectName(),
            getCurrentExamName(),
            from)
        "product_detail" -> toH5CourseDetail(param["product_id"], getCurrentSubjectId(), from)
        "order_confirm" -> toH5OrderConfirm(param["product_id"], from)
        "type_product" -> param["product_type"]?.takeIf { it.isNotEmpty() }?.let { // 根据type跳转产品详情
            toH5CourseDetail(getCurrentProductTypeMappingId(it), getCurrentSubjectId(), from)
        }
        "product" -> { // 指定type跳转课程列表
            val productType = param["product_type"]
            // Goes back to home first, then posts a sticky event, so a subscriber that registers
            // after this still receives productType, which may be null.
            Router.backToHome(1)
            EventBusManager.postSticky(EventMessage(EVENT_CODE_PRODUCT_LOCATION, productType))
        }
        "newcomer_coupon" -> EventBusManager.post(EVENT_CODE_HOME_DIALOG_NEWCOMER) // 领取新人优惠券
        else -> LOG.e("XN_Router", "handle strategy unknown action!")
    }
}

/**
 * 通过url跳转页面
 */
fun handleRouterUrl(url: String, fromPage: String? = null) {
    // When fromPage is null, the literal "be_null" is sent as refer_page, so the parameter is
    // always present.
    Router.toWebView(url.addUrlQueryParam(hashMapOf("refer_page" to (fromPage ?: "be_null")))!!)
}
