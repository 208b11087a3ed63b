/*
 * Hosts the login flow as fragment pages inside a routed container. initView injects route
 * parameters, registers the one-key and verify-code pages, builds a LoginRouterManager on
 * fragmentRouter and opens the one-key page, then fades out the splash. On success the activity
 * sets a flag, notifies listeners, reports to the server and closes. setBack uses that flag so
 * that cancellation is reported only when login did not succeed.
 */
package com.talvovan.login

import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.AccelerateInterpolator
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.talvovan.analysis.markPointFlush
import com.talvovan.base.router.PAGE_LOGIN_MAIN
import com.talvovan.base.router.ROUTER_KEY_LOGIN_BY_ONE_KEY
import com.talvovan.base.router.Router
import com.talvovan.base.router.fragment.BaseRouterFragmentActivity
import com.talvovan.base.utils.showToast
import com.talvovan.login.onekey.OneKeyFragment
import com.talvovan.login.router.LOGIN_PAGE_ONE_KEY
import com.talvovan.login.router.LOGIN_PAGE_VERIFY_CODE
import com.talvovan.login.router.LoginRouterManager
import com.talvovan.login.verify.VerifyCodeFragment
import kotlin.jvm.JvmField

@Route(path = PAGE_LOGIN_MAIN)
class LoginActivity : BaseRouterFragmentActivity<LoginActivity, LoginPresenter>() {

    @JvmField
    @Autowired(name = ROUTER_KEY_LOGIN_BY_ONE_KEY)
    var loginByOneKey: Boolean? = true

    private lateinit var loginRouterManager: LoginRouterManager

    private var loginSuccess = false

    private fun animDisappearSplash(){
        // Takes alpha from 1 to 0 over 300 ms with acceleration. The view stays in the layout and
        // only becomes transparent.
        val animator = ObjectAnimator.ofFloat(findViewById<View>(R.id.cl_splash), "alpha", 1f, 0f)
        animator.duration = 300
        animator.interpolator = AccelerateInterpolator()
        animator.start()
    }

    private fun initPages() {
        addPage(LOGIN_PAGE_ONE_KEY) { OneKeyFragment() }
        addPage(LOGIN_PAGE_VERIFY_CODE) { VerifyCodeFragment() }
    }

    override fun getLayoutId(): Int = R.layout.activity_login

    override fun createPresenter(): LoginPresenter = LoginPresenter()

    override fun getFragmentContainerId(): Int = R.id.frame

    override fun initView() {
        // Runs first so that loginByOneKey holds the routed value before any page reads it.
        Router.injectParam(this)

        initPages()

        // Built after initPages so that the pages it navigates to are already registered.
        loginRouterManager = LoginRouterManager(fragmentRouter)
        loginRouterManager.oneKeyLogin()

        //启动屏消失动画
        animDisappearSplash()
    }

    override fun initData() {
    }

    /**
     * 登录成功
     */
    fun loginSuccess() {
        // Set before finishing so that a later setBack does not also report a cancel.
        loginSuccess = true
        loginRouterManager.notifyLoginSuccessAll()
        showToast("登录成功")
        presenter.reportInfo()
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Flushes any analytics points still pending when the screen is destroyed.
        markPointFlush()
    }

    /**
     * 登录取消
     */
    override fun setBack() {
        super.setBack()
        if (!loginSuccess) {
            loginRouterManager.notifyLoginCancelAll()
        }
    }
}
