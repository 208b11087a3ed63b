/*
 * Runs the phone-number login page. The fragment wires up its views and checks the typed number.
 * It then hands the number to its presenter. The presenter sends the SMS code request and, on
 * success, calls back toLoginByVerifyCode to open the verify-code page. checkPhone must store the
 * number through setPhoneNumber before sendVerifyCode runs, or the presenter sends nothing.
 */
package com.talvovan.login.phone

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.bytedance.applog.tracker.Tracker
import com.talvovan.base.router.fragment.BaseRouterFragment
import com.talvovan.base.utils.isPhoneNumber
import com.talvovan.base.utils.showToast
import com.talvovan.login.R
import com.talvovan.login.router.LOGIN_PAGE_LOGIN_BY_PHONE
import com.talvovan.login.router.LOGIN_PAGE_VERIFY_CODE
import com.talvovan.login.router.ROUTER_KEY_PHONE
import com.talvovan.login.utils.AutoSeparateTextWatcher

class LoginByPhoneFragment : BaseRouterFragment<LoginByPhoneFragment, LoginByPhonePresenter>() {

    override fun getLayoutId(): Int {
        return R.layout.fragment_login_by_phone
    }

    override fun createPresenter(): LoginByPhonePresenter {
        return LoginByPhonePresenter()
    }

    override fun initData() {

    }

    /**
     * Two watchers are added to et_phone, and both receive every edit: the anonymous one sets the
     * field's look and the send button's state, and the AutoSeparateTextWatcher is added after it.
     */
    override fun initView(view: View) {
        requireView().findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            Tracker.onClick(it)
            fragmentRouter.pageBack()
        }
        requireView().findViewById<EditText>(R.id.et_phone)?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(editable: Editable?) {
                // An empty field gives 16sp text, a hidden clear icon and a disabled send button.
                // Any non-empty text, even an invalid number, enables the button, so validity is
                // checked only on click by checkPhone.
                if (editable == null || editable.isEmpty()) {
                    requireView().findViewById<EditText>(R.id.et_phone)?.textSize = 16f
                    requireView().findViewById<ImageView>(R.id.iv_clear)?.visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.tv_send_verification_code)?.isEnabled = false
                } else {
                    requireView().findViewById<EditText>(R.id.et_phone)?.textSize = 20f
                    requireView().findViewById<ImageView>(R.id.iv_clear)?.visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tv_send_verification_code)?.isEnabled = true
                }
            }

        })
        val textWatcher =
            AutoSeparateTextWatcher(requireView().findViewById<EditText>(R.id.et_phone))
        requireView().findViewById<EditText>(R.id.et_phone)?.addTextChangedListener(textWatcher)
        requireView().findViewById<ImageView>(R.id.iv_clear)?.setOnClickListener {
            Tracker.onClick(it)
            // Clearing the text fires afterTextChanged with an empty Editable, which hides this
            // icon again and disables the send button.
            requireView().findViewById<EditText>(R.id.et_phone)?.setText(null)
        }
        requireView().findViewById<TextView>(R.id.tv_send_verification_code)?.setOnClickListener {
            Tracker.onClick(it)
            // sendVerifyCode reads the number that checkPhone just stored. When the check fails, a
            // toast is shown and no request is made.
            if (checkPhone()) {
                mPresenter.sendVerifyCode()
            }
        }
    }

    /**
     * Returns true only for a non-empty number that passes isPhoneNumber after spaces are removed,
     * and then stores it in the presenter. For example, "138 0013 8000" becomes "13800138000"
     * before the check.
     */
    private fun checkPhone(): Boolean {
        var inputNumber = requireView().findViewById<EditText>(R.id.et_phone)?.text?.toString()
        // Only plain spaces are removed; any other separator stays and reaches isPhoneNumber.
        inputNumber = inputNumber?.replace(" ", "")
        if (inputNumber.isNullOrEmpty()) {
            showToast("请先输入手机号")
            return false
        }
        if (!inputNumber.isPhoneNumber()) {
            showToast("请输入正确的手机号")
            return false
        }
        mPresenter.setPhoneNumber(inputNumber)
        return true
    }

    /**
     * Called by the presenter once the server confirms the code was sent; the number reaches the
     * verify-code page under ROUTER_KEY_PHONE.
     */
    fun toLoginByVerifyCode(phoneNumber: String) {
        val intent = Intent().apply {
            putExtra(ROUTER_KEY_PHONE, phoneNumber)
        }
        fragmentRouter.toPage(LOGIN_PAGE_VERIFY_CODE, intent)
    }

    override fun getPageRouter(): String {
        return LOGIN_PAGE_LOGIN_BY_PHONE
    }

}
