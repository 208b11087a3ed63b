/*
 * Hosts a lazily created BridgeWebView inside a FrameLayout. The web view is added when the layout
 * is attached to a window and removed on detach, so the same instance can be added again later. It
 * is built the first time webView is read, with a prefixed user agent and back handling routed to
 * onBackListener.
 */
package com.talvovan.web.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.talvovan.base.utils.LOG
import com.talvovan.web.utils.WebViewMethodManager

open class WebViewWrapper : FrameLayout {
    private val TAG = "WebView"

    /**
     * Kept so that the chosen colour is applied again each time the view is attached.
     */
    private var defaultBackgroundColor = Color.parseColor("#F7F7F7")

    /**
     * The back lambda reads onBackListener only when it fires, so a listener set after the view is
     * created is still used.
     */
    private val webViewHolder = lazy {
        val view = BridgeWebView(context)
        setupUA(view)
        WebViewMethodManager.support(view) {
            onBackListener?.invoke()
        }
        return@lazy view }

    internal fun setupUA(web: BridgeWebView) {
        val userAgent = web.settings.userAgentString
        web.settings.setUserAgent("XNYitiku/1.0.1 $userAgent")
    }

    private var onBackListener: (() -> Unit)? = null

    fun setOnBackListener(listener: () -> Unit) {
        onBackListener = listener
    }

    fun loadUrl(url: String) {
        LOG.d(TAG, "loadUrl $url")
        // Reading webView here creates the web view if it has not been attached yet.
        webView.loadUrl(url)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val params = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        webView.setBackgroundColor(defaultBackgroundColor)
        addView(webView, params)
        webView.visibility = (View.VISIBLE)
    }

    override fun onDetachedFromWindow() {
        removeView(webView)
        super.onDetachedFromWindow()
    }

    fun setBackground(color: Int) {
        defaultBackgroundColor = color
        webView.setBackgroundColor(color)
    }

    @JvmOverloads
    constructor(context: Context, attr: AttributeSet? = null, defStyle: Int = 0) : super(context, attr, defStyle)

    val webView: BridgeWebView
        get() = webViewHolder.value

}
