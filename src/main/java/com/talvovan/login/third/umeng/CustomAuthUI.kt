/*
 * Builds the look of the one-key login authorization page and hands it to a UMVerifyHelper.
 * configAuthPage passes one UMAuthUIConfig.Builder through a fixed chain of private section
 * functions, each setting its part and returning the same builder, then creates the config. It
 * then registers a custom XML layout whose other-login view forwards clicks to
 * customAuthUiListener. That listener is read only when the click happens, so it may be set before
 * or after configAuthPage.
 */
package com.talvovan.login.third.umeng

import android.content.pm.ActivityInfo
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import com.talvovan.base.utils.PropertyConfig
import com.talvovan.base.utils.resColor
import com.talvovan.base.utils.resString
import com.talvovan.login.R
import com.umeng.umverify.UMVerifyHelper
import com.umeng.umverify.view.UMAbstractPnsViewDelegate
import com.umeng.umverify.view.UMAuthRegisterXmlConfig
import com.umeng.umverify.view.UMAuthUIConfig

/**
 * 功能描述：自定义授权页面的UI
 */
class CustomAuthUI : ICustomAuthUI {

    /**
     * 授权页其他操作事件监听
     */
    private var customAuthUiListener: CustomAuthUiListener? = null

    override fun configAuthPage(helper: UMVerifyHelper) {
        // Each section returns the builder it received, so order matters only where two sections
        // call the same setter, and the later call wins; navBar and webNavBar both call
        // setNavColor, here with the same white.
        helper.setAuthUIConfig(pageConfig(UMAuthUIConfig.Builder()).let { statusBar(it) }.let { navBar(it) }.let { webNavBar(it) }.let { logo(it) }.let { slogan(it) }.let { number(it) }.let { loginBtn(it) }.let { checkBox(it) }.let { privacy(it) }.let { switchLabel(it) }.create())
        //设置授权页面的自定义复合视图
        helper.addAuthRegisterXmlConfig(UMAuthRegisterXmlConfig.Builder().let { customView(it) }.build())
    }

    override fun release() {
    }

    /**
     * 授权页面的自定义复合视图
     */
    private fun customView(customViewBuilder: UMAuthRegisterXmlConfig.Builder): UMAuthRegisterXmlConfig.Builder {
        // The delegate's onViewCreated gets the view built from layout_one_key_custom; if that
        // view is null or lacks tv_login_by_other, the safe calls skip the wiring and the page has
        // no working other-login entry.
        return customViewBuilder.setLayout(
            R.layout.layout_one_key_custom,
            object : UMAbstractPnsViewDelegate() {
                override fun onViewCreated(view: View?) {
                    val tvLoginByOther = view?.findViewById<View>(R.id.tv_login_by_other)
                    tvLoginByOther?.setOnClickListener {
                        // The field is read at click time, so with no listener set the click does
                        // nothing.
                        customAuthUiListener?.onOtherClick()
                    }
                }
            })
    }

    /**
     * Replaces any earlier listener; passing null makes later other-login clicks do nothing.
     */
    fun setCustomAuthUiListener(listener: CustomAuthUiListener?) {
        this.customAuthUiListener = listener
    }

    /**
     * 页面基本设置
     */
    private fun pageConfig(pageConfigBuilder: UMAuthUIConfig.Builder): UMAuthUIConfig.Builder {
        // The background, like every image in this class, is named by a string rather than an R
        // id.
        return pageConfigBuilder
            .setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            .setPageBackgroundPath("bg_white")
    }

    /**
     * 状态栏
     */
    private fun statusBar(statusBarBuilder: UMAuthUIConfig.Builder): UMAuthUIConfig.Builder {
        return statusBarBuilder
            .setStatusBarColor(Color.WHITE)
            .setLightColor(true)
            .setStatusBarHidden(false)
            .setWebViewStatusBarColor(Color.WHITE)
    }

    /**
     * 授权页导航栏
     */
    private fun navBar(navBarBuilder: UMAuthUIConfig.Builder): UMAuthUIConfig.Builder {
        return navBarBuilder
            .setNavColor(Color.WHITE)
            .setNavText("")
            .setNavReturnHidden(false)
            .setNavReturnImgPath("icon_back")
            .setNavReturnImgWidth(24)
            .setNavReturnImgHeight(24)
            .setNavReturnScaleType(ImageView.ScaleType.CENTER_INSIDE)
    }

    /**
     * 协议web页面导航栏
     */
    private fun webNavBar(webNavBarBuilder: UMAuthUIConfig.Builder): UMAuthUIConfig.Builder {
        return webNavBarBuilder
            .setNavColor(Color.WHITE)
            .setWebNavReturnImgPath("icon_back")
            .setWebSupportedJavascript(true)
    }

    /**
     * logo
     */
    private fun logo(logoBuilder: UMAuthUIConfig.Builder): UMAuthUIConfig.Builder {
        // Uses apply instead of chained calls but still returns the same builder. FIT_XY stretches
        // the image to the 124 by 124 box, which can distort a logo that is not square.
        return logoBuilder.apply {
            setLogoHidden(false)
            setLogoHeight(124)
            setLogoWidth(124)
            setLogoImgPath("img_logo")
            setLogoScaleType(ImageView.ScaleType.FIT_XY)
            setLogoOffsetY(73)
        }
    }

    /**
     * slogan
     */
    private fun slogan(sloganBuilder: UMAuthUIConfig.Builder): UMAuthUIConfig.Builder {
        return sloganBuilder
            .setSloganHidden(true)
    }

    /**
     * 勾选框
     */
    private fun checkBox(checkBoxBuilder: UMAuthUIConfig.Builder): UMAuthUIConfig.Builder {
        // The agreement box starts unchecked through setPrivacyState(false), and its checked and
        // unchecked images are chosen by name.
        return checkBoxBuilder
            .setCheckboxHidden(false)
            .setCheckedImgPath("icon_check")
            .setUncheckedImgPath("icon_un_check")
            .setCheckBoxWidth(36)
            .setCheckBoxHeight(36)
            .setPrivacyState(false)
            .setProtocolGravity(Gravity.START)
    }

    /**
     * 用户协议
     */
    private fun privacy(privacyBuilder: UMAuthUIConfig.Builder): UMAuthUIConfig.Builder {
        // Each app agreement pairs a localized title with a URL from PropertyConfig.
        // setAppPrivacyColor gets grey #999999 first and the theme color second. The hint, prefix
        // and suffix text comes from string resources, so wording changes belong there.
        return privacyBuilder
            .setAppPrivacyOne(resString(R.string.title_user_agreement), PropertyConfig.secrecyUserAgreement())
            .setAppPrivacyTwo(resString(R.string.title_privacy_agreement), PropertyConfig.secrecyPrivacyAgreement())
            .setAppPrivacyColor(Color.parseColor("#999999"), resColor(R.color.theme_color))
            .setPrivacyTextSize(11)
            .setPrivacyMargin(30)
            .setPrivacyBefore(resString(R.string.privacy_hint))
            .setPrivacyOffsetY_B(40)
            .setVendorPrivacyPrefix(resString(R.string.privacy_prefix))
            .setVendorPrivacySuffix(resString(R.string.privacy_suffix))
            .setProtocolLayoutGravity(Gravity.CENTER_HORIZONTAL)
    }

    /**
     * 手机号
     */
    private fun number(numberBuilder: UMAuthUIConfig.Builder): UMAuthUIConfig.Builder {
        // With these values the logo's offset 73 plus height 124 ends at 197, the number field
        // sits at 291, and the button's offset 343 plus height 48 ends at 391, so moving one item
        // may mean shifting the others.
        return numberBuilder
            .setNumberColor(Color.parseColor("#313233"))
            .setNumberSize(20)
            .setNumberLayoutGravity(Gravity.CENTER_HORIZONTAL)
            .setNumFieldOffsetY(291)
    }

    /**
     * 登录按钮
     */
    private fun loginBtn(loginBtnBuilder: UMAuthUIConfig.Builder): UMAuthUIConfig.Builder {
        return loginBtnBuilder
            .setLogBtnText(resString(R.string.one_key_login))
            .setLogBtnTextColor(Color.WHITE)
            .setLogBtnTextSize(16)
            .setLogBtnHeight(48)
            .setLogBtnWidth(-1)
            .setLogBtnMarginLeftAndRight(55)
            .setLogBtnLayoutGravity(Gravity.CENTER_HORIZONTAL)
            .setLogBtnBackgroundPath("bg_circle_theme_color")
            .setLogBtnOffsetY(343)
            .setLogBtnToastHidden(false)
    }

    /**
     * 切换到其他方式入口控制
     */
    private fun switchLabel(switchLabelBuilder: UMAuthUIConfig.Builder): UMAuthUIConfig.Builder {
        // Hides the SDK's own switch entry; the other-login route is the tv_login_by_other view
        // wired in customView.
        return switchLabelBuilder
            .setSwitchAccHidden(true)
    }


}
