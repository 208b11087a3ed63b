/*
 * Rewrites two placeholder route paths into real destinations before ARouter navigates, and passes
 * every other path through unchanged. For the drainage path it reads the current drainage entry
 * from runtime state. With that entry it opens either the native drainage page, handing over the
 * entry as JSON, or a web view at the entry's router URL tagged with the referring page. For the
 * topic-list path it first returns to home. If the subject is one the user chose, it then posts a
 * subject-change event and opens the screen picked by the product type; if not, it interrupts the
 * route and posts a toast event. Any exception thrown while mapping interrupts the route.
 */
package com.talvovan.base.router.intercepter

import android.content.Context

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Interceptor
import com.alibaba.android.arouter.facade.callback.InterceptorCallback
import com.alibaba.android.arouter.facade.template.IInterceptor
import com.talvovan.base.event.EVENT_CODE_AUTO_CHANGE_SUBJECT
import com.talvovan.base.event.EVENT_CODE_HOME_TOAST
import com.talvovan.base.event.EVENT_CODE_LOCATION_CHAPTER
import com.talvovan.base.event.EventBusManager
import com.talvovan.base.event.EventMessage
import com.talvovan.base.router.PAGE_APP_DRAINAGE
import com.talvovan.base.router.PAGE_APP_EPAPER_LIST
import com.talvovan.base.router.PAGE_DYNAMIC_DRAINAGE
import com.talvovan.base.router.PAGE_DYNAMIC_TOPIC_LIST
import com.talvovan.base.router.ROUTER_KEY_BUTTON
import com.talvovan.base.router.ROUTER_KEY_FROM
import com.talvovan.base.router.ROUTER_KEY_PAPER_TYPE
import com.talvovan.base.router.ROUTER_KEY_PRE_DRAINAGE_INFO
import com.talvovan.base.router.ROUTER_KEY_PRODUCT_TYPE
import com.talvovan.base.router.ROUTER_KEY_SUBJECT_ID
import com.talvovan.base.router.ROUTER_LOG_TAG
import com.talvovan.base.router.Router
import com.talvovan.base.runtime.currentDrainageEnter
import com.talvovan.base.runtime.currentDrainagePageInfo
import com.talvovan.base.runtime.currentExamName
import com.talvovan.base.runtime.currentSubjectId
import com.talvovan.base.runtime.userChooseSubjectIds
import com.talvovan.base.utils.H5_BASE_URL
import com.talvovan.base.utils.LOG
import com.talvovan.base.utils.addUrlQueryParam
import com.talvovan.base.utils.toJsonStr

// 将动态入口uri经过拦截器重新映射成新的uri
@Interceptor(priority = 2)
class DynamicMappingIntercept : IInterceptor {
    override fun init(context: Context?) {}

    override fun process(postcard: Postcard?, callback: InterceptorCallback?) {
        postcard ?: return
        try {
            // Limits how long, in seconds, ARouter waits for this postcard's interceptors to call
            // back.
            postcard.timeout = 2
            when (postcard.path) {
                PAGE_DYNAMIC_DRAINAGE -> {
                    LOG.d(ROUTER_LOG_TAG, "dynamic router drainage page")
                    // With no drainage entry in runtime state, this returns without opening
                    // anything.
                    val drainageEnter = currentDrainageEnter ?: return
                    when {
                        // A null or empty routerUrl selects the native drainage page; any other
                        // value is opened as a web page.
                        drainageEnter.routerUrl.isNullOrEmpty() -> {
                            Router.toPage(PAGE_APP_DRAINAGE) {
                                // The whole entry is passed as a JSON string, and the previous
                                // drainage page info is added only when it is non-null.
                                it.withString(ROUTER_KEY_BUTTON, drainageEnter.toJsonStr())
                                currentDrainagePageInfo?.let { preInfo ->
                                    it.withString(ROUTER_KEY_PRE_DRAINAGE_INFO, preInfo.toJsonStr())
                                }
                                // Forwards the incoming ROUTER_KEY_FROM extra, which may be null.
                                it.withString(ROUTER_KEY_FROM, postcard.extras.getString(ROUTER_KEY_FROM))
                            }
                        }
                        else -> {
                            // The incoming ROUTER_KEY_FROM value becomes the refer_page query
                            // parameter of the web URL.
                            val param = hashMapOf(
                                    "refer_page" to postcard.extras.getString(ROUTER_KEY_FROM)
                            )
                            // The non-null assertion on the next line throws if addUrlQueryParam
                            // yields null, and the catch below turns that into an interrupt.
                            val url = drainageEnter.routerUrl.addUrlQueryParam(param)
                            Router.toWebView(url!!)
                        }
                    }
                }
                PAGE_DYNAMIC_TOPIC_LIST -> {
                    // The subject falls back to the current subject, and the product type defaults
                    // to "4", which only locates the chapter on home.
                    val subjectId = postcard.extras.getString(ROUTER_KEY_SUBJECT_ID) ?: currentSubjectId
                    val productType = postcard.extras.getString(ROUTER_KEY_PRODUCT_TYPE) ?: "4"
                    LOG.d(ROUTER_LOG_TAG, "dynamic router topic list. subjectId:$subjectId ,productType:$productType")
                    // Home tab 0 is shown in every case, so target pages open on top of it, and an
                    // unchosen subject or unsupported type leaves the user on home.
                    Router.backToHome(0)
                    // A null list of chosen subjects counts as not chosen and takes the else
                    // branch.
                    if (userChooseSubjectIds?.contains(subjectId) == true) {
                        // The subject switch is posted before any page opens, so home already
                        // shows that subject underneath.
                        EventBusManager.post(EventMessage(EVENT_CODE_AUTO_CHANGE_SUBJECT, subjectId))
                        when (productType) {
                            // 试卷跳转 -> 模考
                            "1" -> {
                                Router.toPage(PAGE_APP_EPAPER_LIST) {
                                    it.withString(ROUTER_KEY_SUBJECT_ID, subjectId)
                                    // Product type "1" opens the paper list with paper type 3; for
                                    // example, subject "12" with type "1" opens
                                    // PAGE_APP_EPAPER_LIST with subject "12" and paper type 3.
                                    it.withInt(ROUTER_KEY_PAPER_TYPE, 3)
                                }
                            }
                            // 视频直接跳课程直播 -> 课程直播
                            "2" -> {
                                val param = hashMapOf(
                                        "subject_id" to subjectId,
                                        "exam_name" to currentExamName
                                )
                                // Builds the secret web page URL, carrying subject_id and
                                // exam_name as query parameters.
                                Router.toWebView((H5_BASE_URL + "/secret").addUrlQueryParam(param).toString())
                            }
                            // 试卷跳转 -> 押题
                            "3" -> {
                                Router.toPage(PAGE_APP_EPAPER_LIST) {
                                    it.withString(ROUTER_KEY_SUBJECT_ID, subjectId)
                                    // Product type "3" uses paper type 2 on the same list page.
                                    it.withInt(ROUTER_KEY_PAPER_TYPE, 2)
                                }
                            }
                            // 视频直接跳首页 -> 首页
                            "4" -> {
                                // Type "4" opens no page; it only tells home to locate the
                                // chapter.
                                EventBusManager.post(EventMessage(EVENT_CODE_LOCATION_CHAPTER, null))
                            }
                            else -> {
                                // Any other product type stops the route with a message naming the
                                // type.
                                callback?.onInterrupt(Throwable("dynamic router topic list productType:[$productType] is not in support list"))
                                return
                            }
                        }
                    } else {
                        // The interrupt comes before the toast event, which tells the user the
                        // subject isn't chosen yet.
                        callback?.onInterrupt(Throwable("dynamic router topic list. subjectId:[$subjectId] is not in user choose!"))
                        EventBusManager.post(EventMessage(EVENT_CODE_HOME_TOAST, "题目所在科目尚未选择"))
                    }
                }
                else -> {
                    // Only paths other than the two dynamic ones continue, so a placeholder path
                    // itself is never opened as a page.
                    callback?.onContinue(postcard)
                }
            }
        } catch (ex: Throwable) {
            // Any exception, including the null assertion above, interrupts the route.
            callback?.onInterrupt(ex)
        }
    }
}
