/*
 * Runs an Alipay order through the SDK's PayTask in the background and maps the returned result
 * map onto the listener. Status 9000 is reported as success. Every other status, including a
 * cancelled payment, is reported as failure with a fixed message.
 */
package com.talvovan.society.pay.ali

import android.app.Activity
import com.alipay.sdk.app.PayTask
import com.talvovan.base.utils.runInBack
import com.talvovan.society.pay.PayResultListener

class AliPayHelper(private val payResultListener: PayResultListener){

    private fun aliPayResult(result: Map<String, String>?) {
        val payResult = AliPayResult(result)
        val resultStatus = payResult.resultStatus
        // 判断resultStatus 为9000则代表支付成功
        if (resultStatus == "9000") {
            payResultListener.onSuccess()
        } else {
            payResultListener.onFailed("支付失败")

        }
    }

    /**
     * 支付
     */
    fun pay(activity: Activity, info: String) {
        // payV2 blocks until the user finishes, so it runs inside runInBack, and its map is handed
        // to aliPayResult through callBack.
        runInBack(
            run = {
                val aliPay = PayTask(activity)
                return@runInBack aliPay.payV2(info, true)
            },
            callBack = {aliPayResult(it)}
        )
    }
}
