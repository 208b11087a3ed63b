/*
 * Shows a web page in a full-screen, screen-sized dialog. show stores the url and opens the
 * dialog; when the base class calls initView, the cache is cleared, and the WebViewWrapper gets a
 * transparent background, a back action that dismisses, the web settings and the main chrome and
 * view clients. Then the stored url is loaded.
 */
package com.talvovan.web

import android.annotation.SuppressLint
import android.app.Dialog
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import com.talvovan.base.utils.getScreenHeight
import com.talvovan.base.utils.getScreenWidth
import com.talvovan.base.weight.dialog.BaseDialogFragment
import com.talvovan.web.utils.WebUtils
import com.talvovan.web.view.WebViewWrapper
import com.talvovan.web.web.MainChromeClient
import com.talvovan.web.web.MainWebViewClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView

class WebViewDialogFragment : BaseDialogFragment() {

    private var webviewWrapper: WebViewWrapper? = null
    /**
     * Set only by show; if the dialog is shown any other way it stays null and initView loads
     * nothing.
     */
    private var srcUrl: String? = null

    @SuppressLint("SetJavaScriptEnabled")
    private fun settingWeb(webView: WebView) {
        webView.requestFocusFromTouch()
        webView.settings.apply {
            layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
            javaScriptCanOpenWindowsAutomatically = true
            loadWithOverviewMode = false
            setSupportZoom(false)
            useWideViewPort = true
            // This later assignment overrides the false two lines up, so overview mode ends up
            // enabled.
            loadWithOverviewMode = true
            defaultTextEncodingName = "utf-8"
            // Pages are requested without using the cache.
            cacheMode = WebSettings.LOAD_NO_CACHE
            setSaveFormData(true)
            setSupportMultipleWindows(false)
            loadsImagesAutomatically = true
            allowFileAccess = true
            setAllowFileAccessFromFileURLs(false)
            javaScriptEnabled = true
            setGeolocationEnabled(true)
            domStorageEnabled = true
            // mixedContentMode exists only from API 21, so older devices keep the engine's
            // default.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mixedContentMode = android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            }
        }
    }

    override fun adjustLayoutParams(layoutParams: ViewGroup.LayoutParams) {
        layoutParams.width = getScreenWidth()
        layoutParams.height = getScreenHeight()
    }

    override fun getLayoutId() = R.layout.dialog_web_view

    override fun isFullScreen(): Boolean {
        return true
    }

    override fun initView(innerDialog: Dialog, view: View) {
        webviewWrapper = view.findViewById(R.id.main_web_view)
        WebUtils.clearAllCache()
        webviewWrapper?.setBackground(Color.TRANSPARENT)
        webviewWrapper?.setOnBackListener {
            this.dismiss()
        }
        webviewWrapper?.apply {
            settingWeb(webView)
            webView.webChromeClient = MainChromeClient(activity, webView)
            webView.webViewClient = MainWebViewClient(webView)
            // An empty or null srcUrl leaves the dialog blank rather than loading anything.
            if (!srcUrl.isNullOrEmpty()) {
                loadUrl(srcUrl!!)
            }
        }
    }

    fun show(url: String, fragmentManager: FragmentManager) {
        srcUrl = url
        super.show(fragmentManager)
    }
}
