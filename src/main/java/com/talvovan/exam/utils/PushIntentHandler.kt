/*
 * Turns push-notification intents for MainActivity into PushEvent objects, carried as JSON in the
 * pushParam extra. handle parses the event once and marks the intent with invalid_flag, so a
 * second call on the same intent returns null; clearPushIntent removes both extras. On first use
 * of the object, its init block logs sample intent URIs for several push targets.
 */
package com.talvovan.exam.utils

import android.content.Intent

import com.talvovan.base.BaseApplication
import com.talvovan.base.utils.LOG
import com.talvovan.base.utils.objFromJsonStr
import com.talvovan.base.utils.toJsonStr
import com.talvovan.exam.entity.PushEvent
import com.talvovan.exam.page.MainActivity

import java.net.URLDecoder

object PushIntentHandler {

    const val TAG = "Getui-LOG: PushHandler"
    const val PUSH_PARAM = "pushParam"
    const val INVALID_FLAG = "invalid_flag"

    init {
        listPushAction()
    }

    private fun listPushAction() {
        logIntent("APP首页", PushEvent())
        logIntent("每日一练", PushEvent("meiri"))
        logIntent("商品详请页", PushEvent(null, null, "product_detail", hashMapOf("product_id" to "57")))
        logIntent("考试资讯页", PushEvent(null, null, "news_detail", hashMapOf("news_id" to "13")))
        logIntent("题库页面定位到定位到考点精编", PushEvent(null, null, "product", hashMapOf("product_type" to "4")))
        logIntent("当前科目第一个历年真题商品", PushEvent(null, null, "type_product", hashMapOf("product_type" to "4")))
        logIntent("【新人优惠】弹窗", PushEvent(null, null, "newcomer_coupon"))
        logIntent("首页运营弹窗", PushEvent(param = hashMapOf("coupon_id" to "12312")))
    }

    /**
     * Each event becomes an intent for MainActivity in this app's package, with CLEAR_TOP and the
     * event JSON as pushParam. Only its URL-decoded intent-scheme URI is logged; nothing is
     * started.
     */
    private fun logIntent(intentName: String, vararg pushEvent: PushEvent) {
        pushEvent.forEach { event ->
            val intent = Intent(BaseApplication.context, MainActivity::class.java)
            intent.setPackage(BaseApplication.context.packageName)
            intent.putExtra(PUSH_PARAM, event.toJsonStr())
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            LOG.d(TAG, "\n" + intentName + " -- " + URLDecoder.decode(intent.toUri(Intent.URI_INTENT_SCHEME), "UTF-8"))
        }
    }

    fun clearPushIntent(intent: Intent?) {
        intent?.removeExtra(INVALID_FLAG)
        intent?.removeExtra(PUSH_PARAM)
    }

    fun isPushIntent(intent: Intent?): Boolean {
        return intent != null && intent.hasExtra(PUSH_PARAM)
    }

    fun handle(intent: Intent?): PushEvent? {
        intent?.apply {
            if (hasExtra(INVALID_FLAG) && getBooleanExtra(INVALID_FLAG, false)) {
                return null
            }

            val param = getStringExtra(PUSH_PARAM)
            LOG.d(TAG, "received an click param: $param")
            // The flag is set before parsing, so the intent counts as consumed even when the extra
            // is missing or fails to parse.
            putExtra(INVALID_FLAG, true)
            return param.objFromJsonStr(PushEvent::class.java)
        }
        return null
    }

    /**
     * Reads one entry of the event's param map without setting invalid_flag, so it works before or
     * after handle.
     */
    fun getPushParam(intent: Intent?, key: String): String? {
        if (isPushIntent(intent)) {
            val param = intent?.getStringExtra(PUSH_PARAM)
            return param.objFromJsonStr(PushEvent::class.java)?.param?.get(key)
        }
        return null
    }
}
