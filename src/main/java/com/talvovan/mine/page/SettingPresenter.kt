/*
 * Asks the server to log out, then clears local user state and sends the view back to the splash
 * page on both success and failure.
 */
package com.talvovan.mine.page

import com.talvovan.base.mvp.BasePresenter
import com.talvovan.base.utils.LOG
import com.talvovan.login.utils.saveUser
import com.talvovan.login.utils.userInfo
import com.talvovan.network.api.AuthApi
import com.talvovan.network.core.HttpHelper
import com.talvovan.network.utils.bindRequest
import com.talvovan.push.getui.GetuiManager

class SettingPresenter : BasePresenter<SettingActivity>() {

    // 登出
    fun logout() {
        HttpHelper.create(AuthApi::class.java).userLogout().bindRequest(this, {
            clearUserInfo()
        },{ msg: String?, code: Int ->
            clearUserInfo()
            LOG.e("SettingPresenter logout failed : $code $msg")
        }, null, false)
    }

    private fun clearUserInfo() {
        // Unbinds push before saveUser(null) clears the user, because stu_id is read from
        // userInfo.
        GetuiManager.unBindUser(userInfo?.stu_id)
        // 清数据
        saveUser(null)
        view?.rejoin()
    }

}
