/*
 * Works as a customer-service hub. Four rows open the same feedback form page, each passing a
 * different feedback class under ROUTER_KEY_FEEDBACK_CLASS. A contact row opens a QQ chat through
 * an mqqwpa URI when the QQ app is installed. Every row reports its click to the applog Tracker
 * first, and resume and pause report the page to markPage.
 */
package com.talvovan.mine.page.feedback

import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import com.alibaba.android.arouter.facade.annotation.Route
import com.bytedance.applog.tracker.Tracker
import com.talvovan.analysis.markPage
import com.talvovan.base.mvp.BaseMvpActivity
import com.talvovan.base.router.PAGE_MINE_FEED_BACK
import com.talvovan.base.router.PAGE_MINE_FEED_BACK_FORM
import com.talvovan.base.router.ROUTER_KEY_FEEDBACK_CLASS
import com.talvovan.base.router.Router
import com.talvovan.base.utils.showToast
import com.talvovan.mine.R
import com.talvovan.mine.widght.SettingItem
import com.talvovan.mine.widght.SettingTitle
import com.talvovan.network.api.form.CONTENT_FEEDBACK
import com.talvovan.network.api.form.EXPERIENCE_FEEDBACK
import com.talvovan.network.api.form.ORDER_FEEDBACK
import com.talvovan.network.api.form.OTHER_FEEDBACK

@Route(path = PAGE_MINE_FEED_BACK)
class FeedBackActivity : BaseMvpActivity<FeedBackActivity, FeedBackPresenter>() {

  /**
   * 判断qq是否可用
   */
  private fun isQQClientAvailable(context: Context): Boolean {
    // Walks the installed package list and returns true at the first entry named
    // com.tencent.mobileqq; a null list or no match gives false.
    val pm: PackageManager = context.packageManager
    // Flag 0 asks for basic package info only, which is enough to compare package names.
    val installedPackages: List<PackageInfo>? = pm.getInstalledPackages(0)
    installedPackages?.let {
      for (packageInfo in it) {
        if (packageInfo.packageName == "com.tencent.mobileqq") {
          return true
        }
      }
    }
    return false
  }

  override fun getLayoutId(): Int = R.layout.activity_feed_back

  override fun initView() {
    findViewById<SettingTitle>(R.id.st_title)?.setBackListener { setBack() }
    findViewById<SettingItem>(R.id.si_experience)?.setOnClickListener {
      Tracker.onClick(it)
      // Inside toPage the lambda's it is the routing postcard, not the clicked view. The class
      // string is the only thing that sets this row apart from the other three.
      Router.toPage(PAGE_MINE_FEED_BACK_FORM) {
        it.withString(ROUTER_KEY_FEEDBACK_CLASS, EXPERIENCE_FEEDBACK)
      }
    }
    findViewById<SettingItem>(R.id.si_content)?.setOnClickListener {
      Tracker.onClick(it)
      Router.toPage(PAGE_MINE_FEED_BACK_FORM) {
        it.withString(ROUTER_KEY_FEEDBACK_CLASS, CONTENT_FEEDBACK)
      }
    }
    findViewById<SettingItem>(R.id.si_other)?.setOnClickListener {
      Tracker.onClick(it)
      Router.toPage(PAGE_MINE_FEED_BACK_FORM) {
        it.withString(ROUTER_KEY_FEEDBACK_CLASS, OTHER_FEEDBACK)
      }
    }
    findViewById<SettingItem>(R.id.si_order)?.setOnClickListener {
      Tracker.onClick(it)
      Router.toPage(PAGE_MINE_FEED_BACK_FORM) {
        it.withString(ROUTER_KEY_FEEDBACK_CLASS, ORDER_FEEDBACK)
      }
    }
    findViewById<SettingItem>(R.id.si_contact_us)?.setOnClickListener {
      Tracker.onClick(it)
      // The QQ check runs on every tap, so if QQ is installed while this screen is open, the next
      // tap picks it up. Without QQ, the tap only shows a toast asking the user to install it.
      if (isQQClientAvailable(this)) {
        // ACTION_VIEW with the mqqwpa scheme hands the URI to whichever app handles that scheme.
        startActivity(
            Intent(Intent.ACTION_VIEW,
                Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=1234567890&version=1")))
      } else {
        showToast("请安装QQ客户端")
      }
    }
  }

  override fun onPause() {
    super.onPause()
    markPage("客服中心", false)
  }

  override fun onResume() {
    super.onResume()
    markPage("客服中心", true)
  }

  override fun createPresenter(): FeedBackPresenter = FeedBackPresenter()

  override fun initData() {
  }
}
