/*
 * Passes JavaScript dialog and console callbacks on to the default behaviour, logging them only
 * when logEnabled is true. Its main work is fullscreen video. showCustomView hides the web view
 * and hands the page's view to a FullscreenHolder, and hideCustomView reverses that and notifies
 * the stored callback. customView, fullscreenContainer and customViewCallback are set together on
 * show and cleared together on hide. A non-null customView marks the fullscreen state.
 */
package com.talvovan.web.web

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.talvovan.base.utils.LOG
import com.talvovan.web.view.BridgeWebView
import com.talvovan.web.view.FullscreenHolder
import com.tencent.smtt.export.external.interfaces.ConsoleMessage
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient
import com.tencent.smtt.export.external.interfaces.JsPromptResult
import com.tencent.smtt.export.external.interfaces.JsResult
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView

class MainChromeClient(val activity: Activity?, val webView: BridgeWebView) : WebChromeClient() {
    private var fullscreenContainer: FullscreenHolder? = null
    private var customView: View? = null
    private val TAG = "MainChromeClient"
    private var logEnabled: Boolean = false

    private fun log(str: String) {
        if (logEnabled)
            LOG.d(TAG, str)
    }

    private var customViewCallback: IX5WebChromeClient.CustomViewCallback? = null

    override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
        log("onConsoleMessage ${consoleMessage?.lineNumber()}:${consoleMessage?.sourceId()}:${consoleMessage?.message()}")
        return super.onConsoleMessage(consoleMessage)
    }

    override fun onJsConfirm(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
        log("onJsConfirm $url $message $result")
        return super.onJsConfirm(view, url, message, result)
    }

    override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
        log("onJsAlert $url $message $result")
        return super.onJsAlert(view, url, message, result)
    }

    override fun onJsPrompt(view: WebView?, url: String?, message: String?, defaultValue: String?, result: JsPromptResult?): Boolean {
        log("onJsPrompt $url $message $defaultValue")
        return super.onJsPrompt(view, url, message, defaultValue, result)
    }


    override fun getVideoLoadingProgressView(): View {

        // Falls back from the activity to the custom view's context and then to the web view's, so
        // a null activity still yields a context.
        val context = activity ?: (customView?.context) ?: webView.getContext()
        val frameLayout = FrameLayout(context)
        frameLayout.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return frameLayout

    }

    override fun onHideCustomView() {
        hideCustomView()
    }

    /**
     * Returns false when not in fullscreen. Otherwise it returns true, even if no container was
     * present to exit.
     */
    fun hideCustomView(): Boolean {
        if (customView == null) {
            return false
        }
        fullscreenContainer?.let {
            it.exitFull() // 退出全屏播放
            fullscreenContainer = null
            customView = null
            // The fields are cleared first, and then the page is told that the view stored by
            // showCustomView is gone.
            customViewCallback!!.onCustomViewHidden()
            webView.visibility = (View.VISIBLE) // 恢复web界面
        }
        return true
    }

    override fun onShowCustomView(view: View?, requestedOrientation: Int, callback: IX5WebChromeClient.CustomViewCallback?) {
        showCustomView(view, callback)
    }

    override fun onShowCustomView(view: View?, callback: IX5WebChromeClient.CustomViewCallback?) {
        showCustomView(view, callback)
    }

    private fun showCustomView(view: View?, callback: IX5WebChromeClient.CustomViewCallback?) {
        if (customView != null) { // 已经全屏了,退出
            // A second request while a view is already shown is refused by telling that request's
            // callback it was hidden at once, which leaves the current view in place.
            callback?.onCustomViewHidden()
            return
        }
        fullscreenContainer = FullscreenHolder(activity)
        customViewCallback = callback
        customView = view
        webView.visibility = (View.GONE)
        // The Runnable lets the holder end fullscreen through hideCustomView, which clears the
        // same state as an exit started by the page.
        fullscreenContainer?.enterFull(view, Runnable { hideCustomView() })
    }

}
