/*
 * Runs the app's launch screen: it may show a splash promotion with a three-second skip countdown,
 * takes the user through the agreement dialog and the phone-state permission, and then opens
 * login, subject selection or the main page. Navigation waits on a MergeConditionTask whose lambda
 * is fed three trigger indices: the login-token check (0), the promotion finishing or being
 * skipped (1) and the presenter's time permit (2). onResume asks the presenter to refresh the
 * agreement, then either shows the agreement dialog or continues through afterAgree,
 * requestPermission and afterPermissions. Event-bus messages about login and permission outcomes
 * re-enter this chain or finish the activity.
 */
package com.talvovan.exam.page.splash

import android.annotation.SuppressLint
import android.os.CountDownTimer
import android.view.Gravity
import android.view.View

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.talvovan.analysis.markPage
import com.talvovan.analysis.markPoint
import com.talvovan.analysis.settingMarkUserId
import com.talvovan.base.event.BindEventBus
import com.talvovan.base.event.EVENT_CODE_ALLOW_PERMISSION
import com.talvovan.base.event.EVENT_CODE_CANCEL_PERMISSION
import com.talvovan.base.event.EVENT_CODE_IGNORE_PERMISSION
import com.talvovan.base.event.EVENT_CODE_LOGIN_CANCEL
import com.talvovan.base.event.EVENT_CODE_LOGIN_SUCCESS
import com.talvovan.base.event.EventMessage
import com.talvovan.base.mvp.BaseMvpActivity
import com.talvovan.base.router.Router
import com.talvovan.base.router.entity.StrategyRouter
import com.talvovan.base.utils.LOG
import com.talvovan.base.utils.PropertyConfig
import com.talvovan.base.utils.isAppProxyAgree
import com.talvovan.base.utils.loadImage
import com.talvovan.base.utils.saveAppProxyAgree
import com.talvovan.base.utils.spanClick
import com.talvovan.base.utils.toJsonStr
import com.talvovan.base.utils.patterns.MergeConditionTask
import com.talvovan.base.weight.dialog.AppDialogFragment
import com.talvovan.exam.App
import com.talvovan.exam.R
import com.talvovan.exam.utils.DrainageManager
import com.talvovan.login.onekey.AuthVerifyManager
import com.talvovan.login.utils.getUserInfo
import com.talvovan.login.utils.getUserSubject
import com.talvovan.push.getui.GetuiManager
import kotlinx.android.synthetic.main.activity_splash.*

import kotlin.jvm.JvmField

/**
 * 启动页
 */
@Route(path = "/app/splash")
@BindEventBus
class SplashActivity : BaseMvpActivity<SplashActivity, SplashPresenter>() {

    /**
     * Filled by ARouter through Router.injectParam in initView; any value other than true,
     * including null, lets the splash promotion show.
     */
    @JvmField
    @Autowired(name = "from_logout")
    var fromLogout: Boolean? = false

    private val TAG: String = "SplashActivity"

    override fun createPresenter(): SplashPresenter {
        return SplashPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_splash
    }

    /**
     * Holds the Boolean returned by DrainageManager.screenShow; onResume reads it to decide
     * whether to fire the screen trigger at once.
     */
    private var screenDrainageShowSuccess = false// 开屏引流展示成功

    @SuppressLint("SetTextI18n")
    override fun initView() {
        Router.injectParam(this)
        nextPageTask.clear()// 清空之前的校验数据
        cl_drainage?.setOnClickListener {// 广告布局的点击事件
            markPoint("open_screen_click") {
                it.put("material_url", DrainageManager.screen()?.image_url ?: "be_null")
                it.put("button_click", "广告")
            }
            // The ad's route and H5 URLs are kept so afterLogin can pass them to the main page as
            // JSON; if DrainageManager.screen() is null, the click only logs and fires no trigger.
            DrainageManager.screen()?.let {
                screenClickStrategyRouter = StrategyRouter(it.route_url, it.h5_url, null, null, "开屏页", null)
                nextPageTask.trigger(triggerScreen, true)
            }
        }
        // Skipping fires the same screen trigger as the countdown's end; the timer is not
        // cancelled here, so onFinish can fire it again later.
        tv_countdown?.setOnClickListener {// 可以直接点击取消广告等待
            markPoint("open_screen_click") {
                it.put("material_url", DrainageManager.screen()?.image_url ?: "be_null")
                it.put("button_click", "跳过")
            }
            nextPageTask.trigger(triggerScreen, true)
        }
        // 退出登录后回到启动页时不展示开屏引流
        if (fromLogout != true) {
            // The callback reveals the ad layout, loads the image and starts the countdown, with
            // the text set to 3S up front because onTick truncates to whole seconds.
            screenDrainageShowSuccess = DrainageManager.screenShow { data ->
                markPoint("open_screen_view") {
                    it.put("material_url", data.image_url ?: "be_null")
                }
                cl_drainage?.setVisibility(View.VISIBLE)// 广告布局
                tv_countdown?.setVisibility(View.VISIBLE)// 可跳过等
                iv_drainage?.loadImage(data.image_url)// 广告图片
                tv_countdown?.setText("跳过 3S")
                countdown.start()// 倒计时
            }
        }
    }

    /**
     * 条件合并触发任务
     */
    internal val nextPageTask: MergeConditionTask by lazy {// 开屏加载需要的数据
        // The lambda picks the next page from isLogin, so the token check must set it first; false
        // sends the user to login, whose outcome returns through onEvent.
        MergeConditionTask(3) {
            if (isLogin) {
                afterLogin()
            } else {
                Router.login(anim = false)
            }
        }.apply {
            setOnTriggerListener { index, triggerSuccess ->
                LOG.d(TAG, "MergeConditionTask trigger $index $triggerSuccess")
            }
        }
    }

    /**
     * 开屏广告点击的跳转信息，登录后传给首页
     */
    private var screenClickStrategyRouter: StrategyRouter? = null

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops onFinish from firing the screen trigger after the activity is
        // destroyed.
        countdown.cancel()
    }

    /**
     * 可以跳过 3 秒 按钮倒计时
     */
    val countdown = object : CountDownTimer(3000L, 1000L) {
        @SuppressLint("SetTextI18n")
        override fun onTick(millisUntilFinished: Long) {// 间隔事件,每1000ms触发一次
            // Remaining time is truncated, e.g. 2400 ms left shows 跳过 2S and 999 ms shows 跳过 0S.
            tv_countdown?.text = "跳过 ${millisUntilFinished / 1000}S"
        }

        override fun onFinish() {// 计时结束
            // The end of the countdown counts as the splash promotion being done.
            nextPageTask.trigger(triggerScreen, true)
        }
    }

    override fun initData() {

    }

    override fun <T> onEvent(event: EventMessage<T>) {
        // Login success calls afterLogin directly, bypassing the merge task; cancelling login or
        // the permission closes this screen, while ignoring or allowing the permission continues
        // the chain.
        when (event.code) {
            EVENT_CODE_LOGIN_SUCCESS -> {
                afterLogin()
            }
            EVENT_CODE_LOGIN_CANCEL,
            EVENT_CODE_CANCEL_PERMISSION -> {
                finish()
            }
            EVENT_CODE_IGNORE_PERMISSION,
            EVENT_CODE_ALLOW_PERMISSION -> {
                afterPermissions()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        markPage("启动页",false)
    }

    override fun onResume() {
        super.onResume()
        LOG.d(TAG, "onResume")
        markPage("启动页",true)
        // Without a promotion nothing else fires trigger 1, so it is fired here on each resume.
        if (!screenDrainageShowSuccess) {// 没有开屏引流
            cl_drainage?.setVisibility(View.GONE)// 广告布局
            nextPageTask.trigger(triggerScreen, true)        // 直接跳过开屏任务
        }
        // Runs on every resume, so coming back to this activity re-checks the stored agreement
        // before continuing.
        mPresenter.updateProxy {
            LOG.d(TAG, "updateProxy")
            if (isAppProxyAgree()) {
                afterAgree()
            } else {
                showProxyDialog()
            }
        }
    }

    /**
     * Reached only from the second dialog's 仍不同意 button; leaves the app through Router.exit.
     */
    private fun refuseProxy() {
        LOG.d(TAG, "refuseProxy")
        Router.exit()// 用户不同意
    }

    /**
     * Written by the checkToken callback in afterPermissions and read by the merge task's lambda.
     */
    internal var isLogin: Boolean = false

    /**
     * Trigger indices for nextPageTask, which was built with 3: 0 for the token check, 1 for the
     * splash promotion, 2 for the time permit.
     */
    private val triggerScreen = 1
    private val triggerTimeLimit = 2
    private var triggerToken = 0
    /**
     * Binds the push client and analytics to the stored student id, then routes: a missing or
     * empty subject list leads to /app/selector/exam, otherwise /app/main gets the clicked ad's
     * StrategyRouter as JSON, which is null when no ad was clicked.
     */
    internal fun afterLogin() {
        LOG.d(TAG, "afterLogin")
        GetuiManager.bindUser(getUserInfo()?.stu_id)
        // 记录当前登录的 userId
        settingMarkUserId(getUserInfo()?.stu_id)
        val needSelectSubject = getUserSubject()?.subjects.isNullOrEmpty()
        if (!needSelectSubject) {
            Router.toPage("/app/main") {
                it.withString("strategy_router", screenClickStrategyRouter?.toJsonStr())
                it.withTransition(R.anim.page_fade_enter, R.anim.page_fade_exit)
            }
        } else {
            Router.toPage("/app/selector/exam") {
                it.withTransition(R.anim.page_fade_enter, R.anim.page_fade_exit)
            }
        }
    }

    /**
     * Called from requestPermission's callback and from the permission events; the token result
     * sets isLogin before trigger 0 fires, so the merge task sees the login state.
     */
    internal fun afterPermissions() {
        LOG.d(TAG, "afterPermissions")
        // 已经同意了用户协议 ，初始化相关的第三方信息
        App.afterPhoneStatePermission()
        AuthVerifyManager.accelerate()
        mPresenter.checkToken { success ->
            LOG.d(TAG, "afterPermissions checkToken userIsLogin:${success}")
            isLogin = success
            nextPageTask.trigger(triggerToken, true)
        }
    }

    /**
     * Third-party setup in App.afterAgree happens only after the agreement is stored or accepted;
     * the phone-state permission is requested next.
     */
    private fun afterAgree() {
        LOG.d(TAG, "afterAgree")
        // 已经同意了用户协议 ，初始化相关的第三方信息
        App.afterAgree()
        requestPermission()
    }

    private fun requestPermission() {
        mPresenter.requestPhoneStatePermission {
            afterPermissions()
            // 请求启动页的时间参数
            mPresenter.runAfterTimePermits {
                // Nested in the permission callback, so trigger 2 cannot fire before the
                // permission step has finished.
                nextPageTask.trigger(triggerTimeLimit, true)
            }
        }
    }

    /**
     * Each dialog is created once per activity and reused, so returning from the second dialog
     * reshows the same fragment instance.
     */
    private val proxyDialog by lazy {
        AppDialogFragment().cancelable(false)
    }
    private val prayDialog by lazy {
        AppDialogFragment().cancelable(false)
    }

    private fun showPrayDialog() {
        LOG.d(TAG, "showPrayDialog")
        // Skips showing a fragment dialog while the activity is finishing.
        if (isFinishing) {
            return
        }
        prayDialog.title(mPresenter.getPrayTitle())
                .content(mPresenter.getPrayContent())
                .contentGravity(Gravity.START)
                .first("返回查看")
                .cancelable(false)
                .rightBold(true)
                .first { showProxyDialog() }
                .second("仍不同意")
                .second {
                    // Records the refusal in analytics before exiting.
                    markPoint("agreement") {
                        it.put("is_agreement_accept", false)
                    }
                    refuseProxy()
                }.show(supportFragmentManager, "pray")
    }

    private fun showProxyDialog() {
        LOG.d(TAG, "showProxyDialog")
        if (isFinishing) {
            return
        }
        // Each clickable span in the agreement text, keyed by a presenter constant, opens the
        // matching document page through Router.showProxy.
        proxyDialog.title(mPresenter.getProxyTitle())
                .contentSpan(
                        mPresenter.getProxyContent().spanClick(
                                hashMapOf(
                                        mPresenter.PRIVACY_AGREEMENT to { _: String ->
                                            Router.showProxy(PropertyConfig.secrecyPrivacyAgreement(), "用户隐私协议")
                                        },
                                        mPresenter.USER_AGREEMENT to { _: String ->
                                            Router.showProxy(PropertyConfig.secrecyUserAgreement(), "用户协议")
                                        },
                                        mPresenter.SDK_RULES to { _: String ->
                                            Router.showProxy(PropertyConfig.sdkRules(), "第三方SDK使用规范")
                                        }
                                )
                        )
                ).contentGravity(Gravity.START)
                .cancelable(false)
                .first("同意并继续")
                .rightBold(true)
                .first {
                    // Stores consent first so the next onResume goes straight to afterAgree
                    // instead of showing this dialog again.
                    saveAppProxyAgree(true)
                    markPoint("agreement") {
                        it.put("is_agreement_accept", true)
                    }
                    afterAgree()
                }
                .second("不同意")
                .second {
                    // A refusal is stored as false and a second dialog gives one more chance; its
                    // first button returns to this dialog.
                    saveAppProxyAgree(false)
                    showPrayDialog()
                }.show(supportFragmentManager, "proxy")
    }
}
