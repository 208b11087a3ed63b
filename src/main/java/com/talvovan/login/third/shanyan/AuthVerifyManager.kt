/*
 * Wraps the OneKeyLoginManager singleton for one-key phone login. accelerate initializes the SDK
 * and then pre-fetches phone info, and getPhoneInfo records in enable whether that fetch
 * succeeded. Callers are expected to check enable before calling toAuth, which opens the
 * authorization flow and hands back the raw code and JSON. The parse helpers turn those JSON
 * strings into the data classes below.
 */
package com.talvovan.login.third.shanyan

import android.util.Log
import com.chuanglan.shanyan_sdk.OneKeyLoginManager
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener
import com.chuanglan.shanyan_sdk.listener.InitListener
import com.chuanglan.shanyan_sdk.listener.LoginAuthListener
import com.talvovan.base.BaseApplication
import com.talvovan.base.utils.LOG
import com.talvovan.base.utils.currentTime
import com.talvovan.base.utils.objFromJsonStr
import com.talvovan.login.third.shanyan.SanyanContacts.APP_ID
import com.talvovan.login.third.shanyan.SanyanContacts.LOG_TAG
import com.talvovan.login.third.shanyan.SanyanContacts.SUCCESS

object AuthVerifyManager {

    /**
     * True only while the latest getPhoneInfo result code equals SUCCESS, and false until the
     * first callback arrives.
     */
    var enable = false

    /**
     * 初始化
     */
    fun accelerate() {
        OneKeyLoginManager.getInstance().setDebug(false)
        OneKeyLoginManager.getInstance().init(BaseApplication.context, APP_ID, object : InitListener {
            override fun getInitStatus(code: Int, result: String?) {
                LOG.d(LOG_TAG, "初始化 code=$code, result=$result")
                // The pre-fetch runs whatever init code came back, and with no callback it only
                // updates enable.
                getPhoneInfo()
            }
        })
    }

    fun getPhoneInfo(callback: ((Int, String, Long) -> Unit)? = null) {
        // Taken before the request starts, so callers can subtract it from a later time to measure
        // the fetch duration.
        val currentTime = currentTime()
        OneKeyLoginManager.getInstance().setTimeOutForPreLogin(3)
        OneKeyLoginManager.getInstance().getPhoneInfo(object : GetPhoneInfoListener {
            override fun getPhoneInfoStatus(code: Int, result: String?) {
                try {
                    // Set before the callback runs, so the callback already sees the updated flag.
                    enable = code == SUCCESS
                    Log.d(LOG_TAG, "取号：code=$code, result==$result")
                    // A null result throws here and is logged below, so the callback is skipped
                    // while enable stays updated; exceptions thrown by the callback are logged the
                    // same way.
                    callback?.invoke(code, result!!, currentTime)
                } catch (e: Exception) {
                    LOG.e(e)
                }
            }
        })
    }

    /**
     * Converts the result string from getPhoneInfo into PhoneInfo.
     */
    fun parsePhoneInfo(result:String?) : PhoneInfo?
    {
        return objFromJsonStr(result, PhoneInfo::class.java)
    }
    /**
     * Converts the result string from toAuth into TokenInfo, whose token is the only field kept.
     */
    fun parseTokenInfo(result:String?) : TokenInfo?
    {
        return objFromJsonStr(result, TokenInfo::class.java)
    }



    /**
     * 唤起授权，获取 token
     */
    fun toAuth(callback: (Int, String) -> Unit) {
        OneKeyLoginManager.getInstance().loginAuth(object : LoginAuthListener {
            override fun getLoginTokenStatus(code: Int, result: String) {
                // Code and result pass through unchanged, and enable is not touched here.
                callback(code, result)
            }
        })
    }

    // region 以下参数

    /*
    回调信息:{
    "innerCode":0,                     [必返字段] token信息
    "innerDesc":"xxxxxx",              [必返字段] token信息
    "message":"xxxxx",                 [必返字段] token信息
    "number":"xxxxx",                  [选返字段] 本机掩码号,success时返回
    "protocolName":"xxx"               [选返字段] 运营商协议概要名称，success时返回
    "protocolUrl":"xxx"                [选返字段] 运营商协议跳转链接，success时返回
    "telecom":"xxx"                    [选返字段] 运营商类型，例如CUCC、CTCC、CMCC,success时返回
    }*/
    data class PhoneInfo(
        var innerCode:Int?,
        var innerDesc:String?,
        var message: String?,
        var number: String?,
        var protocolName: String?,
        var protocolUrl: String?,
        var telecom: String?
    )

    /*
    {
    "innerCode":0
    "innerDesc":"xxxxxx",              [必返字段] token信息
    "message":"xxxxx",                 [必返字段] token信息
    "token":"xxxxxx"                登录成功之后的token
    }*/
    data class TokenInfo(
        var token : String?
    )

}
