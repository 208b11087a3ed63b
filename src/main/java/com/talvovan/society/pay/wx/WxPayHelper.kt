/*
 * Copies the server's order form field by field into a WeChat PayReq and sends it through the
 * shared WxApi client. The outcome arrives later through WxApi.payListener, which the constructor
 * sets.
 */
package com.talvovan.society.pay.wx

import com.talvovan.base.utils.showToast
import com.talvovan.exam.wxapi.WxApi
import com.talvovan.network.api.bean.WxPayFormBean
import com.talvovan.society.pay.PayResultListener
import com.tencent.mm.opensdk.modelpay.PayReq

class WxPayHelper(payResultListener: PayResultListener) {
    init {
        WxApi.payListener = payResultListener
    }

    fun pay(form:WxPayFormBean) {
        if (!WxApi.api.isWXAppInstalled) {
            showToast("未安装微信")
        }
        val payReq = PayReq()
        payReq.appId = form.appid
        payReq.partnerId = form.partnerid
        payReq.prepayId = form.prepayid
        payReq.packageValue = form.`package`
        payReq.nonceStr = form.noncestr
        payReq.timeStamp = form.timestamp
        payReq.sign = form.sign

        // sendReq only hands the request to WeChat and does not return the payment result.
        WxApi.api.sendReq(payReq)
    }
}
