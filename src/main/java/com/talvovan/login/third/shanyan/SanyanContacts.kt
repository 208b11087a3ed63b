/*
 * Constants for the one-key login code. SUCCESS (1000) is matched against SDK result codes.
 */
package com.talvovan.login.third.shanyan

object SanyanContacts {
    const val LOG_TAG = "SHANYAN-LOG"
    const val APP_ID = "YOUR_SHANYAN_APP_ID"
    const val APP_KEY = "YOUR_SHANYAN_APP_KEY"
    const val SUCCESS = 1000
    const val ERROR_CODE_INIT_FINISH = 1022
}
