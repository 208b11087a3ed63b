package com.talvovan.web.jsbridge

import com.tencent.smtt.sdk.ValueCallback

/**
 * The web view members the bridge needs; the X5 WebView already has them, so BridgeWebView
 * implements this without overrides.
 */
interface IWebView {
    fun evaluateJavascript(script: String, resultCallback: ValueCallback<String>?)

    fun addJavascriptInterface(obj: Any, interfaceName: String)
}
