/*
 * Shows a routed page that collects a WeChat id or a mobile number for a teacher and submits it
 * through DrainagePresenter. Route parameters arrive as JSON strings, are injected into the
 * annotated fields, and are parsed lazily into a button config (btnParam) and optional preloaded
 * page info (preInfo). initData validates the button, renders preloaded info at once when it names
 * a teacher, and asks the presenter to load the page. loadDrainageInfo stores the page info in
 * currentInfo, and every later step reads currentInfo.isCollectWx to choose WeChat or mobile mode.
 * The submit button validates the agreement checkbox and the input, fills the shared CollectForm,
 * sends it and shows a mode-specific dialog.
 */
package com.talvovan.exam.page.drainage

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.os.Handler
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.bytedance.applog.tracker.Tracker
import com.talvovan.analysis.markPage
import com.talvovan.analysis.markPoint
import com.talvovan.base.adapter.TextWatchAdapter
import com.talvovan.base.mvp.BaseMvpActivity
import com.talvovan.base.router.Router
import com.talvovan.base.runtime.DrainageEnter
import com.talvovan.base.runtime.DrainagePageInfo
import com.talvovan.base.utils.ClipboardHelper
import com.talvovan.base.utils.PropertyConfig
import com.talvovan.base.utils.StatusBarHelper
import com.talvovan.base.utils.dip2px
import com.talvovan.base.utils.getRectColor
import com.talvovan.base.utils.getStatusBarHeight
import com.talvovan.base.utils.loadBitmap
import com.talvovan.base.utils.loadImage
import com.talvovan.base.utils.lookRectIsLight
import com.talvovan.base.utils.objFromJsonStr
import com.talvovan.base.utils.resColor
import com.talvovan.base.utils.resString
import com.talvovan.base.utils.runInCatch
import com.talvovan.base.utils.showToast
import com.talvovan.base.utils.spanClick
import com.talvovan.base.weight.round.RoundedImageView
import com.talvovan.exam.R
import com.talvovan.exam.page.drainage.dialog.AcquiredSuccessDialogFragment
import com.talvovan.exam.page.drainage.dialog.CommitWxDialogFragment
import com.talvovan.login.utils.getUserInfo
import com.talvovan.network.api.form.CollectForm

@Route(path = "/app/drainage/main")
class DrainageActivity : BaseMvpActivity<DrainageActivity, DrainagePresenter>() {

    /**
     * Raw JSON for a preloaded DrainagePageInfo; it is only parsed when preInfo is first read.
     */
    @JvmField
    @Autowired(name = "pre_drainage_info")
    var preDrainageInfoParamStr: String? = null

    /**
     * Source page name, reported as refer_page in the view event, with "be_null" when absent.
     */
    @JvmField
    @Autowired(name = "from")
    var from: String? = null

    /**
     * Raw JSON for the DrainageEnter that btnParam parses; initData ends the page when its btnId
     * is missing.
     */
    @JvmField
    @Autowired(name = "button")
    var btnParamStr: String? = null

    /**
     * Stays null until loadDrainageInfo runs; refreshUi does nothing while it is null, and the
     * click handler then falls back to mobile wording.
     */
    private var currentInfo: DrainagePageInfo? = null

    /**
     * Mirrors the input field through the text watcher; showCommitDialog copies it into the form.
     */
    private var currentInput: String? = null

    /**
     * Filled in stages: exam and subject ids in initData, teacher id in loadDrainageInfo, and the
     * WeChat id or mobile number in showCommitDialog.
     */
    val form = CollectForm()

    /**
     * Built once and reused; jumpWx is posted to the handler so it runs after the dialog's
     * callback has returned, not inside it.
     */
    private val commitWxDialogFragment: CommitWxDialogFragment by lazy {
        CommitWxDialogFragment().listenJumpWx {
            Handler().post { jumpWx() }
        }
    }

    private val commitMobileDialogFragment: AcquiredSuccessDialogFragment by lazy {
        AcquiredSuccessDialogFragment()
    }

    /**
     * Starts from a default DrainagePageInfo that is kept when the parameter is null or parsing
     * yields null.
     */
    private val preInfo: DrainagePageInfo by lazy {
        var info = DrainagePageInfo()
        runInCatch {
            if (preDrainageInfoParamStr != null) {
                objFromJsonStr(preDrainageInfoParamStr!!, DrainagePageInfo::class.java)?.let {
                    info = it
                }
            }
        }
        info
    }

    /**
     * Defaults to DrainageEnter(false), whose btnId is checked in initData.
     */
    private val btnParam: DrainageEnter by lazy {
        var btn = DrainageEnter(false)
        runInCatch {
            if (btnParamStr != null) {
                objFromJsonStr(btnParamStr!!, DrainageEnter::class.java)?.let {
                    btn = it
                }
            }
        }
        btn
    }

    override fun createPresenter(): DrainagePresenter {
        return DrainagePresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_drainage
    }

    /**
     * Style 5 is also the one refreshUi sets when the banner top is dark.
     */
    override fun getStatusBarStyle(): Int {
        return 5
    }

    override fun initData() {
        // Without a button id the page cannot load, so it shows a toast and closes; the return
        // also guards the btnId!! below.
        if (btnParam.btnId == null) {
            showToast("缺少资源配置")
            finish()
            return
        }

        form.exam_id = btnParam.examId
        form.subject_id = btnParam.subjectId

        // Preloaded info with a teacher id is drawn at once; the presenter still receives preInfo
        // in either case.
        if (preInfo.teacherId?.isNotEmpty() == true) {
            loadDrainageInfo(preInfo)
        }
        presenter.loadDrainageInfo(btnParam.btnId!!.toString(), preInfo)
    }

    override fun initView() {
        // Fills the @Autowired fields; btnParam and preInfo read them lazily, so this must happen
        // before either is first used.
        Router.injectParam(this)

        findViewById<ConstraintLayout>(R.id.cl_btn)?.setOnClickListener { view ->
            Tracker.onClick(view)
            // Checks run in a fixed order. Example: unchecked box with empty input gives the
            // combined message; unchecked with text gives the agreement message; checked but empty
            // asks for the id or number.
            if (findViewById<CheckBox>(R.id.cb_check)?.isChecked == false) {
                if (currentInput.isNullOrEmpty()) {
                    if (currentInfo?.isCollectWx == true) {
                        showToast("请先填写微信号，勾选下方协议")
                    } else {
                        showToast("请先填写手机号，勾选下方协议")
                    }
                    return@setOnClickListener
                }
            }

            if (findViewById<CheckBox>(R.id.cb_check)?.isChecked == false) {
                showToast("请先勾选页面下方协议")
                return@setOnClickListener
            }

            if (currentInput.isNullOrEmpty()) {
                if (currentInfo?.isCollectWx == true) {
                    showToast("请先填写您的微信号")
                } else {
                    showToast("请先填写您的手机号")
                }
                return@setOnClickListener
            }

            showCommitDialog()
        }

        findViewById<View>(R.id.clickable_back)?.setOnClickListener { view ->
            Tracker.onClick(view)
            setBack()
        }
        // Empty input uses 16sp text, hides the clear icon and shows the one-tap fill entry; any
        // text switches to 18sp, shows the clear icon and hides the fill entry.
        findViewById<EditText>(R.id.et_input)?.addTextChangedListener(object : TextWatchAdapter() {
            @SuppressLint("SetTextI18n")
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                currentInput = s?.toString()
                if (s.isNullOrEmpty()) {
                    findViewById<EditText>(R.id.et_input)?.textSize = 16f
                    findViewById<ImageView>(R.id.iv_clear)?.visibility = View.GONE
                    findViewById<TextView>(R.id.tv_one_input)?.visibility = View.VISIBLE
                } else {
                    findViewById<EditText>(R.id.et_input)?.textSize = 18f
                    findViewById<ImageView>(R.id.iv_clear)?.visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_one_input)?.visibility = View.GONE
                }
            }
        })
        findViewById<ImageView>(R.id.iv_clear)?.setOnClickListener { view ->
            Tracker.onClick(view)
            // Setting empty text fires the watcher, which also resets currentInput.
            findViewById<EditText>(R.id.et_input)?.setText("")
        }
        // Fills the input with the user's own WeChat id when it is known
        findViewById<TextView>(R.id.tv_one_input)?.setOnClickListener { view ->
            Tracker.onClick(view)
            // A null or empty userWx only gives a toast; otherwise setText fires the watcher, and
            // the cursor moves to the end, so the !! cannot fail.
            if (currentInfo?.userWx.isNullOrEmpty()) {
                showToast("未检测到您的微信，请手动输入")
            } else {
                val userWx = currentInfo?.userWx
                findViewById<EditText>(R.id.et_input)?.setText(userWx)
                findViewById<EditText>(R.id.et_input)?.setSelection(userWx!!.length)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun refreshUi() {
        if (currentInfo == null) return

        // Mode sets the hint text, the input hint and the button background colour.
        if (currentInfo?.isCollectWx == true) {
            findViewById<TextView>(R.id.tv_hint)?.setText(R.string.teacher_hint)
            findViewById<EditText>(R.id.et_input)?.setHint(R.string.wx_input_hint)
            findViewById<ConstraintLayout>(R.id.cl_btn)?.setBackgroundResource(R.drawable.bg_corner_red_f94812_r_50)
        } else {
            findViewById<TextView>(R.id.tv_hint)?.setText(R.string.teacher_hint_mobile)
            findViewById<EditText>(R.id.et_input)?.setHint(R.string.mobile_input_hint)
            findViewById<ConstraintLayout>(R.id.cl_btn)?.setBackgroundResource(R.drawable.bg_corner_yellow_fca61a_r_50)
        }

        findViewById<TextView>(R.id.tv_title)?.text = btnParam.examName
        findViewById<RoundedImageView>(R.id.iv_avatar)?.loadImage(currentInfo!!.teacherAvatar)
        findViewById<TextView>(R.id.tv_btn)?.text = currentInfo!!.btnText

        // The lambda receives the loaded banner bitmap and samples it twice.
        findViewById<ImageView>(R.id.iv_banner)?.loadBitmap(btnParam.bannerUrl, null) {
            // Pick title and back icon colours from the banner's brightness under the toolbar
            val width = it.width
            // The strip covers the status bar plus the back area. Example: a 24px status bar and a
            // 44px back view give Rect(0, 0, width, 68).
            val height = getStatusBarHeight() + findViewById<View>(R.id.clickable_back).height
            it.lookRectIsLight(Rect(0, 0, width, height)) {
                // A light strip gets a dark title, the dark back icon and status bar style 1; a
                // dark strip gets white text, the light icon and style 5.
                if (it) {
                    findViewById<TextView>(R.id.tv_title)?.setTextColor(Color.parseColor("#333333"))
                    findViewById<ImageView>(R.id.iv_back)?.setImageResource(R.drawable.icon_back)
                    StatusBarHelper.getInstance().setStyle(this, 1)
                } else {
                    findViewById<TextView>(R.id.tv_title)?.setTextColor(Color.WHITE)
                    findViewById<ImageView>(R.id.iv_back)?.setImageResource(R.drawable.icon_back_write)
                    StatusBarHelper.getInstance().setStyle(this, 5)
                }
            }

            // Match the page background to the banner's bottom edge
            val y = (it.height - 10f.dip2px()).toInt()
            it.getRectColor(Rect(0, y, it.width, it.height)) {
                // When no colour comes back, the container keeps its existing background.
                val color = it ?: return@getRectColor
                findViewById<ConstraintLayout>(R.id.cl_container)?.setBackgroundColor(color)
            }
        }

        // spanClick maps each bracketed title in the agreement text to a handler, and each handler
        // opens its policy URL from PropertyConfig.
        findViewById<TextView>(R.id.tv_proxy)?.text =
            resString(R.string.proxy_drainage).spanClick(
                hashMapOf(
                    "《押题库隐私政策》" to { _: String ->
                        val url = PropertyConfig.secrecyPrivacyAgreement()
                        Router.showProxy(url, "用户隐私协议")
                    },
                    "《押题库用户协议》" to { _: String ->
                        val url = PropertyConfig.secrecyUserAgreement()
                        Router.showProxy(url, "用户协议")
                    }
                )
            )
        // A transparent highlight removes the tap background from the links; LinkMovementMethod is
        // needed for the click spans to get touches.
        findViewById<TextView>(R.id.tv_proxy)?.highlightColor =
            resColor(android.R.color.transparent)
        findViewById<TextView>(R.id.tv_proxy)?.movementMethod =
            LinkMovementMethod.getInstance()
    }

    /**
     * Writes the input into only the mode's field and sends the form before the dialog opens; the
     * dialog does not wait for the presenter's result.
     */
    private fun showCommitDialog() {
        if (currentInfo?.isCollectWx == true) {
            form.wechat_account = currentInput
        } else {
            form.mobile = currentInput
        }
        presenter.collect(form)
        if (currentInfo?.isCollectWx == true) {
            // The WeChat dialog receives the button config and page info; its jump callback leads
            // to jumpWx.
            commitWxDialogFragment.show(btnParam, currentInfo, supportFragmentManager)
        } else {
            commitMobileDialogFragment.show(supportFragmentManager)
        }
        markPoint("cooperation_detail_popup_view") {
            it.put("material_id", btnParam.bannerId ?: "be_null")
            it.put("teacher_wechat", currentInfo?.teacherWx ?: "be_null")
            it.put("is_rebuy", getUserInfo()?.hasBought == true)
            it.put("current_view_name", "合作引流页")
        }
    }

    /**
     * Can run more than once, from initData with preloaded info and again when called later; each
     * call replaces currentInfo, redraws and logs another view event.
     */
    fun loadDrainageInfo(drainageInfo: DrainagePageInfo) {
        form.teacher_id = drainageInfo.teacherId

        currentInfo = drainageInfo
        if (currentInfo?.isCollectWx == true) {
            // In WeChat mode the teacher's id is put on the clipboard each time info is loaded.
            ClipboardHelper.copy(currentInfo?.teacherWx)
        }
        refreshUi()

        markPoint("cooperation_detail_view") {
            it.put("material_id", btnParam.bannerId ?: "be_null")
            it.put("teacher_wechat", drainageInfo.teacherWx ?: "be_null")
            it.put("is_rebuy", getUserInfo()?.hasBought == true)
            it.put("button_name", drainageInfo.btnText ?: "be_null")
            it.put(
                "mould_name",
                if (currentInfo?.isCollectWx == true) {
                    "微信号模板"
                } else {
                    "手机号模板"
                }
            )
            it.put("refer_page", from ?: "be_null")
        }
    }

    /**
     * Set to true once jumpWx has started the WeChat launch.
     */
    private var hasCallWx = false

    // Opens WeChat's launcher screen
    fun jumpWx() {
        hasCallWx = true
        // The explicit component opens WeChat's launcher activity, and NEW_TASK starts it in a
        // separate task.
        val intent = Intent(Intent.ACTION_MAIN)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addCategory(Intent.CATEGORY_LAUNCHER)
        val cmp = ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI")
        intent.component = cmp
        startActivity(intent)
    }

    /**
     * The page event is closed on pause and opened again in onResume, so it spans only the time
     * the page is in the foreground.
     */
    override fun onPause() {
        super.onPause()
        markPage("第三方导流页", false)
    }

    override fun onResume() {
        super.onResume()
        markPage("第三方导流页", true)
    }
}
