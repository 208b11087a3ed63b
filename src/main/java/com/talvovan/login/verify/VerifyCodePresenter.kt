/*
 * Runs the SMS-code login flow: it sends a verification code to a phone number, then logs in with
 * that number and code and reports each result to the attached view. Both requests go through
 * HttpHelper and bindRequest with this presenter, each with a success and a failure callback. A
 * successful login saves the user and records analytics events before telling the view. Failures
 * show a toast when a message exists, record a failed "signin" event and log the code and message.
 * Only the login subscriber is kept, so each new login call cancels the previous one.
 */
package com.talvovan.login.verify

import com.talvovan.analysis.markLogin
import com.talvovan.analysis.markPoint
import com.talvovan.analysis.markRegister
import com.talvovan.base.mvp.BasePresenter
import com.talvovan.base.utils.LOG
import com.talvovan.base.utils.showToast
import com.talvovan.login.utils.saveUser
import com.talvovan.network.api.AuthApi
import com.talvovan.network.api.SmsApi
import com.talvovan.network.api.form.LoginByVerifyCode
import com.talvovan.network.api.form.SendSmsForm
import com.talvovan.network.core.HttpHelper
import com.talvovan.network.core.RxSubscriber
import com.talvovan.network.utils.bindRequest
import com.talvovan.push.util.NotificationUtil

class VerifyCodePresenter : BasePresenter<VerifyCodeFragment>() {

    /**
     * Holds the latest login subscriber so a repeat call to login can cancel it.
     */
    @JvmField
    var loginRequest: RxSubscriber<*>? = null
    fun login(phoneNumber: String, verifyCode: String) {
        // Cancels any pending login first so two responses cannot both reach the view.
        loginRequest?.cancelRequest()
        loginRequest = HttpHelper.create(AuthApi::class.java)
            .loginByVerifyCode(LoginByVerifyCode(phoneNumber, verifyCode))
            .bindRequest(
            this,
            { res ->

                saveUser(res.data)
                // Register events are sent only for a first-time account, before the signin event;
                // a null isFirst counts as not first.
                if (res.data?.isFirst==true) {

                     markRegister(
                         res.data?.userInfo?.stu_id
                     )
                    markPoint("register"){
                        val stuId = res.data?.userInfo?.stu_id
                        it.put("user_unique_id", stuId ?: "be_null")
                        it.put("login_type", "手机号验证码")
                    }

                }
                markLogin(
                    res.data?.userInfo?.stu_id
                )
                markPoint("signin"){
                    it.put("user_unique_id", res.data?.userInfo?.stu_id?:"be_null")
                    // When isFirst is null the event gets "be_null" instead of a boolean.
                    it.put("is_new_register", res.data?.isFirst?:"be_null")
                    it.put("login_type", "手机号验证码")
                    it.put("is_success", true)
                    it.put("is_notified", NotificationUtil.areNotificationsEnabled(mView?.context)?:"be_null")
                    it.put("fail_reason", "be_null")
                }
                // The view is told only after the user is saved and every event is recorded.
                mView?.loginSuccess()
            },
            { msg, code ->
                msg?.let { showToast(it) }
                mView?.loginFailed()


                markPoint("signin"){
                    it.put("user_unique_id", "be_null")
                    it.put("is_new_register", "be_null")
                    it.put("login_type", "手机号验证码")
                    it.put("is_success", false)
                    it.put("is_notified", NotificationUtil.areNotificationsEnabled(mView?.context)?:"be_null")
                    it.put("fail_reason", msg?:"be_null")
                }

                LOG.e("LoginByPhonePresenter login failed : $code $msg")
            },
            showLoading=true
        )

    }


    fun sendVerifyCode(phoneNumber: String) {

        // No subscriber is kept here, so repeated sends are not cancelled.
        HttpHelper.create(SmsApi::class.java)
            .sendVerifyCode(
                SendSmsForm(phoneNumber)
            )
            .bindRequest(
            this,
            { res ->
                mView?.countDown(res.data ?: false)
                mView?.sendVerifyCodeSuccess()

            },
            { msg, code ->
                msg?.let { showToast(it) }
                // A failed send is recorded as a failed "signin" event with the same fields as a
                // failed login.
                markPoint("signin"){
                    it.put("user_unique_id", "be_null")
                    it.put("is_new_register", "be_null")
                    it.put("login_type", "手机号验证码")
                    it.put("is_success", false)
                    it.put("is_notified", NotificationUtil.areNotificationsEnabled(mView?.context)?:"be_null")
                    it.put("fail_reason", msg?:"be_null")

                }
                // Passes false, the same value a success with null data gives countDown.
                mView?.countDown(false)
                LOG.e("LoginByPhonePresenter sendVerifyCode failed : $code $msg")
            }
        )
    }
}
