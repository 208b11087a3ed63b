/*
 * Shows the privacy settings screen, where each of three setting rows opens an agreement page
 * through Router.showProxy, using a URL from PropertyConfig and a fixed title. Page tracking is
 * switched on in onResume and off in onPause, and the presenter created here is an empty class.
 */
package com.talvovan.mine.page.secrecy

import com.alibaba.android.arouter.facade.annotation.Route
import com.bytedance.applog.tracker.Tracker
import com.talvovan.analysis.markPage
import com.talvovan.base.mvp.BaseMvpActivity
import com.talvovan.base.router.PAGE_MINE_SETTING_SECRECY
import com.talvovan.base.router.Router
import com.talvovan.base.utils.PropertyConfig
import com.talvovan.mine.R
import com.talvovan.mine.widght.SettingItem
import com.talvovan.mine.widght.SettingTitle

/**
 * 说明：设置的隐私协议
 *
 */
@Route(path = PAGE_MINE_SETTING_SECRECY)
class SettingSecrecyActivity : BaseMvpActivity<SettingSecrecyActivity, SettingSecrecyPresenter>() {
    override fun getLayoutId(): Int {
        return R.layout.activity_setting_secrecy
    }

    override fun initView() {
        // The back action calls setBack, and the safe calls mean a layout missing one of these ids
        // simply leaves that row unwired.
        findViewById<SettingTitle>(R.id.st_title)?.setBackListener { setBack() }
        findViewById<SettingItem>(R.id.si_xieyi)?.setOnClickListener {
            Tracker.onClick(it)
            Router.showProxy(PropertyConfig.secrecyUserAgreement(), "用户协议")
        }

        findViewById<SettingItem>(R.id.si_zhengce)?.setOnClickListener {
            Tracker.onClick(it)
            Router.showProxy(PropertyConfig.secrecyPrivacyAgreement(), "用户隐私协议")
        }

        findViewById<SettingItem>(R.id.si_sdk)?.setOnClickListener {
            Tracker.onClick(it)
            Router.showProxy(PropertyConfig.sdkRules(), "SDK使用规范")
        }
    }

    override fun initData() {
    }

    override fun createPresenter(): SettingSecrecyPresenter {
        return SettingSecrecyPresenter()
    }

    override fun onPause() {
        super.onPause()
        // Paired with onResume, so the page is marked as left whenever it stops being in the
        // foreground.
        markPage("我的协议", false)
    }

    override fun onResume() {
        super.onResume()
        markPage("我的协议", true)
    }
}
