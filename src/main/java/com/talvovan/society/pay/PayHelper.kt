/*
 * Dispatches a payment to the Alipay or WeChat helper, building a new helper per call so that the
 * given listener receives that payment's result.
 */
package com.talvovan.society.pay

import android.app.Activity
import com.talvovan.network.api.bean.WxPayFormBean
import com.talvovan.society.pay.ali.AliPayHelper
import com.talvovan.society.pay.wx.WxPayHelper

object PayHelper{

    /**
     * 支付宝支付
     *
     * @param activity
     * @param info
     */
    fun aliPay(activity: Activity, info:String, payResultListener: PayResultListener){
        val aliPayHelper = AliPayHelper(payResultListener)
        aliPayHelper.pay(activity, info)
    }

    /**
     * 微信支付
     *
     * @param form
     */
    fun wxPay(form: WxPayFormBean, payResultListener: PayResultListener){
        // Constructing this helper replaces the shared WeChat pay listener.
        val wxPayHelper = WxPayHelper(payResultListener)
        wxPayHelper.pay(form)
    }

}
