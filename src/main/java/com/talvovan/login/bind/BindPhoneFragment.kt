/*
 * Phone-binding page for the router fragment base, which gives its route key, layout and
 * presenter. In initView the send-verification-code button is enabled, and its click opens the
 * one-key login page through fragmentRouter.
 */
package com.talvovan.login.bind

import android.view.View
import android.widget.TextView
import com.talvovan.base.router.fragment.BaseRouterFragment
import com.talvovan.login.R
import com.talvovan.login.router.LOGIN_PAGE_BIND_PHONE
import com.talvovan.login.router.LOGIN_PAGE_ONE_KEY

class BindPhoneFragment : BaseRouterFragment<BindPhoneFragment, BindPhonePresenter>() {
    override fun getPageRouter(): String = LOGIN_PAGE_BIND_PHONE
    override fun getLayoutId(): Int = R.layout.fragment_bind_phone

    override fun createPresenter(): BindPhonePresenter = BindPhonePresenter()

    override fun initView(view: View) {
        // Goes through this.view with !!, so initView must run only once the fragment's view
        // exists; the safe call only covers a missing button.
        this.view!!.findViewById<TextView>(R.id.tv_send_verification_code)?.also {
            it.isEnabled = true
        }
        this.view!!.findViewById<TextView>(R.id.tv_send_verification_code)?.setOnClickListener {
            //跳个最简单的 一键登录
            fragmentRouter.toPage(LOGIN_PAGE_ONE_KEY)
        }

    }

    override fun initData() {

    }
}
