/*
 * Collects a reason and a contact number for closing the account, checks them, and passes them to
 * DestroyAccountPresenter.submit. The screen closes only when the presenter reports success. A
 * text watcher keeps a length counter under the reason field, and resume and pause report the page
 * to markPage.
 */
package com.talvovan.mine.page.destroyaccount

import android.annotation.SuppressLint
import android.widget.EditText
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.bytedance.applog.tracker.Tracker
import com.talvovan.analysis.markPage
import com.talvovan.base.adapter.TextWatchAdapter
import com.talvovan.base.mvp.BaseMvpActivity
import com.talvovan.base.router.PAGE_MINE_SETTING_DESTROY_ACCOUNT
import com.talvovan.base.utils.showToast
import com.talvovan.mine.R
import com.talvovan.mine.widght.SettingTitle

@Route(path = PAGE_MINE_SETTING_DESTROY_ACCOUNT)
class DestroyAccountActivity : BaseMvpActivity<DestroyAccountActivity, DestroyAccountPresenter>() {

  /**
   * The counter's upper bound; any longer text shows the counter capped at 200/200.
   */
  private val maxOpinionsLength = 200

  override fun getLayoutId(): Int = R.layout.activity_destroy_account

  override fun initView() {
    findViewById<SettingTitle>(R.id.st_title)?.setBackListener { setBack() }
    findViewById<EditText>(R.id.et_reason)?.addTextChangedListener(object : TextWatchAdapter() {
      @SuppressLint("SetTextI18n")
      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Counter examples: typing "  abc " (6 characters) shows 3/200 because the displayed
        // number is the trimmed length. At 201 characters the else branch shows 200/200, and an
        // empty field shows 0/200.
        when {
          s?.length!! > 0 -> {
            if (s.length <= maxOpinionsLength) {
              findViewById<TextView>(R.id.tv_length_opinions)?.text =
                  "${s.toString().trim().length}/${maxOpinionsLength}"
            } else {
              findViewById<TextView>(R.id.tv_length_opinions)?.text =
                  "${maxOpinionsLength}/${maxOpinionsLength}"
            }
          }
          else -> findViewById<TextView>(R.id.tv_length_opinions)?.text =
              "0/$maxOpinionsLength"
        }
      }
    })
    // Each tap reports the click to the applog Tracker before validation runs.
    findViewById<TextView>(R.id.tv_submit)?.setOnClickListener {
      Tracker.onClick(it)
      submit()
    }
  }

  /**
   * The checks run in order and stop at the first failure with a toast: an empty reason, then a
   * reason of 10 or fewer characters (10 is rejected, 11 accepted), then an empty contact number.
   */
  private fun submit() {
    findViewById<EditText>(R.id.et_reason)?.text.toString().let {
      if (it.isEmpty()) {
        showToast("请先填写\"注销原因\"")
        return
      } else if (it.length <= 10) {
        showToast("请填写\"注销原因\"10个字以上")
        return
      }
    }
    findViewById<EditText>(R.id.et_contact_number)?.text.toString().let {
      if (it.isEmpty()) {
        showToast("请先填写联系方式")
        return
      }
    }
    // Both fields are read again here rather than reusing the checked values. finish runs only
    // when the callback gets true, so after a failure the user keeps their input and can submit
    // again.
    presenter.submit(findViewById<EditText>(R.id.et_reason)?.text.toString(),
        findViewById<EditText>(R.id.et_contact_number)?.text.toString()) {
      if (it) finish()
    }
  }

  override fun onPause() {
    super.onPause()
    markPage("账户注销", false)
  }

  override fun onResume() {
    super.onResume()
    markPage("账户注销", true)
  }

  override fun createPresenter(): DestroyAccountPresenter = DestroyAccountPresenter()

  override fun initData() {
  }
}
