/*
 * Sends the SMS verification-code request for the number stored by setPhoneNumber and records a
 * "signin_click" analytics event for the result. On success it tells its view to go to the
 * verify-code page.
 */
package com.talvovan.login.phone

import com.talvovan.analysis.markPoint
import com.talvovan.base.mvp.BasePresenter
import com.talvovan.base.utils.LOG
import com.talvovan.base.utils.showToast
import com.talvovan.login.onekey.AuthVerifyManager
import com.talvovan.network.api.SmsApi
import com.talvovan.network.api.form.SendSmsForm
import com.talvovan.network.core.HttpHelper
import com.talvovan.network.utils.bindRequest

class LoginByPhonePresenter : BasePresenter<LoginByPhoneFragment>() {

    /**
     * Stays null until setPhoneNumber is called; while it is null, sendVerifyCode does nothing.
     */
    private var phoneNumber: String? = null

    fun sendVerifyCode() {
        val number = phoneNumber?: return
        HttpHelper.create(SmsApi::class.java)
            .sendVerifyCode(SendSmsForm(number)).bindRequest(this, { res ->
                if (res.data == true) {
                    // Only a response whose data is exactly true counts as success. A false or
                    // null data value brings no event, no toast and no navigation.
                    markPoint("signin_click") {
                        it.put("is_getmobile_success", AuthVerifyManager.enable)
                        it.put("button_click", "获取短信验证码")
                        it.put("is_success", true)
                        it.put("fail_reason", "be_null")
                    }

                    mView?.toLoginByVerifyCode(phoneNumber!!)
                }
            }, { message, code ->
                if (message != null) {
                    // On failure, the server message is shown when there is one. The event stores
                    // the message as fail_reason, or "be_null" when it is null.
                    showToast(message)
                }
                markPoint("signin_click") {
                    it.put("is_getmobile_success", AuthVerifyManager.enable)
                    it.put("button_click", "获取短信验证码")
                    it.put("is_success", false)
                    it.put("fail_reason", message ?: "be_null")
                }
                // The error code goes only to the log, not to the event or the toast.
                LOG.e("LoginByPhonePresenter login failed : $code $message")
            })
    }

    fun setPhoneNumber(input: String) {
        this.phoneNumber = input
    }

}
