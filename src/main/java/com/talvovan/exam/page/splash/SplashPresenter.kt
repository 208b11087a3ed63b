/*
 * Drives the splash screen's startup steps. It checks the saved login token against the user-info
 * endpoint, asks for phone-state permission no more than once per 48 hours, and holds the screen
 * for at least one second from when the presenter was created. It also asks the server whether the
 * agreements changed. The answer is kept in proxyUpdate, which then picks the title and text of
 * the agreement prompt, so updateProxy's callback must run before those getters are read.
 */
package com.talvovan.exam.page.splash

import android.Manifest
import android.os.SystemClock
import com.talvovan.analysis.markAuthorization
import com.talvovan.analysis.markPoint
import com.talvovan.base.mvp.BasePresenter
import com.talvovan.base.utils.LOG
import com.talvovan.base.utils.SpHelper
import com.talvovan.base.utils.currentTime
import com.talvovan.base.utils.delayRun
import com.talvovan.base.utils.isHavePermissions
import com.talvovan.base.utils.requestPermissionsOne
import com.talvovan.base.utils.saveAppProxyAgree
import com.talvovan.login.utils.saveUserInfo
import com.talvovan.login.utils.saveUserSubject
import com.talvovan.login.utils.userToken
import com.talvovan.network.api.AuthApi
import com.talvovan.network.api.SysApi
import com.talvovan.network.api.bean.ApiResponse
import com.talvovan.network.api.bean.PrivacyBean
import com.talvovan.network.core.HttpHelper
import com.talvovan.network.utils.bindRequest

class SplashPresenter : BasePresenter<SplashActivity>() {

    /**
     * Minimum splash duration in milliseconds, counted from initTime.
     */
    private val TIME_PERMITS = 1 * 1000L
    /**
     * Captured at construction with the monotonic clock, so wall-clock changes do not shorten or
     * stretch the wait.
     */
    private val initTime = SystemClock.elapsedRealtime()
    val PRIVACY_AGREEMENT = "《押题库隐私政策》"
    val USER_AGREEMENT = "《押题库用户协议》"
    val SDK_RULES = "《SDK使用规范》"
    var proxyUpdate = false

    /**
     * An empty token reports false at once with no request; on success the result is true only
     * when the response carries data.
     */
    fun checkToken(loginCallback: (Boolean) -> Unit) {
        if (userToken.isEmpty()) {
            loginCallback(false)
        } else {
            HttpHelper.create(AuthApi::class.java).userInfo()
                .bindRequest(this, onSuccessCallback = {
                    saveUserInfo(it.data?.userInfo)
                    saveUserSubject(it.data?.subjectInfo)
                    loginCallback(it.data != null)
                }, onFailureCallback = { msg: String?, code: Int ->
                    if (code > 20000) {
                        // Failure codes above 20000 keep the session as long as a token is still
                        // stored; any other failure reports not logged in.
                        loginCallback(userToken.isNotEmpty())
                    } else {
                        loginCallback(false)
                    }
                    LOG.e("SplashPresenter checkToken failed : $code $msg")
                })
        }

    }

    fun requestPhoneStatePermission(callback: () -> Unit) {
        if (view == null) {
            return
        }
        if (view!!.isHavePermissions(Manifest.permission.READ_PHONE_STATE)) {
            callback()
        } else {
            // A stored value of 0 means the permission was never requested, so the dialog is
            // shown.
            var lastReqTime = SpHelper["sp_key_request_phone_state", 0L]
            // do not ask again within 48 hours of the last request
            if (lastReqTime != 0L && currentTime() - lastReqTime < 48 * 60 * 60 * 1000L) {
                callback()
            } else {
                view!!.requestPermissionsOne(
                    arrayOf(Manifest.permission.READ_PHONE_STATE)
                ) { isGrand: Boolean ->
                    markAuthorization(Manifest.permission.READ_PHONE_STATE, isGrand)
                    // Records the grant result both as an authorization mark and as an
                    // "authorization" event.
                    markPoint("authorization") {
                        it.put("is_devinfo_sucess", isGrand)
                    }
                    // The timestamp is saved whether the user grants or denies, so a denial also
                    // starts the 48-hour quiet window.
                    SpHelper.put("sp_key_request_phone_state", currentTime())
                    callback()
                }
            }
        }
    }

    fun runAfterTimePermits(callback: () -> Unit) {
        val elapsed = SystemClock.elapsedRealtime() - initTime
        // For example, after 300 ms have passed, waitTime is 700 and the callback is delayed;
        // after 1500 ms, waitTime is -500 and it runs now.
        val waitTime = TIME_PERMITS - elapsed
        if (waitTime <= 0) {
            callback()
        } else {
            delayRun(time = waitTime) {
                callback()
            }
        }
    }

    fun updateProxy(callback: () -> Unit) {
        // A failure, including a timeout, leaves proxyUpdate false and still calls back, so
        // startup is not blocked by this request.
        HttpHelper.create(SysApi::class.java, timeout = 1000L)
            .getPrivacy()
            .bindRequest(this, { it: ApiResponse<PrivacyBean> ->
                proxyUpdate = it.data?.is_update ?: false
                if (proxyUpdate) {
                    // When the server reports an update, the saved agreement flag is reset to
                    // false so the user must agree again.
                    saveAppProxyAgree(false)
                }
                callback()
            }, { _, _ ->
                proxyUpdate = false
                callback()
            })
    }

    fun getProxyTitle(): String {
        return if (proxyUpdate) "协议更新通知" else "用户协议与隐私政策"
    }

    fun getProxyContent(): String {
        // Each .plus binds to the literal right before it, but the joined text still reads in
        // source order.
        return if (proxyUpdate) {
            "尊敬的押题库用户：\n\n您好！为了为您提供更好的服务，我们依照最新的法律要求对" + PRIVACY_AGREEMENT + "," + USER_AGREEMENT + "和" + SDK_RULES + "部分条款进行更新，"
                .plus("请您在使用/继续使用我们的产品或服务前仔细阅读并确认已充分理解上述协议，如有任何问题，您可以通过我们在隐私政策中提供的联系方式联系我们。")
        } else {
            "感谢您信任并使用押题库，在您使用押题库服务前，请认真阅读" + USER_AGREEMENT + "," + PRIVACY_AGREEMENT + "和" + SDK_RULES + "的全部内容，以了解用户权利业务和个人信息处理规则。"
                .plus(
                    "\n\n" +
                            "如果你是18周岁以下的未成年人，你需要和你的监护人一起仔细阅读${USER_AGREEMENT}、${PRIVACY_AGREEMENT}和${SDK_RULES}，并在征得你的监护人同意后，使用我们的产品、服务或向我们提供信息。"
                                .plus("\n\n" + "为了向您提供更准确的备考、刷题等服务，我们需要收集您的设备、答题数据等个人信息。此外，在首次安装时我们会询问您是否授权以下相关权限：" + "\n" + "1、读取设备信息：登录时获得手机的IMEI、MAC。" + "\n" + "2、储存：允许应用访问您设备上的照片、媒体内容和文件。" + "\n" + "上述权限均不会强制开启收集信息。" + "\n" + "您可以在设备的设置功能中选择打开或关闭部分或全部权限，从而允许或拒绝")
                )
        }
    }

    /**
     * Unlike the agreement texts, these strings do not depend on proxyUpdate.
     */
    fun getPrayTitle(): String {
        return "抱歉"
    }

    fun getPrayContent(): String {
        return "您在同意隐私政策于服务协议条款的情况下，方可继续使用本产品。"
    }
}
