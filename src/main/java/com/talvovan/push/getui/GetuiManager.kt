/*
 * Wraps a single lazily created PushManager instance for push setup, tag registration, alias
 * binding and feedback reporting. init initializes the SDK with a given context. Most other
 * methods reuse the same instance with the global applicationContext.
 */
package com.talvovan.push.getui

import android.content.Context
import com.igexin.sdk.PushManager
import com.igexin.sdk.Tag
import com.talvovan.base.BaseApplication
import com.talvovan.base.utils.IS_PRODUCT
import com.talvovan.base.utils.LOG
import com.talvovan.base.utils.applicationContext
import com.talvovan.base.utils.currentTime
import com.talvovan.base.utils.runInCatch

object GetuiManager {

    internal val api by lazy { PushManager.getInstance() }

    //标示符
    const val TAG = "Getui-LOG"

    const val IS_BUY_TRUE = "is_buy_true"
    const val IS_BUY_FALSE = "is_buy_false"

    private fun createTag(name: String): Tag {
        return Tag().apply { this.name = name }
    }

    fun init(context: Context) {
        api.initialize(context)
        // SDK debug logs are forwarded to LOG under TAG only when IS_PRODUCT is false.
        if(!IS_PRODUCT) {
            api.setDebugLogger(context) {
                LOG.d(TAG,  it)
            }
        }
    }

    fun setTags(exam: String, version: String, isBuy: Boolean) {
        // Three tags are always sent: exam, version and one purchase constant chosen by isBuy. For
        // example, isBuy = true adds is_buy_true.
        val tags = arrayOf(createTag(exam), createTag(version), createTag(if (isBuy) IS_BUY_TRUE else IS_BUY_FALSE))
        //以当前时间作为序列号 sn
        api.setTag(applicationContext, tags, currentTime().toString())
    }

    fun sendFeedbackMessage(context: Context?, taskId: String?, messageId: String?, actionId: Int) {
        // Unlike the other methods, this fetches PushManager.getInstance() directly and passes the
        // caller's context through, which may be null.
        PushManager.getInstance().sendFeedbackMessage(context, taskId, messageId, actionId)
    }

    fun clientId(): String? =  api.getClientid(BaseApplication.context)

    fun bindUser(stuId: String?) {
        runInCatch {
            LOG.d(TAG,  "bindUser stuId = $stuId")
            api.bindAlias(applicationContext, stuId)
        }
    }

    fun unBindUser(stuId: String?) {
        runInCatch {
            LOG.d(TAG,  "unBindUser stuId = $stuId")
            api.unBindAlias(applicationContext, stuId, false)
        }
    }
}
