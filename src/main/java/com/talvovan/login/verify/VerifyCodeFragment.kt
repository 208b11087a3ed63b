/*
 * Screen where the user enters the SMS code for the phone number passed in the route arguments. On
 * entry it shows the number, marks the code as sent and starts a 60-second countdown. The
 * countdown is driven by a tick registered on GlobalTimer while the page is resumed, and when it
 * runs out the resend button appears. A finished code is sent to the presenter's login, and a
 * four-character number found on the clipboard shows a paste button. loginFailed clears the input,
 * and loginSuccess passes control to LoginActivity.
 */
package com.talvovan.login.verify

import android.annotation.SuppressLint
import android.content.ClipboardManager
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bytedance.applog.tracker.Tracker
import com.talvovan.analysis.markPage
import com.talvovan.analysis.markPoint
import com.talvovan.base.router.fragment.BaseRouterFragment
import com.talvovan.base.utils.ClipboardHelper
import com.talvovan.base.utils.GlobalTimer
import com.talvovan.base.utils.moreThanZero
import com.talvovan.base.utils.resString
import com.talvovan.base.utils.runInCatch
import com.talvovan.base.utils.runInMain
import com.talvovan.base.utils.showToast
import com.talvovan.login.LoginActivity
import com.talvovan.login.R
import com.talvovan.login.onekey.AuthVerifyManager
import com.talvovan.login.router.LOGIN_PAGE_VERIFY_CODE
import com.talvovan.login.router.ROUTER_KEY_PHONE
import com.talvovan.login.widget.VerifyCodeEditText2

class VerifyCodeFragment : BaseRouterFragment<VerifyCodeFragment, VerifyCodePresenter>() {
    /**
     * Seconds left. countDown(true) sets it to countDownNumber, and every tick lowers it while the
     * page is resumed.
     */
    private var countDownTime = 0
    private val countDownNumber = 60
    private var phoneNumber: String? = null
    /**
     * Last code accepted by checkClip, which the paste button types into the input. checkClip only
     * ever sets it, and never resets it or hides the button.
     */
    private var clipCode = ""
    /**
     * Makes the input analytics point fire on the first keystroke only. initView resets it when a
     * phone is present.
     */
    private var isFirst = true
    private var clipListener: ClipboardManager.OnPrimaryClipChangedListener? = null

    override fun getLayoutId(): Int = R.layout.fragment_verify_code


    @SuppressLint("SetTextI18n")
    private val tickListener = Runnable {
        countDownTime--
        runInMain {
            if (countDownTime in 0..countDownNumber) {
                requireView().findViewById<TextView>(R.id.tv_count_down_time)?.let {
                    it.text = "${countDownTime}s"
                }
            } else if (countDownTime <= 0) {
                countDown(false)
            }
        }
    }

    override fun initView(view: View) {
        this.requireView().findViewById<ImageView>(R.id.iv_back)?.setOnClickListener {
            Tracker.onClick(it)
            this.fragmentRouter.pageBack()
            markPoint("signin_click") {
                it["is_getmobile_success"] = AuthVerifyManager.enable
                it["button_click"] = "返回"
                it["is_success"] = "be_null"
                it["fail_reason"] = "be_null"
            }
        }
        // Runs only if the route supplied a phone. Without one the countdown never starts and
        // countDownTime stays 0, so the first tick gives -1 and shows the resend button.
        val phone = arguments?.getString(ROUTER_KEY_PHONE)
        if (phone != null) {
            this.phoneNumber = phone
            this.requireView().findViewById<TextView>(R.id.tv_phone)?.let {
                it.text = phone
            }
            // The page marks the code as already sent when it opens; it sends a code itself only
            // on resend.
            sendVerifyCodeSuccess()
            countDown(true)
            // Reached only for an empty string, because a null phone skips this whole block.
            if (phoneNumber.isNullOrEmpty()) {
                showToast("无法获取手机号，请返回上一页重试")
            }
            isFirst = true
        }
        // With no phone number, a finished code is ignored.
        this.requireView().findViewById<VerifyCodeEditText2>(R.id.vce_code_input)?.setOnInputFinishListener { verifyCode ->
            this.phoneNumber?.let {
                mPresenter.login(it, verifyCode)
            }
        }
        this.requireView().findViewById<VerifyCodeEditText2>(R.id.vce_code_input)?.setOnInputListener { input ->
            if (isFirst) {
                markPoint("signin_click") {
                    it["is_getmobile_success"] = AuthVerifyManager.enable
                    it["button_click"] = "输入短信验证码"
                    it["is_success"] = "be_null"
                    it["fail_reason"] = "be_null"
                }
                isFirst = false
            }
        }
        // Resend shows the sending text and asks the presenter to send, but it does not restart
        // the countdown; the resend button stays until countDown(true) is called again.
        this.requireView().findViewById<TextView>(R.id.tv_count_down_resend)?.setOnClickListener {
            Tracker.onClick(it)
            this.phoneNumber?.let {
                verifyCodeSmsSending()
                mPresenter.sendVerifyCode(it)
            }
        }

        // Clipboard changes re-run the code check while this view exists; onDestroyView removes
        // the listener.
        clipListener = ClipboardHelper.listenClip { checkClip() }

        this.requireView().findViewById<FrameLayout>(R.id.fl_paste)?.setOnClickListener {
            Tracker.onClick(it)
            requireView().findViewById<VerifyCodeEditText2>(R.id.vce_code_input)?.inputCode(
                clipCode
            )
        }

    }

    override fun initData() {
    }

    override fun createPresenter(): VerifyCodePresenter = VerifyCodePresenter()


    /**
     * Only swaps which of the countdown label and the resend button is visible, and on start
     * resets the seconds. The ticking itself comes from tickListener, registered in onResume.
     */
    fun countDown(start: Boolean) {
        if (start) {
            countDownTime = countDownNumber
            this@VerifyCodeFragment.requireView()
                .findViewById<TextView>(R.id.tv_count_down_time)?.visibility = View.VISIBLE
            this@VerifyCodeFragment.requireView()
                .findViewById<TextView>(R.id.tv_count_down_resend)?.visibility = View.GONE
        } else {
            this@VerifyCodeFragment.requireView()
                .findViewById<TextView>(R.id.tv_count_down_time)?.visibility = View.GONE
            this@VerifyCodeFragment.requireView()
                .findViewById<TextView>(R.id.tv_count_down_resend)?.visibility = View.VISIBLE
        }
    }

    fun sendVerifyCodeSuccess() {
        this@VerifyCodeFragment.requireView()
            .findViewById<TextView>(R.id.tv_send_state)?.text = resString(R.string.verify_code_has_send)
    }

    private fun verifyCodeSmsSending() {
        this@VerifyCodeFragment.requireView()
            .findViewById<TextView>(R.id.tv_send_state)?.text = resString(R.string.verify_code_sending)
    }

    // 登录失败时清空已输入的验证码
    fun loginFailed() {
        this@VerifyCodeFragment.requireView()
            .findViewById<VerifyCodeEditText2>(R.id.vce_code_input)?.clear()
    }

    // 登录成功后回到Activity处理
    fun loginSuccess() {
        (this@VerifyCodeFragment.activity as? LoginActivity)?.loginSuccess()
    }

    override fun getPageRouter(): String = LOGIN_PAGE_VERIFY_CODE

    /**
     * Clears the typed code and stops ticking while paused. countDownTime is kept, so after
     * onResume the count goes on from where it stopped, without counting the paused time.
     */
    override fun onPause() {
        super.onPause()
        markPage("验证码校验页", false)
        this@VerifyCodeFragment.requireView()
            .findViewById<VerifyCodeEditText2>(R.id.vce_code_input)?.clear()
        GlobalTimer.remove(tickListener)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clipListener?.let { ClipboardHelper.removeClipListener(it) }
    }

    override fun onResume() {
        super.onResume()
        markPage("验证码校验页", true)
        // Checks again on return, because a code may have been copied while the page was paused.
        checkClip()
        GlobalTimer.add(tickListener)
    }

    /**
     * A clip counts as a code only if the whole string parses as an Int that passes moreThanZero
     * and is exactly four characters long. toInt throws on non-numeric text, so that check runs
     * inside runInCatch. Example: "0427" parses to 427 and has four characters, so it is accepted;
     * "12345" fails the length check.
     */
    private fun checkClip() {
        val clip = ClipboardHelper.paste()?.toString()
        var isCode = false
        runInCatch {
            if (clip?.toInt().moreThanZero()) {
                if (clip != null && clip.length == 4) {
                    isCode = true
                }
            }
        }
        // A miss leaves the paste button and the earlier clipCode as they were.
        if (isCode) {
            this@VerifyCodeFragment.requireView()
                .findViewById<FrameLayout>(R.id.fl_paste)?.visibility = View.VISIBLE
            clipCode = clip ?: ""
        }
    }
}
