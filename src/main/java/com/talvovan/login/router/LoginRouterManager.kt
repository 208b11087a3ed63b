/*
 * Opens the one-key login page through the FragmentRouter it receives, and posts login-success and
 * login-cancel messages through EventBusManager.postSticky for any listener of those event codes.
 */
package com.talvovan.login.router

import com.talvovan.base.event.EVENT_CODE_LOGIN_CANCEL
import com.talvovan.base.event.EVENT_CODE_LOGIN_SUCCESS
import com.talvovan.base.event.EventBusManager
import com.talvovan.base.event.EventMessage
import com.talvovan.base.router.fragment.FragmentRouter

/**
 * Only oneKeyLogin uses the router; the two notify methods rely only on EventBusManager.
 */
class LoginRouterManager(private val fragmentRouter: FragmentRouter) {
    // 一键登录
    fun oneKeyLogin() {
        fragmentRouter.toPage(LOGIN_PAGE_ONE_KEY)
    }

    // 发送登录成功通知
    fun notifyLoginSuccessAll() {
        EventBusManager.postSticky(
            EventMessage(EVENT_CODE_LOGIN_SUCCESS, "success")
        )
    }

    // 发送取消登录通知
    fun notifyLoginCancelAll() {
        EventBusManager.postSticky(
            EventMessage(EVENT_CODE_LOGIN_CANCEL, "cancel")
        )
    }
}
