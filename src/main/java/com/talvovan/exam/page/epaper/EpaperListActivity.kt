/*
 * Shows the exam papers of one subject, styled by the routed paper type, and turns each paper's
 * button tap into a purchase page, a rework-or-continue dialog or the paper detail page. Router
 * injects subject_id and paper_type in initView, and the when block then picks the title,
 * background and banner. The adapter is built over the presenter's epaperList, request runs on
 * every onResume, and the public update methods refresh the view. clickPaper keeps the last tapped
 * paper so the lazily built dialog's callbacks know which paper to open. Analytics events go out
 * on page show and hide, on item taps and on dialog choices.
 */
package com.talvovan.exam.page.epaper

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.talvovan.analysis.markPage
import com.talvovan.analysis.markPoint
import com.talvovan.base.mvp.BaseMvpActivity
import com.talvovan.base.router.ROUTER_VALUE_EPAPER_TYPE_KAOQIAN
import com.talvovan.base.router.ROUTER_VALUE_EPAPER_TYPE_LINIAN
import com.talvovan.base.router.ROUTER_VALUE_EPAPER_TYPE_MOKAO
import com.talvovan.base.router.Router
import com.talvovan.base.utils.SpHelper
import com.talvovan.base.utils.StatusBarHelper
import com.talvovan.base.utils.resString
import com.talvovan.base.utils.toJsonStr
import com.talvovan.exam.R
import com.talvovan.exam.entity.EpaperItem
import com.talvovan.exam.page.epaper.adapter.EpaperAdapter
import com.talvovan.exam.page.epaper.dialog.ReworkChooseDialogFragment
import com.talvovan.exam.widget.SaleListLayout
import com.talvovan.web.utils.toH5CourseDetail
import com.talvovan.web.utils.toH5Exam
import com.talvovan.web.utils.toH5OrderConfirm
import kotlin.jvm.JvmField

@Route(path = "/app/exam/epaper_list")
class EpaperListActivity : BaseMvpActivity<EpaperListActivity, EpaperListPresenter>() {
    /**
     * Null when the route omits subject_id; onResume then sends "" to the presenter, while the
     * course detail page gets the null as is.
     */
    @JvmField
    @Autowired(name = "subject_id")
    var subjectId: String? = null

    /**
     * Defaults to LINIAN, and any value other than the three known types falls to the else branch,
     * which gives the same LINIAN look.
     */
    @JvmField
    @Autowired(name = "paper_type")
    var paperType: Int = ROUTER_VALUE_EPAPER_TYPE_LINIAN

    private var pageTitle: String? = null

    override fun createPresenter(): EpaperListPresenter = EpaperListPresenter()

    override fun getLayoutId(): Int = R.layout.activity_epaper_list

    override fun initData() {
    }

    override fun initView() {
        // Must run before the when below reads paperType, or the default type would always be
        // used.
        Router.injectParam(this)
        findViewById<SaleListLayout>(R.id.sl_layout)?.let { layout ->
            layout.setOnBackListener { setBack() }
                .setonMoreListener { Router.toPage("/mine/feed_back/") }
                .setOnLightChangeListener {
                    if (it) StatusBarHelper.getInstance()
                        .setStyle(this, 1) else StatusBarHelper.getInstance()
                        .setStyle(this, 5)
                }
                .visibleSetting(false)
            // pageTitle set here is reused later as the routing title and in every analytics
            // event; it stays null only if the layout is not found.
            when (paperType) {
                ROUTER_VALUE_EPAPER_TYPE_MOKAO -> {
                    pageTitle = resString(R.string.title_mokao)
                    layout.setBackground(R.mipmap.bg_topic_blue)
                    layout.setBanner(R.mipmap.img_mokao)
                }
                ROUTER_VALUE_EPAPER_TYPE_KAOQIAN -> {
                    pageTitle = resString(R.string.title_kaoqian)
                    layout.setBackground(R.mipmap.bg_topic_green)
                    layout.setBanner(R.mipmap.img_kaoqian)
                }
                ROUTER_VALUE_EPAPER_TYPE_LINIAN -> {
                    pageTitle = resString(R.string.title_linian)
                    layout.setBackground(R.mipmap.bg_topic_yellow)
                    layout.setBanner(R.mipmap.img_linian)
                }
                else -> {
                    pageTitle = resString(R.string.title_linian)
                    layout.setBackground(R.mipmap.bg_topic_yellow)
                    layout.setBanner(R.mipmap.img_linian)
                }
            }
            layout.setTitle(pageTitle)
        }

        // First access of the lazy adapter, so mPresenter has to exist by this point.
        findViewById<SaleListLayout>(R.id.sl_layout)?.setDataAdapter(epaperAdapter)
        epaperAdapter.setOnEpaperBtnClickListener { paper ->
            clickPaper = paper
            // Bought and already worked opens the rework dialog; bought but not worked opens the
            // detail page with paper_rework_choose true; not bought goes to order confirm for
            // KAOQIAN and to course detail, with subjectId, for the other types.
            if (paper.examState.buyState) {
                if (paper.examState.workState) {
                    //做试题
                    reworkChooseDialogFragment.show(supportFragmentManager)
                } else {
                    //做试题
                    Router.toPage(
                        "/app/exam/epaper_detail",
                        params = {
                            it.withString("paper_enter_title", pageTitle ?: "")
                            it.withString("paper", clickPaper.toJsonStr())
                            it.withBoolean("paper_rework_choose", true)
                        }
                    )
                }
            } else {
                //购买
                if (paperType == ROUTER_VALUE_EPAPER_TYPE_KAOQIAN) {
                    toH5OrderConfirm(paper.productId?.toString(), pageTitle)
                } else {
                    toH5CourseDetail(paper.productId?.toString(), subjectId, pageTitle)
                }
            }
            // Runs after every branch, so each tap is logged whatever page it opened.
            markItemClick(paper)
        }
    }


    /**
     * Holds the same list reference as the presenter, so notifyListUpdate shows changes made to
     * that list.
     */
    private val epaperAdapter by lazy { EpaperAdapter(this, mPresenter.epaperList) }

    /**
     * Null until the first tap; the dialog callbacks read it when they fire, not when the dialog
     * is built.
     */
    var clickPaper: EpaperItem? = null

    override fun onBackPressed() {
        setBack()
    }

    private fun markItemClick(paper: EpaperItem) {
        // For example buyState true and workState false gives button "练习" with type "做题"; fields
        // that are null are sent as "be_null".
        val (buttonName, buttonType) = when {
            paper.examState.buyState && paper.examState.workState -> "继续" to "做题"
            paper.examState.buyState && paper.examState.workState.not() -> "练习" to "做题"
            else -> "超值买" to "购买"
        }
        markPoint("chapter_list_click") {
            it.put("practise_entrance_name", pageTitle ?: "be_null")
            it.put("chapter_name", paper.title ?: "be_null")
            it.put("chapter_id", paper.id ?: "be_null")
            it.put("button_type", buttonType)
            it.put("button_name", buttonName)
        }
    }

    fun updateText(text1: String, text2: String, text3: String) {
        findViewById<SaleListLayout>(R.id.sl_layout)?.updateText(text1, text2, text3)
    }

    /**
     * Only sends a view event with the unlock flag; nothing on screen changes.
     */
    fun updateFreeFlag(freeFlag: Boolean) {
        markPoint("chapter_list_view") {
            it.put("chapter_list_name", pageTitle ?: "be_null")
            it.put("is_unlock", freeFlag)
        }
    }


    override fun onPause() {
        super.onPause()
        markPage("考试列表页", false)
        // Written as true on every pause, whatever the list showed.
        SpHelper.put("sp_key_current_free_product_need_flag", true)
    }

    override fun onResume() {
        super.onResume()
        markPage("考试列表页", true)
        // Runs on every resume, so the list reloads after returning from the detail or purchase
        // pages.
        mPresenter.request(subjectId ?: "", paperType)
    }

    override fun setBack() {
        // Closes the "/web/main" route before the base back handling runs.
        Router.finish("/web/main")
        super.setBack()
    }

    fun notifyListUpdate() {
        epaperAdapter.notifyDataSetChanged()
    }

    /**
     * Built once and reused for every tap, so its listeners must read clickPaper rather than a
     * captured paper.
     */
    private val reworkChooseDialogFragment by lazy {
        ReworkChooseDialogFragment().apply {
            setOnChooseListener { rework ->
                if (rework) {
                    //重做
                    markPoint("selection mode_popup_click") {
                        it.put("current_view_name", pageTitle ?: "be_null")
                        it.put("button_click", "重做")
                    }
                    Router.toPage("/app/exam/epaper_detail", params = {
                        it.withString("paper_enter_title", pageTitle ?: "")
                        it.withString("paper", clickPaper.toJsonStr())
                        it.withBoolean("paper_rework_choose", rework)
                    })
                } else {
                    //继续答题
                    markPoint("selection mode_popup_click") {
                        it.put("current_view_name", pageTitle ?: "be_null")
                        it.put("button_click", "继续答题")
                    }
                    // Continue path: historyIsExam falls back to true, and isChapterFree is true
                    // when productId is null or 0, which also holds when clickPaper itself is
                    // null.
                    toH5Exam(
                        clickPaper?.subjectId,
                        clickPaper?.historyIsExam ?: true,
                        clickPaper?.id,
                        isChapterFree = clickPaper?.productId.let { it == null || it == 0 },
                        rework = false
                    )
                }
            }
            // Any dismissal logs its own event with button_click "消失", apart from the choice
            // events above.
            setOnDismissListener {
                markPoint("selection mode_popup_click") {
                    it.put("current_view_name", pageTitle ?: "be_null")
                    it.put("button_click", "消失")
                }
            }
        }
    }

}
