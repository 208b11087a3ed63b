/*
 * Callback for a tap on the custom page's other-login view.
 */
package com.talvovan.login.third.umeng

interface CustomAuthUiListener {
    fun onOtherClick()
}
