package com.talvovan.web.jsbridge

/**
 * Handles one named call from H5. data is the call's data as a string (JSON for objects), null when
 * none was sent; function answers the H5 callback.
 */
fun interface BridgeHandler {
    fun handler(data: String?, function: CallBackFunction)
}
