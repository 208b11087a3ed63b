/*
 * Gathers the home page's dialog inputs into one HomeDialogController and runs a fixed chain of
 * dialog handlers over it from the callback of a merged five-condition task. Each public setter
 * stores its data on the controller and then triggers its own condition. onPageResume triggers the
 * resume condition, and onPagePause sets all five conditions back to false. The handlers are added
 * to the chain in the order web pop, free guide, Meiri, coupon, after topic. Apart from the chain,
 * prepareToWorkEveryDay gates a separate reminder dialog behind a synchronous chapter check and an
 * asynchronous same-day storage check.
 */
package com.talvovan.exam.page.home.dialog.manager

import androidx.fragment.app.FragmentManager
import com.talvovan.base.utils.KVStorage
import com.talvovan.base.utils.LOG
import com.talvovan.base.utils.addUrlQueryParam
import com.talvovan.base.utils.currentTime
import com.talvovan.base.utils.resString
import com.talvovan.base.utils.sameDay
import com.talvovan.base.utils.toJsonStr
import com.talvovan.base.utils.patterns.ChainOfResponsibilityHelper
import com.talvovan.base.utils.patterns.MergeConditionTask
import com.talvovan.base.weight.dialog.AppDialogFragment
import com.talvovan.base.weight.dialog.DialogLimit
import com.talvovan.exam.R
import com.talvovan.exam.entity.CouponItem
import com.talvovan.exam.page.home.dialog.handlers.AfterTopicDialogHandler
import com.talvovan.exam.page.home.dialog.handlers.CouponDialogHandler
import com.talvovan.exam.page.home.dialog.handlers.FreeGuideHandler
import com.talvovan.exam.page.home.dialog.handlers.MeiriDialogHandler
import com.talvovan.exam.page.home.dialog.handlers.WebPopHandler
import com.talvovan.login.utils.getUserInfo
import com.talvovan.network.api.bean.ProductBean

/**
 * 封装所有弹窗，统一判断优先级逻辑
 */
class HomeDialogChainManager(private val paramRequest: ParamRequest) {

    /**
     * Supplies what this class needs from its host page: fragmentManager shows the rework dialog,
     * subjectId is part of its storage key, and toChapter backs its first button.
     */
    interface ParamRequest {
        val fragmentManager: FragmentManager
        val subjectId: String
        fun receiverCoupon(success: (ArrayList<CouponItem>?) -> Unit)
        fun toChapter()
    }

    /**
     * This is the single shared state object: every setter writes into it, and the chain receives
     * it on each start.
     */
    private var controller = HomeDialogController(paramRequest)

    /**
     * Each handler gets its own priority constant and is built only when the chain is first
     * created.
     */
    private val webPopHandler by lazy { WebPopHandler(HOME_DIALOG_PRIORITY_WEB_POP) }
    private val freeGuideHandler by lazy { FreeGuideHandler(HOME_DIALOG_PRIORITY_FREE_GUIDE) }
    private val meiriDialogHandler by lazy { MeiriDialogHandler(HOME_DIALOG_PRIORITY_MEIRI) }
    private val couponDialogHandler by lazy { CouponDialogHandler(HOME_DIALOG_PRIORITY_COUPON) }
    private val afterTopicDialogHandler by lazy { AfterTopicDialogHandler(HOME_DIALOG_PRIORITY_AFTER_TOPIC) }

    private fun pageResume() {
        conditions.trigger(CONDITION_RESUME)
    }

    /**
     * The whole param map is serialized to JSON and added as one "params" query value on the given
     * url before the web-pop condition fires.
     */
    fun addWebPop(url: String?, param: HashMap<String, Any>?) {
        val map = HashMap<String, Any>()
        map["params"] = param.toJsonStr()
        controller.webPopUrl = addUrlQueryParam(url, map)
        conditions.trigger(CONDITION_WEB_POP)
    }

    /**
     * This only stores the flag and triggers no condition; the rework dialog's beforeShow reads it
     * later.
     */
    fun dialogChapterEnable(hasChapter: Boolean) {
        controller.chapterEnable = hasChapter
    }

    fun dialogEveryDayEnable(hasEveryDay: Boolean, count: Int?) {
        controller.everyDayTopicNumber = count
        controller.everyDayEnable = hasEveryDay
        conditions.trigger(CONDITION_MEIRI)
    }

    /**
     * All five conditions are reset, so each one must be triggered again after the page returns.
     */
    fun onPagePause() {
        conditions.trigger(CONDITION_RESUME, false)
        conditions.trigger(CONDITION_WEB_POP, false)
        conditions.trigger(CONDITION_FREE_GUIDE, false)
        conditions.trigger(CONDITION_MEIRI, false)
        conditions.trigger(CONDITION_COUPON, false)
    }

    fun onPageResume() {
        // The counter is bumped before the resume condition fires, so handlers running from that
        // trigger see the new count.
        controller.resumeCount++
        pageResume()
    }

    fun setCoupons(coupons: ArrayList<CouponItem>?) {
        controller.coupons = coupons
        conditions.trigger(CONDITION_COUPON)
    }

    fun setFreeProduct(freeProductBean: ProductBean?) {
        controller.freeProductBean = freeProductBean
        conditions.trigger(CONDITION_FREE_GUIDE)
    }

    fun setRightRadio(ratio: Float) {
        // Float compared against Float thresholds, for example 0.1 gives 1, 0.7 gives 2 and 0.5
        // gives 3.
        controller.radioType = if (ratio <= 0.2f) {
            1
        } else if (ratio >= 0.7f) {
            2
        } else {
            3
        }
    }

    fun showNewComerCouponDialog() {
        // This goes straight to the coupon handler, outside the condition and chain flow.
        couponDialogHandler.showNewComerCouponDialog()
    }

    /**
     * 触发条件
     */
    private val conditions: MergeConditionTask by lazy {
        // The count of 5 matches the five condition keys triggered in this class, and the merged
        // callback is what starts the chain.
        MergeConditionTask(5, false) {
            chain.start(controller)
            LOG.d("DialogLimit", "trigger all")
        }.apply {
            setOnTriggerListener { index, result ->
                LOG.d("DialogLimit", "trigger $index : $result")
            }
        }
    }

    /**
     * 链
     */
    private val chain: ChainOfResponsibilityHelper.ChainClient<HomeDialogController> by lazy {
        // Handlers are added in this order, and the chain is built lazily on its first start.
        ChainOfResponsibilityHelper.ChainClient<HomeDialogController>().apply {
            add(webPopHandler)
            add(freeGuideHandler)
            add(meiriDialogHandler)
            add(couponDialogHandler)
            add(afterTopicDialogHandler)
        }
    }

    /**
     * 单独出来得提醒弹窗来
     */
    private val everyDayReworkDialog by lazy {
        AppDialogFragment(true)
            .title(resString(R.string.title_every_day_rework_dialog))
            .content(resString(R.string.title_every_day_more_dialog))
            .showClose(true)
            .first(resString(R.string.guide_chapter))
            .first(Runnable {
                paramRequest.toChapter()
            })
            .cancelable(true)
            .second(resString(R.string.btn_every_day_rework_dialog))
            .second(Runnable {
                controller.toWorkEveryDay()
            }).apply {
                dialogLimit = (DialogLimit.DialogLimitBuilder()
                    .tag("everyDayRework")
                    .addCustomLimit(object : DialogLimit.StepLimit {
                        // This returns true only while chapterEnable is false.
                        override fun beforeShow(): Boolean {
                            return !controller.chapterEnable
                        }

                        override fun name(): String {
                            return "menuEnable"
                        }
                    })
                    .addCustomAsyncLimit(object : DialogLimit.AsyncStepLimit() {
                        override fun async() {
                            val info = getUserInfo()
                            // A missing user falls back to "_", and the key joins id and subjectId
                            // with no separator, so id "12" with subject "3" gives
                            // "kv_key_home_dialog_rework_123".
                            val id = info?.stu_id ?: "_"
                            KVStorage.asyncGet("kv_key_home_dialog_rework_$id${paramRequest.subjectId}") {
                                try {
                                    // A null stored value throws here, and so does non-numeric
                                    // text; both reach the catch and call limit(true).
                                    val savedTime = it!!.toLong()
                                    // A saved time from an earlier day gives limit(true), while
                                    // one from the current day gives limit(false).
                                    if (sameDay(currentTime(), savedTime).not()) {
                                        limit(true)
                                    } else {
                                        limit(false)
                                    }
                                } catch (e: Throwable) {
                                    limit(true)
                                }
                            }
                        }

                        override fun name(): String {
                            return "rework"
                        }

                    }).create()
                )
            }
    }

    fun prepareToWorkEveryDay() {
        LOG.d("DialogLimit", "start try everyDayRework")
        // The limitListenOnce callback runs the same toWorkEveryDay action as the dialog's second
        // button. The limitCheck callback shows the dialog through the host's fragmentManager.
        everyDayReworkDialog.limitListenOnce {
            controller.toWorkEveryDay()
        }.limitCheck {
            everyDayReworkDialog.show(paramRequest.fragmentManager)
        }
    }
}
