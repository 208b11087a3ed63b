package com.talvovan.web.jsbridge

/**
 * Answers one bridge call; the data goes back to the caller's callback as a string.
 */
fun interface CallBackFunction {
    fun onCallBack(data: String?)
}
