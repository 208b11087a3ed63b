/*
 * Hosts the wrong-question page as a WebViewFragment whose URL is built from the routed
 * subject_id. initView injects route parameters, then creates and adds the fragment, so later back
 * presses and resumes find it initialized. Page visibility is reported through markPage on pause
 * and resume.
 */
package com.talvovan.exam.page.wrongbook

import android.os.Bundle

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.talvovan.analysis.markPage
import com.talvovan.base.mvp.BaseMvpActivity
import com.talvovan.base.router.Router
import com.talvovan.exam.R
import com.talvovan.web.WebViewFragment
import com.talvovan.web.utils.getWrongBookUrl

@Route(path = "/app/topic/wrong_book")
class WrongBookActivity : BaseMvpActivity<WrongBookActivity, WrongBookPresenter>() {

    /**
     * Set by Router.injectParam. It stays null when no subject_id was routed, and is passed to
     * getWrongBookUrl as is.
     */
    @Autowired(name = "subject_id")
    @JvmField
    var subjectId: String? = null

    lateinit var webViewFragment: WebViewFragment

    private fun attachWebView() {
        supportFragmentManager.beginTransaction().apply {
            add(R.id.fl_container, webViewFragment)
        }.commitAllowingStateLoss()
    }

    private fun createWebFragment() {
        webViewFragment = WebViewFragment(false).apply {
            arguments = Bundle().apply {
                putString("url", getWrongBookUrl(subjectId))
            }
        }
    }

    override fun initView() {
        // Must precede createWebFragment, which reads subjectId.
        Router.injectParam(this)
        createWebFragment()
        attachWebView()
    }

    override fun getLayoutId(): Int = R.layout.activity_wrong_book

    override fun createPresenter(): WrongBookPresenter {
        return WrongBookPresenter()
    }

    override fun initData() {
    }

    /**
     * Back presses go only to the fragment; the activity's own default handling is not invoked
     * here.
     */
    override fun onBackPressed() {
        webViewFragment.onBackPressed()
    }

    override fun onPause() {
        super.onPause()
        markPage("错题本", false)
    }

    override fun onResume() {
        super.onResume()
        if (hasPaused)
            webViewFragment.hardwareRefresh()
        markPage("错题本", true)
    }
}
