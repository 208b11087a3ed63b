/*
 * Lazily creates one shared IWXAPI and registers it with the app id on first access. It also holds
 * the callbacks that WXPayEntryActivity invokes.
 */
package com.talvovan.exam.wxapi

import com.talvovan.base.BaseApplication
import com.talvovan.society.pay.PayResultListener
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

object WxApi {
    val api: IWXAPI by lazy {
        WXAPIFactory.createWXAPI(BaseApplication.context, "WECHAT_APP_ID", true).apply {
            this.registerApp("WECHAT_APP_ID")
        }
    }

    /**
     * Read for every response that is not a mini-program launch, and kept until it is reassigned.
     */
    var payListener: PayResultListener? = null

    var miniProgramCallBack: ((String) -> Unit)? = null
}
