/*
 * Handles API responses whose code is LOGIN_EXPIRED by opening the login route and showing a
 * toast, then returns true; any other code returns false without side effects.
 */
package com.talvovan.network.exception

import com.talvovan.base.router.Router
import com.talvovan.base.utils.showToast
import com.talvovan.network.api.bean.ApiResponse

object ExceptionHandler {
    /**
     * 处理ApiResp返回过程中捕捉的回调
     */
    fun <T> handle(response: ApiResponse<T>): Boolean {
        when (response.code) {
            ErrorCode.LOGIN_EXPIRED -> {
                Router.login()
                showToast("登录过期，请先登录")
                return true
            }
        }
        return false
    }
}
