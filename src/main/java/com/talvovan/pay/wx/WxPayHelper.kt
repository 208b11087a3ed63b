/*
 * Sends a WeChat Pay request built from a server-supplied form through one shared API instance.
 * The listener is held in the companion object, so it outlives the helper and can be read without
 * a reference to it.
 */
package com.talvovan.pay.wx

import com.talvovan.base.BaseApplication
import com.talvovan.base.utils.showToast
import com.talvovan.network.api.bean.WxPayFormBean
import com.talvovan.pay.PayResultListener
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class WxPayHelper(payResultListener: PayResultListener) {
    // IWXAPI 是第三方app和微信通信的openapi接口
    companion object {
        const val WX_APP_ID = "YOUR_WX_APP_ID"
        var payListener: PayResultListener? = null
        /**
         * Created and registered with the app id on first access, then reused by every helper.
         */
        val api: IWXAPI by lazy {
            WXAPIFactory.createWXAPI(BaseApplication.context, WX_APP_ID, true).apply {
                registerApp(WX_APP_ID)
            }
        }
    }

    init {
        // Each new helper replaces the shared listener, so only the most recent payment's listener
        // is kept.
        payListener = payResultListener
    }

    fun pay(form: WxPayFormBean) {
        // 判断是否安装微信
        if (!api.isWXAppInstalled) {
            showToast("未安装微信")
        }
        //发起支付订单
        val req = PayReq()
        req.appId = form.appid
        req.partnerId = form.partnerid
        req.prepayId = form.prepayid
        req.packageValue = form.`package`
        req.nonceStr = form.noncestr
        req.timeStamp = form.timestamp
        req.sign = form.sign
        api.sendReq(req)
    }
}
