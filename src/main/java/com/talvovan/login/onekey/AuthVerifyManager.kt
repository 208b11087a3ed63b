/*
 * Singleton around the SDK's OneKeyLoginManager for one-key login. accelerate resets the shared
 * enable flag and starts SDK init, and the init callback then prefetches phone info through
 * getPhoneInfo. getPhoneInfo's listener sets enable to true when the code is the init-finished or
 * success code, and it stays true until the next accelerate. toAuth requests a login token. Raw
 * result strings are mapped to PhoneInfo or TokenInfo with objFromJsonStr, and parseErrorMsg pulls
 * a readable message out of a failure result.
 */
package com.talvovan.login.onekey

import android.util.Log
import com.chuanglan.shanyan_sdk.OneKeyLoginManager
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener
import com.chuanglan.shanyan_sdk.listener.InitListener
import com.chuanglan.shanyan_sdk.listener.LoginAuthListener
import com.talvovan.base.BaseApplication
import com.talvovan.base.utils.LOG
import com.talvovan.base.utils.currentTime
import com.talvovan.base.utils.objFromJsonStr
import com.talvovan.base.utils.runInCatch
import org.json.JSONObject

/**
 * 一键登录，这里使用的是闪验的方案
 */
object AuthVerifyManager {
    /**
     * Set only by getPhoneInfo's listener and reset only by accelerate.
     */
    var enable = false

    data class PhoneInfo(
        var innerCode: Int?,
        var innerDesc: String?,
        var message: String?,
        var number: String?,
        var protocolName: String?,
        var protocolUrl: String?,
        var telecom: String?,
    )

    data class TokenInfo(
        var token: String?
    )

    /**
     * 有可能不是json格式，就需要有一个try catch去解析
     */
    fun parseErrorMsg(info: PhoneInfo?, result: String): String? {
        /**
         * Tries each source in turn until one gives a non-empty message: info.message,
         * info.innerDesc, the JSON "msg" field, then "resultDesc" once the "getPhoneInfo()" prefix
         * is stripped, then a key=value segment. Each try runs inside runInCatch, and the result
         * is null when every source fails.
         */
        var msg: String? = null
        runInCatch {
            msg = info?.message
        }
        if (msg.isNullOrEmpty()) {
            runInCatch {
                msg = info?.innerDesc
            }
        }
        if (msg.isNullOrEmpty()) {
            runInCatch {
                msg = JSONObject(result).optString("msg")
            }
        }
        if (msg.isNullOrEmpty()) {
            runInCatch {
                msg = JSONObject(result.replace("getPhoneInfo()", "")).optString("resultDesc")
            }
        }
        if (msg.isNullOrEmpty()) {
            runInCatch {
                // For a result "code=1_msg=timeout", the segment "msg=timeout" is found and msg
                // becomes "timeout".
                result.split("_").find {
                    it.contains("msg")
                }?.let {
                    msg = it.split("=")[1]
                }
            }
        }
        return msg
    }

    /**
     * 解析可能是错的，也可能是对的
     */
    fun parsePhoneInfo(result: String?): PhoneInfo? {
        LOG.d(SanyanContacts.LOG_TAG, "解析手机信息 result=$result")
        return result.objFromJsonStr(PhoneInfo::class.java)
    }

    /**
     * 解析可能是错的，也可能是对的
     */
    fun parseTokenInfo(result: String?): TokenInfo? {
        LOG.d(SanyanContacts.LOG_TAG, "解析token result=$result")
        return result.objFromJsonStr(TokenInfo::class.java)
    }

    /**
     * 去验证，如果有问题则会返回
     */
    fun toAuth(callback: (code: Int, result: String) -> Unit) {
        // The SDK's code and raw result are logged and then passed to the callback unchanged.
        OneKeyLoginManager
            .getInstance()
            .loginAuth(
                LoginAuthListener { code, result ->
                    LOG.d(SanyanContacts.LOG_TAG, "获取token code=$code, result=$result")
                    callback.invoke(code, result)
                },
            )
    }

    /**
     * 获取手机号，为了加速一键登录的流程
     */
    fun getPhoneInfo(callback: ((code: Int, result: String, time: Long) -> Unit)? = null) {
        // Taken before the SDK calls and passed back with every callback, so the callback can work
        // out the elapsed time.
        val time = currentTime()
        OneKeyLoginManager
            .getInstance()
            .setTimeOutForPreLogin(3)
        OneKeyLoginManager
            .getInstance()
            .getPhoneInfo(
                GetPhoneInfoListener { code, result ->
                    try {
                        //enable控制，成功了则不再走这一步
                        if (!enable) {
                            // Once true, later failing codes never clear it. For example, a
                            // success followed by an error still leaves enable true.
                            enable = code == SanyanContacts.ERROR_CODE_INIT_FINISH || code == SanyanContacts.SUCCESS
                        }
                        Log.d(SanyanContacts.LOG_TAG, "取号：code=$code, result==$result")
                        callback?.invoke(code, result, time)
                    } catch (e: Exception) {
                        LOG.e(e)
                    }
                },
            )
    }

    /**
     * 初始化闪验SDK
     */
    fun accelerate() {
        // Reset first, so enable reflects only the prefetch that follows this init.
        enable = false
        OneKeyLoginManager.getInstance().setDebug(false) // 是否打印日志
        OneKeyLoginManager.getInstance().init(
            BaseApplication.context,
            "YOUR_SHANYAN_APP_ID",
            InitListener { code, result ->
                LOG.d(SanyanContacts.LOG_TAG, "初始化 code=$code, result=$result")

                // 加速，然后查询手机信息
                getPhoneInfo()
            },
        )
    }
}
