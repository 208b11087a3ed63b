/*
 * Full-screen web page reached through the router: it reads its parameters from the launching
 * Intent, hosts a WebViewFragment in R.id.frame, and shapes the status bar and optional title bar
 * around it. initView injects the parameters and hands url to the presenter, while initData builds
 * the fragment from url and adds it. Back presses and the refresh event go to the fragment,
 * payment and submission events go to the presenter, and activity results go to
 * WebViewRouterManager before the default handling. Page views are marked on resume and pause, and
 * pending points are flushed in initView and onDestroy.
 */
package com.talvovan.web

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.talvovan.analysis.markPage
import com.talvovan.analysis.markPointFlush
import com.talvovan.base.event.BindEventBus
import com.talvovan.base.event.EVENT_CODE_NEW_SUBMISSIONS
import com.talvovan.base.event.EVENT_CODE_PAY
import com.talvovan.base.event.EVENT_CODE_REFRESH_WEB
import com.talvovan.base.event.EventMessage
import com.talvovan.base.mvp.BaseMvpActivity
import com.talvovan.base.router.PAGE_WEB_MAIN
import com.talvovan.base.router.ROUTER_KEY_URL
import com.talvovan.base.router.ROUTER_KEY_WEB_STATUS_BAR
import com.talvovan.base.router.ROUTER_KEY_WEB_TITLE
import com.talvovan.base.router.ROUTER_KEY_WEB_TITLE_BAR
import com.talvovan.base.router.ROUTER_KEY_WEB_TITLE_COVER
import com.talvovan.base.router.Router
import com.talvovan.base.utils.AndroidBug5497Workaround
import com.talvovan.base.utils.ConstraintUtil
import com.talvovan.base.utils.StatusBarHelper
import com.talvovan.web.entity.PayData
import com.talvovan.web.router.WebViewRouterManager

@BindEventBus
@Route(path = PAGE_WEB_MAIN)
class WebViewActivity : BaseMvpActivity<WebViewActivity, WebViewPresenter>() {


    @JvmField
    @Autowired(name = ROUTER_KEY_URL)
    var url: String? = null

    @JvmField
    @Autowired(name = ROUTER_KEY_WEB_STATUS_BAR)
    var statusBar: Boolean? = false

    @JvmField
    @Autowired(name = ROUTER_KEY_WEB_TITLE_BAR)
    var titleBar: Boolean? = false

    /**
     * 标题栏不占用页面空间
     */
    @JvmField
    @Autowired(name = ROUTER_KEY_WEB_TITLE_COVER)
    var titleCover: Boolean? = false

    @JvmField
    @Autowired(name = ROUTER_KEY_WEB_TITLE)
    var title: String? = ""

    /**
     * Created in initView with the status-bar flag and told about every resume.
     */
    private var androidBug5497Workaround: AndroidBug5497Workaround? = null

    /**
     * onBackPressed and the refresh event use this, so reaching them before initData has run
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var webViewFragment: WebViewFragment


    private fun attachWebView() {
        supportFragmentManager.beginTransaction().apply {
            add(R.id.frame, webViewFragment)
            // Lets the add go through even after state has been saved, at the cost that the
            // transaction may be lost on restore.
            commitAllowingStateLoss()
        }
    }

    /**
     * Reads url when called, so the fragment only gets the routed address if Router.injectParam
     * has already filled it; a null url is stored as-is under "url".
     */
    private fun createWebFragment() {
        webViewFragment = WebViewFragment()
        val bundle = Bundle()
        bundle.putString("url", url)
        webViewFragment.arguments = bundle
    }

    override fun getLayoutId() = R.layout.activity_web_view

    override fun initData() {
        createWebFragment()
        attachWebView()
    }

    override fun initView() {
        // Injection comes first because every following step reads url, statusBar, titleBar,
        // titleCover or title.
        Router.injectParam(this)
        markPointFlush()
        presenter.settingEnterUrl(url)
        if (statusBar == true) {
            StatusBarHelper.getInstance().setStyle(this, 4)
        } else {
            StatusBarHelper.getInstance().setStyle(this, 1)
        }
        // Passes true only when statusBar is exactly true; null and false both give false.
        androidBug5497Workaround = AndroidBug5497Workaround(this, statusBar == true)
        if (titleBar == true) {
            findViewById<FrameLayout>(R.id.ll_title)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_title)?.text =
                title
            findViewById<View>(R.id.clickable_back)?.setOnClickListener {
                setBack()
            }
            // With titleCover the frame's top is pinned to the parent, so the page starts under
            // the title bar; otherwise the frame begins below ll_title.
            if (titleCover == true) {
                ConstraintUtil(findViewById<ConstraintLayout>(R.id.constraint)).begin().run {
                    clear(R.id.frame, ConstraintSet.TOP)
                    Top_toTopOf(R.id.frame, ConstraintSet.PARENT_ID)
                    commit()
                }
            } else {
                ConstraintUtil(findViewById<ConstraintLayout>(R.id.constraint)).begin().run {
                    clear(R.id.frame, ConstraintSet.TOP)
                    Top_toBottomOf(R.id.frame, R.id.ll_title)
                    commit()
                }
            }
        } else {
            findViewById<FrameLayout>(R.id.ll_title)?.visibility = View.GONE
        }

    }

    override fun createPresenter(): WebViewPresenter = WebViewPresenter()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        WebViewRouterManager.onActivityResult(requestCode, resultCode, data)
        // The router manager sees every result before the base class, whatever the request code.
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        // super is not called, so whether the screen closes is decided entirely by the fragment.
        webViewFragment.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        markPointFlush()
    }

    override fun <T> onEvent(event: EventMessage<T>) {
        super.onEvent(event)
        when (event.code) {
            EVENT_CODE_NEW_SUBMISSIONS -> {
                presenter.newSubmissions(event.data.toString())
            }
            EVENT_CODE_PAY -> {
                // The cast throws ClassCastException if a pay event carries anything but PayData.
                val payData = event.data as PayData
                presenter.pay(payData)
            }
            EVENT_CODE_REFRESH_WEB -> {
                webViewFragment.refresh()
            }

        }
    }

    override fun onPause() {
        super.onPause()
        markPage("WebView页面", false)
    }

    override fun onResume() {
        super.onResume()
        androidBug5497Workaround?.onResume()
        markPage("WebView页面", true)
    }
}
