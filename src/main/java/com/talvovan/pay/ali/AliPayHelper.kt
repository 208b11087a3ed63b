/*
 * Starts an Alipay payment from an order string and turns the SDK's result map into a success or
 * failure call on the listener.
 */
package com.talvovan.pay.ali

import android.app.Activity
import com.alipay.sdk.app.PayTask
import com.talvovan.base.utils.runInBack
import com.talvovan.pay.PayResultListener

class AliPayHelper(private val payResultListener: PayResultListener) {

    private fun aliPayResult(result: Map<String?, String?>) {
        val aliPayResult = AliPayResult(result)
        val resultStatus = aliPayResult.getResultStatus()
        // 判断resultStatus 为9000则代表支付成功
        if (resultStatus == "9000") {
            payResultListener.onSuccess()
        } else {
            payResultListener.onFailed("支付失败")
        }
    }

    fun pay(activity: Activity, info: String) {
        runInBack({ PayTask(activity).payV2(info, true) }) { aliPayResult(it) }
    }
}
