package com.talvovan.web.web

import android.os.Handler
import android.os.Looper
import com.talvovan.base.weight.LoadingDialog
import com.talvovan.web.view.BridgeWebView
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

/**
 * Injects the JS bridge when a page finishes and hides the loading dialog a moment later, unless
 * the page asked to wait for its own resources (cancelAutoHideLoadingRunning).
 */
class MainWebViewClient(private val webView: BridgeWebView) : WebViewClient() {

    private val handler = Handler(Looper.getMainLooper())

    private val autoHideLoadingRunnable = Runnable { LoadingDialog.cancelDialogForLoading() }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        webView.bridgeHelper.injectJs()
        handler.removeCallbacks(autoHideLoadingRunnable)
        handler.postDelayed(autoHideLoadingRunnable, AUTO_HIDE_LOADING_DELAY)
    }

    fun cancelAutoHideLoadingRunning() {
        handler.removeCallbacks(autoHideLoadingRunnable)
    }

    companion object {
        // Leaves the page time to call notifyWaitResLoadFinish once the bridge is ready.
        const val AUTO_HIDE_LOADING_DELAY = 1000L
    }
}
