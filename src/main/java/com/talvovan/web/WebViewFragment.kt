/*
 * Shows a web page in a WebViewWrapper, loading the "url" argument after adding a from=native pair
 * to it. initView checks that url first, showing the loading dialog or the error frame, and wires
 * up the back and refresh controls. initData then clears caches, configures the WebView and
 * attaches its clients before loading the page. hardwareRefresh repeats the same check before
 * reloading. A login-success event clears the history and then refreshes.
 */
package com.talvovan.web

import android.annotation.SuppressLint
import android.os.Build
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.talvovan.base.BaseApplication
import com.talvovan.base.BaseFragment
import com.talvovan.base.event.BindEventBus
import com.talvovan.base.event.EVENT_CODE_LOGIN_SUCCESS
import com.talvovan.base.event.EVENT_CODE_WEB_WAIT_RES_LOAD
import com.talvovan.base.event.EventMessage
import com.talvovan.base.router.PAGE_WEB_MAIN
import com.talvovan.base.router.Router
import com.talvovan.base.utils.addUrlQueryParam
import com.talvovan.base.utils.delayRun
import com.talvovan.base.weight.ErrorView
import com.talvovan.base.weight.LoadingDialog
import com.talvovan.base.weight.StatusBarPaddingView
import com.talvovan.network.utils.Network
import com.talvovan.web.utils.WebUtils
import com.talvovan.web.utils.WebViewMethodManager
import com.talvovan.web.view.WebViewWrapper
import com.talvovan.web.web.MainChromeClient
import com.talvovan.web.web.MainWebViewClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView

/**
 * 网页化View
 */
@BindEventBus
class WebViewFragment(needErrorTitle: Boolean = true) : BaseFragment() {

    /**
     * Kept in the arguments by initView, because a fragment the system recreates gets its
     * arguments back but the constructor's default.
     */
    private val needErrorTitle: Boolean by lazy {
        arguments?.getBoolean("needErrorTitle", needErrorTitle) ?: needErrorTitle
    }

    /**
     * Stored so onEvent reaches the client that initData attached; while it is null, a
     * wait-for-resources event does nothing.
     */
    private var webViewClient: MainWebViewClient? = null

    private var webViewChromeClient: MainChromeClient? = null

    /**
     * Read from the arguments on each access; null when no "url" argument was given.
     */
    private val srcUrl: String?
        get() = arguments?.getString("url")

    /**
     * Built again on each access by passing from=native to addUrlQueryParam; only this value is
     * loaded, while the checks use srcUrl.
     */
    private val url: String?
        get() = srcUrl.addUrlQueryParam(
            mapOf("from" to "native")
        )

    override fun getLayoutId(): Int = R.layout.fragment_web_view

    override fun initView(view: View) {
        // Runs first, so an empty or offline url already shows the error frame before any view is
        // set up.
        beforeLoadTrans(srcUrl)
        arguments?.putBoolean("needErrorTitle", needErrorTitle)
        if (needErrorTitle) {
            requireView().findViewById<FrameLayout>(R.id.clickable_back)?.visibility = View.VISIBLE
            requireView().findViewById<StatusBarPaddingView>(R.id.status_padding)?.visibility = View.VISIBLE
        } else {
            requireView().findViewById<FrameLayout>(R.id.clickable_back)?.visibility = View.GONE
            requireView().findViewById<StatusBarPaddingView>(R.id.status_padding)?.visibility = View.GONE
        }

        requireView().findViewById<ErrorView>(R.id.error_view)?.setPageName("WebView页面")

        // Retry reloads the current page and repeats the url check, which may show the loading
        // dialog again.
        requireView().findViewById<ErrorView>(R.id.error_view)?.setOnRefreshClickListener {
            hardwareRefresh()
            // The error frame is hidden one second later, and only if the network is back and the
            // view still exists. Otherwise it stays visible over the reloaded page.
            delayRun(null, 1000L) {
                if (Network.isAvailable(BaseApplication.context)) {
                    view?.findViewById<LinearLayout>(R.id.error_frame)?.visibility = View.GONE
                }
            }
        }
        // This title-bar back button finishes PAGE_WEB_MAIN through Router, while the wrapper's
        // back listener and onBackPressed finish the activity directly.
        requireView().findViewById<FrameLayout>(R.id.clickable_back)?.setOnClickListener {
            Router.finish(PAGE_WEB_MAIN)
        }
    }

    override fun initData() {
        // Caches are cleared before the clients are attached and any page loads.
        WebUtils.clearAllCache()
        requireView().findViewById<WebViewWrapper>(R.id.main_web_view)?.let {
            it.setOnBackListener {
                activity?.finish()
            }
            settingWeb(it.webView)
            // The clients get the inner webView and are kept in fields; the chrome client also
            // gets activity, which is null if the fragment is detached.
            webViewClient = MainWebViewClient(it.webView)
            webViewChromeClient = MainChromeClient(activity, it.webView)
            it.webView.webChromeClient = webViewChromeClient
            it.webView.webViewClient = webViewClient

            // When url is null nothing is loaded.
            url?.let { url ->
                it.loadUrl(url)
            }
        }
    }

    private fun isLocalUrl(url: String) = url.startsWith("file://") && url.endsWith(".html")

    /**
     * Suppressed because JavaScript is enabled below.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun settingWeb(webView: WebView) {
        webView.requestFocusFromTouch()
        webView.settings.run {
            layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
            javaScriptCanOpenWindowsAutomatically = true
            loadWithOverviewMode = false
            setSupportZoom(false)
            useWideViewPort = true
            loadWithOverviewMode = true
            defaultTextEncodingName = "utf-8" //设置编码格式
            // Pages always load from the network, never from cache.
            cacheMode = WebSettings.LOAD_NO_CACHE
            saveFormData = true
            setSupportMultipleWindows(false)
            loadsImagesAutomatically = true
            allowFileAccess = true
            // File access stays on, but scripts in file URLs cannot read other file URLs.
            setAllowFileAccessFromFileURLs(false)
            javaScriptEnabled = true
            setGeolocationEnabled(true)
            domStorageEnabled = true
            // The mixed content setting exists only from Lollipop, so older devices skip it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mixedContentMode = android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            }
        }
    }


    /**
     * Reloads whatever page the WebView shows now, not srcUrl.
     */
    fun hardwareRefresh() {
        beforeLoadTrans(srcUrl)
        requireView().findViewById<WebViewWrapper>(R.id.main_web_view)?.webView?.reload()
    }

    /**
     * Empty or null url shows "未知链接". A local file url gets no dialog and no network check. A
     * remote url shows the dialog, and if offline showErrorPage cancels it at once.
     */
    private fun beforeLoadTrans(srcUrl: String?) {
        if (srcUrl.isNullOrEmpty()) {
            showErrorPage("未知链接")
        } else {
            if (!isLocalUrl(srcUrl)) {
                LoadingDialog.showDialogForLoading(activity)
                if (!Network.isAvailable(context)) {
                    showErrorPage()
                }
            }
        }
    }

    override fun <T> onEvent(event: EventMessage<T>) {
        super.onEvent(event)
        when (event.code) {
            EVENT_CODE_LOGIN_SUCCESS -> {
                // With history cleared, onBackPressed finishes the activity instead of going back
                // to pages seen before login.
                requireView().findViewById<WebViewWrapper>(R.id.main_web_view)?.webView?.clearHistory()
                hardwareRefresh()
            }
            EVENT_CODE_WEB_WAIT_RES_LOAD -> {
                webViewClient?.cancelAutoHideLoadingRunning()
            }
        }
    }

    private fun showErrorPage(msg: String? = null) {
        LoadingDialog.cancelDialogForLoading()
        // A null msg keeps the error text already set.
        msg?.let {
            requireView().findViewById<ErrorView>(R.id.error_view)?.setErrText(it)
        }
        requireView().findViewById<LinearLayout>(R.id.error_frame)?.visibility = View.VISIBLE
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancels the dialog so it does not outlive this view.
        LoadingDialog.cancelDialogForLoading()
    }

    fun onBackPressed() {
        if (requireView().findViewById<WebViewWrapper>(R.id.main_web_view)?.webView?.canGoBack() == true) {
            requireView().findViewById<WebViewWrapper>(R.id.main_web_view)?.webView?.goBack()
        } else {
            activity?.finish()
        }
    }

    /**
     * Goes through WebViewMethodManager, so no url check or loading dialog happens here.
     */
    fun refresh() {
        WebViewMethodManager.refreshPage()
    }

    override fun onPause() {
        super.onPause()
        requireView().findViewById<ErrorView>(R.id.error_view)?.onPause()
    }

    override fun onResume() {
        super.onResume()
        requireView().findViewById<ErrorView>(R.id.error_view)?.onResume()
    }
}
