/*
 * Shows an exam paper's title, answer count and suggested time, all parsed from the JSON string
 * passed as the "paper" route parameter. Two buttons open the H5 exam page and close this screen.
 * Route parameters are injected at the start of initView, and the parsed EpaperItem is then
 * captured by both click handlers; the left one passes examMode false and the right one true.
 */
package com.talvovan.exam.page.epaper

import android.annotation.SuppressLint
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.bytedance.applog.tracker.Tracker
import com.talvovan.analysis.markPage
import com.talvovan.base.mvp.BaseMvpActivity
import com.talvovan.base.router.Router
import com.talvovan.base.utils.objFromJsonStr
import com.talvovan.exam.R
import com.talvovan.exam.entity.EpaperItem
import com.talvovan.mine.widght.SettingTitle
import com.talvovan.web.utils.toH5Exam

@Route(path = "/app/exam/epaper_detail")
class EpaperDetailActivity : BaseMvpActivity<EpaperDetailActivity, EpaperDetailPresenter>() {

    @Autowired(name = "paper")
    @JvmField
    var paperJson: String? = null

    @Autowired(name = "paper_enter_title")
    @JvmField
    var enterTitle: String? = null

    @Autowired(name = "paper_rework_choose")
    @JvmField
    var reworkChoose: Boolean? = false

    /**
     * LazyThreadSafetyMode.NONE skips locking, so these views must be touched only from the main
     * thread.
     */
    private val stTitle: SettingTitle? by lazy(LazyThreadSafetyMode.NONE) {
        findViewById(R.id.st_title)
    }
    private val tvPaperTitle: TextView? by lazy(LazyThreadSafetyMode.NONE) {
        findViewById(R.id.tv_paper_title)
    }
    private val tvWorkNumber: TextView? by lazy(LazyThreadSafetyMode.NONE) {
        findViewById(R.id.tv_work_number)
    }
    private val tvBtnLeft: TextView? by lazy(LazyThreadSafetyMode.NONE) {
        findViewById(R.id.tv_btn_left)
    }
    private val tvBtnRight: TextView? by lazy(LazyThreadSafetyMode.NONE) {
        findViewById(R.id.tv_btn_right)
    }
    private val tvTimeLimit: TextView? by lazy(LazyThreadSafetyMode.NONE) {
        findViewById(R.id.tv_time_limit)
    }

    override fun getLayoutId() = R.layout.activity_epaper_detail

    override fun createPresenter() = EpaperDetailPresenter()

    /**
     * Does nothing for a null item. The eighth argument is true when productId is null or 0 and
     * false otherwise; for example, productId 12 passes false. finish then removes this screen
     * once the exam page has been launched.
     */
    private fun toExamMode(paperItem : EpaperItem?, examMode : Boolean) {
        if (paperItem != null) {
            toH5Exam(
                paperItem.subjectId,
                examMode,
                paperItem.id,
                null,
                null,
                null,
                enterTitle,
                when (paperItem.productId) {
                    null -> true
                    0 -> true
                    else -> false
                },
                reworkChoose)
            finish()
        }
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        // Must run before paperJson is parsed below; otherwise the fields still hold their
        // defaults.
        Router.injectParam(this)
        stTitle?.setBackListener {
            setBack()
        }
        // paper is nullable, and toExamMode does nothing when it is null, so both buttons become
        // no-ops.
        val paper = objFromJsonStr(paperJson, EpaperItem::class.java)
        tvPaperTitle?.text = paper?.title
        // A missing paper or workNumber shows 0, giving "0人已作答" ("0 people have answered").
        tvWorkNumber?.text = "${paper?.workNumber ?: 0}人已作答"
        tvTimeLimit?.text = paper?.suggestTime
        tvBtnLeft?.setOnClickListener {
            Tracker.onClick(it)
            toExamMode(paper, false)
        }
        tvBtnRight?.setOnClickListener {
            Tracker.onClick(it)
            toExamMode(paper, true)
        }
    }

    override fun initData() {

    }

    override fun onPause() {
        super.onPause()
        markPage( "考试详情页", false)
    }

    override fun onResume() {
        super.onResume()
        markPage( "考试详情页", true)
    }

}
