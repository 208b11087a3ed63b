/*
 * Exchanges a one-key login token for a user session and requests SMS verification codes,
 * reporting each outcome as an analytics event before handing control to the attached
 * OneKeyFragment. Each request is created through HttpHelper and tied to this presenter by
 * bindRequest, which takes a success callback and a failure callback receiving a message and a
 * code. Values that are missing are recorded as "be_null" rather than left out of events.
 */
package com.talvovan.login.onekey

import com.talvovan.analysis.markLogin
import com.talvovan.analysis.markPoint
import com.talvovan.analysis.markRegister
import com.talvovan.base.mvp.BasePresenter
import com.talvovan.base.utils.LOG
import com.talvovan.base.utils.showToast
import com.talvovan.login.utils.saveUser
import com.talvovan.network.api.AuthApi
import com.talvovan.network.api.SmsApi
import com.talvovan.network.api.form.LoginByOneKeyForm
import com.talvovan.network.api.form.SendSmsForm
import com.talvovan.network.core.HttpHelper
import com.talvovan.network.utils.bindRequest
import com.talvovan.push.util.NotificationUtil

class OneKeyPresenter : BasePresenter<OneKeyFragment>() {

    /**
     * On success the user is saved first, then register events fire for first-time users, then the
     * login mark and signin event, and only then does the view receive loginSuccess.
     */
    fun login(token: String) {
        HttpHelper.create(AuthApi::class.java).loginByOneKeyNew(LoginByOneKeyForm(token)).bindRequest(
            this,
            { res ->
                saveUser(res.data)
                // Comparing with true treats a null isFirst the same as false, so no register
                // event is sent.
                if (res.data?.isFirst == true) {
                    markRegister(res.data?.userInfo?.stu_id)
                    markPoint("register") {
                        it.put("user_unique_id", res.data?.userInfo?.stu_id ?: "be_null")
                        it.put("login_type", "一键登录")
                    }
                }
                markLogin(res.data?.userInfo?.stu_id)
                markPoint("signin") {
                    it.put("user_unique_id", res.data?.userInfo?.stu_id ?: "be_null")
                    // If isFirst is null, the event records "be_null" instead of a boolean.
                    it.put("is_new_register", res.data?.isFirst ?: "be_null")
                    it.put("login_type", "一键登录")
                    it.put("is_success", true)
                    // Notification permission is read at event time; a null result is recorded as
                    // "be_null".
                    it.put("is_notified", NotificationUtil.areNotificationsEnabled(mView?.context) ?: "be_null")
                    it.put("fail_reason", "be_null")
                }
                mView?.loginSuccess()
            },
            { msg, code ->
                msg?.showToast()
                // The failure event has no user id available, so every user field is "be_null" and
                // fail_reason carries the server message.
                markPoint("signin") {
                    it.put("user_unique_id", "be_null")
                    it.put("is_new_register", "be_null")
                    it.put("login_type", "一键登录")
                    it.put("is_success", false)
                    it.put("is_notified", NotificationUtil.areNotificationsEnabled(mView?.context) ?: "be_null")
                    it.put("fail_reason", msg ?: "be_null")
                }
                LOG.e("OneKeyPresenter login failed : $code $msg")
            },
            showLoading = true
        )
    }

    fun sendVerifyCode(phoneNumber: String?) {
        // A null phone number returns before any request or event is made.
        phoneNumber ?: return
        HttpHelper.create(SmsApi::class.java).sendVerifyCode(SendSmsForm(phoneNumber)).bindRequest(
            this,
            { res ->
                if (res.data == true) {
                    markPoint("signin_click") {
                        it.put("is_getmobile_success", AuthVerifyManager.enable)
                        it.put("button_click", "获取短信验证码")
                        it.put("is_success", true)
                        it.put("fail_reason", "be_null")
                    }
                    mView?.toLoginByVerifyCode(phoneNumber)
                }
            },
            { msg, code ->
                msg?.showToast()
                markPoint("signin_click") {
                    it.put("is_getmobile_success", AuthVerifyManager.enable)
                    it.put("button_click", "获取短信验证码")
                    it.put("is_success", false)
                    it.put("fail_reason", msg ?: "be_null")
                }
                LOG.e("LoginByPhonePresenter login failed : $code $msg")
            }
        )
    }

}
