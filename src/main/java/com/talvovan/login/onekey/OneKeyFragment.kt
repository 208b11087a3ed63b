/*
 * Runs a login screen that tries one-key phone login first and falls back to an SMS verification
 * code. initData asks AuthVerifyManager for the device's phone info, fills the number and
 * agreement links on success, and then reveals the input through loadFinish and refreshUI. The
 * currentIsOneKey flag is shared by every handler and decides what the login button does. In
 * one-key mode the button calls startAuth, either directly or through the agreement dialog. In SMS
 * mode it validates the typed number and asks the presenter to send a code.
 */
package com.talvovan.login.onekey

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import com.talvovan.analysis.markPage
import com.talvovan.analysis.markPoint
import com.talvovan.base.router.Router
import com.talvovan.base.router.fragment.BaseRouterFragment
import com.talvovan.base.utils.KeyboardHelper
import com.talvovan.base.utils.PropertyConfig
import com.talvovan.base.utils.isPhoneNumber
import com.talvovan.base.utils.resColor
import com.talvovan.base.utils.setHintTextSize
import com.talvovan.base.utils.showToast
import com.talvovan.base.utils.spanClick
import com.talvovan.base.weight.LoadingDialog
import com.talvovan.base.weight.dialog.AppDialogFragment
import com.talvovan.login.LoginActivity
import com.talvovan.login.R
import com.talvovan.login.router.LOGIN_PAGE_ONE_KEY
import com.talvovan.login.router.LOGIN_PAGE_VERIFY_CODE
import com.talvovan.login.router.ROUTER_KEY_PHONE
import kotlinx.android.synthetic.main.fragment_login_by_one_key.*

class OneKeyFragment : BaseRouterFragment<OneKeyFragment, OneKeyPresenter>() {

    override fun getLayoutId(): Int {
        return R.layout.fragment_login_by_one_key
    }

    override fun getPageRouter(): String {
        return LOGIN_PAGE_ONE_KEY
    }

    // True selects one-key mode. It is set false when phone-info init fails or when the user taps
    // the number field, and nothing here sets it back to true afterwards.
    var currentIsOneKey = true

    // When one-key mode is already off, the lookup is skipped and the UI goes straight to the SMS
    // layout.
    override fun initData() {
        if (currentIsOneKey) {
            AuthVerifyManager.getPhoneInfo { code, result, time ->
                val phoneInfo = AuthVerifyManager.parsePhoneInfo(result)
                // If parsing yields null, neither branch runs and currentIsOneKey keeps its value,
                // but loading still finishes below.
                if (phoneInfo != null) {
                    if (SanyanContacts.ERROR_CODE_INIT_FINISH == code) {
                        markPoint("signin_click") { p ->
                            p.put("is_getmobile_success", AuthVerifyManager.enable)
                            p.put("button_click", "初始化")
                            p.put("is_success", true)
                            p.put("fail_reason", "be_null")
                        }
                        currentIsOneKey = true
                        // The ?. calls do nothing if the view is not found, for example when the
                        // callback arrives after the view is gone.
                        et_phone_number?.setText(phoneInfo.number)
                        initProxy(phoneInfo)
                    } else {
                        currentIsOneKey = false
                        markPoint("signin_click") { p ->
                            p.put("is_getmobile_success", AuthVerifyManager.enable)
                            p.put("button_click", "初始化")
                            p.put("is_success", false)
                            // Falls back to "be_null" when no error message can be parsed from the
                            // result.
                            p.put("fail_reason", AuthVerifyManager.parseErrorMsg(phoneInfo, result) ?: "be_null")
                        }
                    }
                }
                // Runs for every callback outcome, so the loading state always ends once the
                // lookup answers.
                loadFinish()
                refreshUI()
            }
        } else {
            loadFinish()
            refreshUI()
        }
    }

    override fun createPresenter(): OneKeyPresenter {
        return OneKeyPresenter()
    }

    // Closes the loading dialog that startAuth left open. Nothing more happens if the host is not
    // a LoginActivity.
    fun loginSuccess() {
        LoadingDialog.cancelDialogForLoading()
        (activity as? LoginActivity)?.loginSuccess()
    }

    override fun onPause() {
        super.onPause()
        markPage("登录页", false)
    }

    override fun onResume() {
        super.onResume()
        markPage("登录页", true)
    }

    fun toLoginByVerifyCode(phoneNumber: String) {
        val intent = Intent().apply {
            putExtra(ROUTER_KEY_PHONE, phoneNumber)
        }
        // The phone number travels to the verify-code page under ROUTER_KEY_PHONE.
        fragmentRouter.toPage(LOGIN_PAGE_VERIFY_CODE, intent)
    }

    fun initProxy(phoneInfo: AuthVerifyManager.PhoneInfo) {
        // Wraps the carrier's protocol name in the same 《》 brackets as the two literal titles, so
        // it can serve as a link key like them.
        val phoneAuth = "《${phoneInfo.protocolName}》"
        // One map feeds both the inline text and the dialog body, so the bracketed titles in both
        // strings are written to match these keys.
        val linkMap = hashMapOf(
            "《押题库隐私条款》" to { _: String ->
                Router.showProxy(PropertyConfig.secrecyPrivacyAgreement(), "用户隐私协议")
            },
            "《押题库用户协议》" to { _: String ->
                Router.showProxy(PropertyConfig.secrecyUserAgreement(), "用户协议")
            },
            phoneAuth to { _: String ->
                Router.toWebView(phoneInfo.protocolUrl ?: "", true, true, "", false)
            }
        )
        tv_proxy?.text = String.format("同意${phoneAuth}和《押题库用户协议》、《押题库隐私条款》").spanClick(linkMap, resColor(R.color.theme_color))
        // A transparent highlight keeps a tapped link from showing a coloured background.
        tv_proxy?.highlightColor = resColor(android.R.color.transparent)
        // Clickable spans in a TextView only receive taps with a link movement method installed.
        tv_proxy?.movementMethod = LinkMovementMethod.getInstance()
        val proxyContent = ("为了保障您的合法权益，请您在登录前仔细阅读并同意以下协议" + phoneAuth +
                "和《押题库用户协议》、《押题库隐私条款》，未注册的手机号将自动完成账户注册。").spanClick(linkMap, resColor(R.color.theme_color))
        // The dialog body is filled only here, that is, only after phone info was parsed with the
        // init-finish code.
        proxyDialog.contentSpan(proxyContent)
    }

    private val proxyDialog: AppDialogFragment
            by lazy {
                // Built lazily on first use, either from initProxy or from the login button. The
                // agree action starts authorization, while the disagree action only logs the
                // event.
                AppDialogFragment(true)
                    .cancelable(false)
                    .title("用户协议与隐私政策")
                    .contentGravity(Gravity.START)
                    .cancelable(true)
                    .first("同意")
                    .rightBold(true)
                    .first {
                        markPoint("signin_click") {
                            it.put("is_getmobile_success", AuthVerifyManager.enable)
                            it.put("button_click", "协议弹窗同意按钮")
                            it.put("is_success", "be_null")
                            it.put("fail_reason", "be_null")
                        }
                        startAuth()
                    }
                    .second("不同意")
                    .second {
                        markPoint("signin_click") {
                            it.put("is_getmobile_success", AuthVerifyManager.enable)
                            it.put("button_click", "协议弹窗不同意按钮")
                            it.put("is_success", "be_null")
                            it.put("fail_reason", "be_null")
                        }
                    }
            }

    private fun startAuth() {
        // The loading dialog stays up on success and is closed by loginSuccess. The failure
        // branch, or a success without a token, closes it here.
        LoadingDialog.showDialogForLoading(requireContext(), true)
        AuthVerifyManager.toAuth { code, result ->
            if (code == SanyanContacts.SUCCESS) {
                // A null info or a null token both lead to the cancel branch.
                val info = AuthVerifyManager.parseTokenInfo(result)
                // With no parsed token, no login call is made and the loading dialog is closed.
                info?.token?.let { mPresenter.login(it) } ?: LoadingDialog.cancelDialogForLoading()
            } else {
                LoadingDialog.cancelDialogForLoading()
                // When the message cannot be parsed, the toast shows the raw result string
                // instead.
                AuthVerifyManager.parsePhoneInfo(result)?.message.let {
                    showToast(it ?: result)
                }
            }
        }
    }

    // Only one-key mode makes the field non-focusable, so taps fall through to its click listener.
    // It also shows the agreement checkbox and text, which SMS mode hides.
    fun refreshUI() {
        if (currentIsOneKey) {
            et_phone_number?.isFocusable = false
            et_phone_number?.isFocusableInTouchMode = false
            tv_login_btn?.text = "一键登录"
            cb_proxy?.visibility = VISIBLE
            tv_proxy?.visibility = VISIBLE
        } else {
            et_phone_number?.isFocusable = true
            et_phone_number?.isFocusableInTouchMode = true
            tv_login_btn?.text = "获取短信验证码"
            cb_proxy?.visibility = GONE
            tv_proxy?.visibility = GONE
        }
    }

    private fun checkPhone(): String? {
        // Spaces are stripped first, so a formatted number like "138 0000 0000" is checked as
        // "13800000000".
        val phone = et_phone_number?.text?.toString()?.replace(" ", "")
        if (phone.isNullOrEmpty()) {
            showToast("请先输入手机号")
            return null
        }
        if (!phone.isPhoneNumber()) {
            showToast("请输入正确的手机号")
            return null
        }
        return phone
    }

    // Swaps the loading animation and hint for the number field and icon, and enables the login
    // button.
    fun loadFinish() {
        lav_loading?.visibility = GONE
        tv_hint_mobile_loading?.visibility = GONE
        et_phone_number?.visibility = VISIBLE
        iv_input_icon?.visibility = VISIBLE
        tv_login_btn?.isEnabled = true
    }

    override fun initView(view: View) {
        cb_proxy?.setOnClickListener {
            markPoint("signin_click") {
                it.put("is_getmobile_success", AuthVerifyManager.enable)
                it.put("button_click", "协议勾选")
                it.put("is_success", cb_proxy?.isChecked ?: false)
                it.put("fail_reason", "be_null")
            }
        }
        et_phone_number?.setHintTextSize(16F)
        // Acts only in one-key mode, switching the screen to SMS entry and opening the keyboard on
        // the field.
        et_phone_number?.setOnClickListener {
            if (this@OneKeyFragment.currentIsOneKey) {
                markPoint("signin_click") {
                    it.put("is_getmobile_success", AuthVerifyManager.enable)
                    it.put("button_click", "手机号输入框")
                    it.put("is_success", "be_null")
                    it.put("fail_reason", "be_null")
                }
                // Clearing the text fires afterTextChanged with "", which in SMS mode disables the
                // button and hides the input icon.
                et_phone_number?.setText("")
                tv_login_btn?.isEnabled = false
                this@OneKeyFragment.currentIsOneKey = false
                refreshUI()
                tv_login_btn?.text = "获取短信验证码"
                this@OneKeyFragment.et_phone_number?.requestFocus()
                // The !! assumes the field exists whenever this listener fires.
                KeyboardHelper.openKeyBoard(this@OneKeyFragment.et_phone_number!!)
            }
        }
        et_phone_number?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // In one-key mode any text change enables the button. In SMS mode the button is
            // enabled only for a valid number, and the keyboard is hidden as soon as the number
            // becomes valid.
            override fun afterTextChanged(editable: Editable?) {
                if (this@OneKeyFragment.currentIsOneKey) {
                    tv_login_btn?.isEnabled = true
                } else {
                    val phone = editable?.toString()
                    if (phone != null && phone.isPhoneNumber()) {
                        KeyboardHelper.hideKeyBoard(this@OneKeyFragment.et_phone_number!!)
                        tv_login_btn?.isEnabled = true
                    } else {
                        tv_login_btn?.isEnabled = false
                    }
                }
                // The return exits afterTextChanged only, so empty text hides the icon and any
                // other text shows it.
                editable?.toString()?.let {
                    if (it.isEmpty()) {
                        iv_input_icon?.visibility = GONE
                        return
                    }
                }
                iv_input_icon?.visibility = VISIBLE
            }

        })
        tv_login_btn?.setOnClickListener {
            markPoint("signin_click") {
                it.put("is_getmobile_success", AuthVerifyManager.enable)
                it.put("button_click", "点击一键登录按钮")
                it.put("is_success", "be_null")
                it.put("fail_reason", "be_null")
            }
            if (this@OneKeyFragment.currentIsOneKey) {
                // A checked agreement box skips the dialog. Otherwise the dialog's agree button
                // reaches startAuth instead.
                if (cb_proxy?.isChecked == true) {
                    // 直接登录
                    startAuth()
                } else {
                    proxyDialog.show(childFragmentManager)
                }
            } else {
                // checkPhone already showed a toast when it returns null, so no request is sent in
                // that case.
                checkPhone()?.let {
                    mPresenter.sendVerifyCode(it)
                }
            }
        }
    }

}
