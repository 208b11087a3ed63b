/*
 * Contract for applying an authorization page UI to UMVerifyHelper, then releasing it.
 */
package com.talvovan.login.third.umeng

import com.umeng.umverify.UMVerifyHelper

interface ICustomAuthUI {

    /**
     * UI配置
     */
    fun configAuthPage(helper: UMVerifyHelper)

    /**
     * 销毁
     */
    fun release()

}
