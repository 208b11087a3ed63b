/*
 * Hosts a web page of topic favorites for one subject. initView builds a WebViewFragment whose
 * "url" comes from subjectId and adds it to the container. Back presses go to that fragment, each
 * resume after a pause refreshes it, and resume and pause are reported through markPage.
 */
package com.talvovan.exam.page.favorites

import android.os.Bundle

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.talvovan.analysis.markPage
import com.talvovan.base.mvp.BaseMvpActivity
import com.talvovan.base.router.Router
import com.talvovan.exam.R
import com.talvovan.web.WebViewFragment
import com.talvovan.web.utils.getTopicFavoritesUrl

import kotlin.jvm.JvmField

@Route(path = "/app/topic/favorites")
class TopicFavoritesActivity : BaseMvpActivity<TopicFavoritesActivity, TopicFavoritesPresenter>() {

    @Autowired(name = "subject_id")
    @JvmField
    var subjectId: String? = null

    /**
     * Assigned in initView. onBackPressed and onResume read it, so reaching either of them first
     * makes the lateinit access throw.
     */
    private lateinit var webViewFragment: WebViewFragment

    override fun getLayoutId() = R.layout.activity_topic_favorites

    override fun createPresenter(): TopicFavoritesPresenter {
        return TopicFavoritesPresenter()
    }

    override fun initData() {
    }

    private fun attachWebView() {
        supportFragmentManager.beginTransaction().also {
            it.add(R.id.fl_container, webViewFragment)
        }.commitAllowingStateLoss()
    }

    //创建WebView
    private fun createWebFragment() {
        webViewFragment = WebViewFragment(false)
        webViewFragment.arguments = Bundle().apply {
            this.putString("url", getTopicFavoritesUrl(subjectId))
        }
    }

    override fun initView() {
        // Runs before createWebFragment, so the URL is built from subjectId after this call has
        // had its chance to set it.
        Router.injectParam(this)

        createWebFragment()
        attachWebView()
    }

    override fun onBackPressed() {
        //让web的后退优先
        webViewFragment.onBackPressed()
    }

    override fun onPause() {
        super.onPause()

        markPage("我的收藏", false)


    }

    override fun onResume() {
        super.onResume()
        if (hasPaused) {
            webViewFragment.hardwareRefresh()
        }
        markPage("我的收藏", true)
    }
}
