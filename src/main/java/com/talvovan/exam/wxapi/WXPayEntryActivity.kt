/*
 * Receives the responses that the WeChat SDK sends back through intents and forwards them to the
 * callbacks stored in WxApi. Both onCreate and onNewIntent pass the current intent to an IWXAPI,
 * which calls back into onResp. A mini-program launch response hands its extMsg to
 * miniProgramCallBack. Every other response is sorted by error code into a success, cancel or
 * failure call on payListener, and then the activity closes. Touch events go to the Tracker before
 * normal dispatch.
 */
package com.talvovan.exam.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import com.bytedance.applog.tracker.Tracker
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class WXPayEntryActivity : Activity(), IWXAPIEventHandler {

    private var api: IWXAPI? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID")
        api?.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the stored intent first means getIntent() returns the new delivery; without it
        // the old intent would be handled again.
        setIntent(intent)
        api?.handleIntent(getIntent(), this)
    }

    override fun onReq(baseReq: BaseReq) {

    }

    override fun onResp(resp: BaseResp) {
        if (resp.type == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            val launchMiniProgramResp =
                resp as WXLaunchMiniProgram.Resp
            val extraData = launchMiniProgramResp.extMsg
            // If no callback is registered, the extMsg is dropped and the activity stays open.
            WxApi.miniProgramCallBack?.invoke(extraData)
        } else {
            when (resp.errCode) {
                BaseResp.ErrCode.ERR_OK -> {
                    WxApi.payListener?.onSuccess()
                }
                BaseResp.ErrCode.ERR_USER_CANCEL -> {
                    WxApi.payListener?.onCancel()
                }
                else -> {
                    WxApi.payListener?.onFailed(resp.errStr)
                }
            }
            finish()
        }
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        Tracker.dispatchTouchEvent(event)
        return super.dispatchTouchEvent(event)
    }
}
