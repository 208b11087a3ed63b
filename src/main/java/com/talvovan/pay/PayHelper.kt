/*
 * Routes a payment to the Alipay or WeChat helper, creating a fresh helper for each call that
 * reports the outcome to the given listener.
 */
package com.talvovan.pay

import android.app.Activity
import com.talvovan.network.api.bean.WxPayFormBean
import com.talvovan.pay.ali.AliPayHelper
import com.talvovan.pay.wx.WxPayHelper

object PayHelper {

    fun aliPay(activity: Activity, info: String, payResultListener: PayResultListener) {
        AliPayHelper(payResultListener).pay(activity, info)
    }

    fun wxPay(form: WxPayFormBean, payResultListener: PayResultListener) {
        WxPayHelper(payResultListener).pay(form)
    }
}
