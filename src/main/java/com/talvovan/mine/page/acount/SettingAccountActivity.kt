/*
 * Shows the signed-in user's account details: initView fills the phone and student ID rows from
 * getUserInfo, and the resume and pause hooks report the page to markPage as shown (true) or
 * hidden (false).
 */
package com.talvovan.mine.page.acount

import com.alibaba.android.arouter.facade.annotation.Route
import com.talvovan.analysis.markPage
import com.talvovan.base.mvp.BaseMvpActivity
import com.talvovan.base.router.PAGE_MINE_SETTING_ACCOUNT
import com.talvovan.login.utils.getUserInfo
import com.talvovan.mine.R
import com.talvovan.mine.widght.SettingItem
import com.talvovan.mine.widght.SettingTitle

@Route(path = PAGE_MINE_SETTING_ACCOUNT)
class SettingAccountActivity : BaseMvpActivity<SettingAccountActivity, SettingAccountPresenter>() {

  override fun getLayoutId(): Int = R.layout.activity_setting_account

  override fun initView() {
    findViewById<SettingTitle>(R.id.st_title)?.setBackListener { setBack() }
    // When getUserInfo returns null, neither row gets a description and both keep whatever the
    // layout gives them.
    getUserInfo()?.let {
      findViewById<SettingItem>(R.id.si_phone)?.setDesc(it.mobile)
      findViewById<SettingItem>(R.id.si_stu_id)?.setDesc(it.stu_id)
    }
  }

  override fun onPause() {
    super.onPause()
    markPage("账号信息", false)
  }

  override fun onResume() {
    super.onResume()
    markPage("账号信息", true)
  }

  /**
   * BaseMvpActivity needs a presenter, but this page reads everything in initView, so initData
   * stays empty.
   */
  override fun createPresenter(): SettingAccountPresenter = SettingAccountPresenter()

  override fun initData() {
  }
}
