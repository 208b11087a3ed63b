/*
 * Combines the Tencent SDK WebView with a BridgeHelper so that web pages can call native code
 * through the IWebView contract.
 */
package com.talvovan.web.view

import android.content.Context
import android.util.AttributeSet
import com.talvovan.web.jsbridge.BridgeHandler
import com.talvovan.web.jsbridge.BridgeHelper
import com.talvovan.web.jsbridge.IWebView
import com.tencent.smtt.sdk.WebView

class BridgeWebView @JvmOverloads constructor(context: Context, attr: AttributeSet? = null, defStyle: Int = 0)
    : WebView(context, attr, defStyle), IWebView {

    /**
     * Initialized before the init block runs, so setDefaultHandler below already has a helper to
     * configure.
     */
    val bridgeHelper = BridgeHelper(this)

    init {
        // Default handler answers every unhandled call with an empty response
        bridgeHelper.setDefaultHandler(BridgeHandler { _, function ->
            function.onCallBack("")
        })
    }
}
