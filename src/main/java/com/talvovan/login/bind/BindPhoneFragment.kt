package com.talvovan.login.bind

import android.view.View
import android.widget.TextView
import com.talvovan.base.router.fragment.BaseRouterFragment
import com.talvovan.login.R

/**
 * The send-code view acts as a shortcut to the one-key login page.
 */
class BindPhoneFragment : BaseRouterFragment<BindPhoneFragment, BindPhonePresenter>() {
    override fun getPageRouter(): String = "page_bind_phone"
    override fun getLayoutId(): Int = R.layout.fragment_bind_phone

    override fun createPresenter(): BindPhonePresenter = BindPhonePresenter()

    override fun initView(view: View) {
        // Enabled here so the click handler below can fire.
        this.view!!.findViewById<TextView>(R.id.tv_send_verification_code)?.also {
            if(it is TextView){
                it.isEnabled = true
            }
        }
        // Tapping opens "page_one_key" and sends no code.
        this.view!!.findViewById<TextView>(R.id.tv_send_verification_code)?.setOnClickListener {
            //跳个最简单的 一键登录
            fragmentRouter.toPage("page_one_key")
        }

    }

    override fun initData() {

    }
}
