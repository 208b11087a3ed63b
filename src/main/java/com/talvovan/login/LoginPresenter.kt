/*
 * The presenter's only job is to post the SSID through AuthApi after login, with no loading
 * indicator.
 */
package com.talvovan.login

import com.talvovan.base.mvp.BasePresenter
import com.talvovan.base.utils.LOG
import com.talvovan.network.api.AuthApi
import com.talvovan.network.core.HttpHelper
import com.talvovan.network.utils.bindRequest

class LoginPresenter : BasePresenter<LoginActivity>() {


    fun reportInfo() {
        // Both callbacks only log the outcome. Nothing is passed back to the activity, which
        // finishes right after calling this.
        HttpHelper.create(AuthApi::class.java).postSsid().bindRequest(null, onSuccessCallback = {
            LOG.e("LoginPresenter reportSSID success : $it")
        }, onFailureCallback = { errMsg, code ->
            LOG.e("LoginPresenter reportSSID failed : $code $errMsg")
        }, showLoading = false)
    }

}
