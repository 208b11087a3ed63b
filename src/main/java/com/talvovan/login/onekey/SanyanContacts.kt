/*
 * Holds the result codes, app credentials and log tag used by one-key login.
 */
package com.talvovan.login.onekey

object SanyanContacts {
    // 成功
    const val SUCCESS = 1000

    const val ERROR_CODE_INIT_FINISH = 1022

    // appId
    const val APP_ID = "YOUR_APP_ID"

    // appKey
    const val APP_KEY = "YOUR_APP_KEY"

    const val LOG_TAG = "SHANYAN-LOG"
}
