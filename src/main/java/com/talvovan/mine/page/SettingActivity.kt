/*
 * Builds the settings screen reached through the PAGE_MINE_SETTING route and ties each setting row
 * to a Router page or a local action. Logout goes through SettingPresenter, which calls back
 * rejoin once the stored user is cleared. rejoin calls Router.exit and then opens the splash page
 * with the logout flag set. Cache size is shown when the view is set up, and tapping that row
 * clears the cache. A block of test entries is wired only when IS_PRODUCT is false.
 */
package com.talvovan.mine.page

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.talvovan.analysis.markPage
import com.talvovan.base.mvp.BaseMvpActivity
import com.talvovan.base.router.GROUP_PERMISSION_CAMERA
import com.talvovan.base.router.PAGE_APP_SPLASH
import com.talvovan.base.router.PAGE_APP_TEST_MAIN
import com.talvovan.base.router.PAGE_MINE_SETTING
import com.talvovan.base.router.PAGE_MINE_SETTING_ACCOUNT
import com.talvovan.base.router.PAGE_MINE_SETTING_DESTROY_ACCOUNT
import com.talvovan.base.router.PAGE_MINE_SETTING_SECRECY
import com.talvovan.base.router.PAGE_SCANNER_QR
import com.talvovan.base.router.ROUTER_KEY_FROM_LOGOUT
import com.talvovan.base.router.Router
import com.talvovan.base.utils.CacheDataUtils
import com.talvovan.base.utils.IS_PRODUCT
import com.talvovan.base.utils.showToast
import com.talvovan.mine.R
import com.talvovan.mine.widght.SettingItem
import com.talvovan.mine.widght.SettingTitle

@Route(path = PAGE_MINE_SETTING)
class SettingActivity : BaseMvpActivity<SettingActivity, SettingPresenter>() {

    override fun createPresenter(): SettingPresenter {
        return SettingPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_setting
    }

    override fun initData() {
    }

    override fun initView() {
        findViewById<SettingTitle>(R.id.st_title)?.setBackListener {
            setBack()
        }

        findViewById<SettingItem>(R.id.si_account_setting)?.setOnClickListener {
            Router.toPage(PAGE_MINE_SETTING_ACCOUNT)
        }
        // Shows the cache size as computed at the moment initView runs.
        findViewById<SettingItem>(R.id.si_clear_cache)?.also {
            it.setDesc(CacheDataUtils.getCacheSize(this))
        }
        findViewById<SettingItem>(R.id.si_clear_cache)?.setOnClickListener {
            CacheDataUtils.clearAllCache(this@SettingActivity)
            // Blanks the shown size instead of measuring the cache again after clearing.
            findViewById<SettingItem>(R.id.si_clear_cache).setDesc("")
            showToast("清理完成")
        }
        findViewById<SettingItem>(R.id.si_about_secrecy)?.setOnClickListener {
            Router.toPage(PAGE_MINE_SETTING_SECRECY)
        }
        findViewById<SettingItem>(R.id.si_destroy_account)?.setOnClickListener {
            Router.toPage(PAGE_MINE_SETTING_DESTROY_ACCOUNT)
        }

        findViewById<TextView>(R.id.tv_logout)?.setOnClickListener {
            // The presenter leads back to rejoin whether the server call succeeds or fails.
            mPresenter.logout()
        }

        debugBtn()
    }


    override fun onPause() {
        super.onPause()

        // markPage is called with false here and with true in onResume, so each visible stretch of
        // this screen is bracketed by a matching pair of calls.
        markPage("设置页", false)
    }

    override fun onResume() {
        super.onResume()

        markPage("设置页", true)
    }



    /**
     * 调试用按钮
     */
    private fun debugBtn() {
        // Production builds hide the whole debug block and wire none of its entries.
        if (IS_PRODUCT){
            findViewById<LinearLayout>(R.id.ll_debug).visibility = View.GONE
            return
        }
        findViewById<LinearLayout>(R.id.ll_debug).visibility = View.VISIBLE

        // 调试入口
        findViewById<SettingItem>(R.id.si_other_test)?.also {
            it.setOnClickListener {
                Router.toPage(PAGE_APP_TEST_MAIN)
            }
        }

        findViewById<SettingItem>(R.id.si_web_test)?.also {
            it.setOnClickListener {
                Router.toPage(PAGE_SCANNER_QR, GROUP_PERMISSION_CAMERA)
            }
        }

        findViewById<SettingItem>(R.id.si_web_bridge_test)?.also {
            it.setOnClickListener {
                // Opens a page bundled in the app's assets; the two flags and the title are passed
                // straight through to Router.toWebView.
                Router.toWebView("file:///android_asset/JsBridgeDemo.html", true,true,"JsBridge方法测试")
            }
        }
    }

    /**
     * Called by SettingPresenter after the user data is cleared; Router.exit runs first, then the
     * splash page opens with ROUTER_KEY_FROM_LOGOUT set to true.
     */
    fun rejoin() {
        Router.exit()
        Router.toPage(PAGE_APP_SPLASH) {
            it.withBoolean(ROUTER_KEY_FROM_LOGOUT,true)
        }
    }
}
