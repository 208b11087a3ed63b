/*
 * Shows the home content for one subject: a four-column menu grid, a horizontal banner strip, the
 * chapter list and an answer-statistics header, all filled by HomeContentPresenter. The subject is
 * stored as a JSON string in the arguments by newInstance and is parsed again on every read of
 * pageSubjectId or title. Requests go out from loadData (initial data and error-view retry) and
 * again on every onResume. The presenter answers through updateMenu, notifyBannerUpdate,
 * notifyChapterListChange, chapterError and updateStatistics. Analytics view events go through two
 * MergeConditionTask instances, fed from pause/resume, data arrival and row attachment.
 */
package com.talvovan.exam.page.home

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.talvovan.analysis.markPoint
import com.talvovan.base.adapter.SafeGridLayoutManager
import com.talvovan.base.adapter.SafeLinearLayoutManager
import com.talvovan.base.event.BindEventBus
import com.talvovan.base.event.EVENT_CODE_HOME_SCROLL_TO_TOP
import com.talvovan.base.event.EVENT_CODE_PAY_SUCCESS
import com.talvovan.base.event.EVENT_CODE_UPDATE_CHAPTER_ENABLE
import com.talvovan.base.event.EventBusManager
import com.talvovan.base.event.EventMessage
import com.talvovan.base.mvp.BaseMvpFragment
import com.talvovan.base.router.Router
import com.talvovan.base.router.entity.IStrategyOrganizer
import com.talvovan.base.utils.IS_PRODUCT
import com.talvovan.base.utils.objFromJsonStr
import com.talvovan.base.utils.showToast
import com.talvovan.base.utils.toJsonStr
import com.talvovan.base.utils.patterns.MergeConditionTask
import com.talvovan.base.weight.LoadingDialog
import com.talvovan.exam.R
import com.talvovan.exam.entity.ChapterEnableEvent
import com.talvovan.exam.entity.ChapterNode
import com.talvovan.exam.entity.HomeMenuItem
import com.talvovan.exam.page.chapter.adapter.ChapterFirstAdapter
import com.talvovan.exam.page.chapter.adapter.OnChapterItemClickListener
import com.talvovan.exam.page.home.adapter.HomeBannerAdapter
import com.talvovan.exam.page.home.adapter.HomeMenuAdapter
import com.talvovan.exam.utils.routerStrategy
import com.talvovan.exam.widget.HomeScoreView
import com.talvovan.exam.widget.dialog.ExamSettingSheetDialog
import com.talvovan.network.api.bean.StatisticsBean
import com.talvovan.network.api.bean.SubjectInfoBean
import com.talvovan.web.utils.toH5CourseDetail
import com.talvovan.web.utils.toH5Exam
import kotlinx.android.synthetic.main.fragment_home_content.*

@BindEventBus
class HomeContentFragment :
    BaseMvpFragment<HomeContentFragment, HomeContentPresenter>(),
    IStrategyOrganizer {

    // Each lazy adapter is built at its first access and yields null if the fragment has no
    // context then; lazy caches that null, so the adapter would stay null for this fragment's
    // lifetime.
    private val menuAdapter by lazy {
        context?.run {
            // The adapter is built from the presenter's menu list, which updateMenu later redraws
            // with notifyDataSetChanged.
            HomeMenuAdapter(this, presenter.menuDiff.list)
        }
    }

    private val chapterListAdapter by lazy {
        context?.run {
            ChapterFirstAdapter(this, presenter.chapterDiff.list)
        }
    }

    // The subject id is converted to a string once, when the dialog is first created.
    private val examSettingSheetDialog by lazy {
        context?.run {
            ExamSettingSheetDialog(this, pageSubjectId.toString())
        }
    }

    private val bannerAdapter by lazy {
        context?.run {
            HomeBannerAdapter(this, presenter.bannerDiff.list)
        }
    }

    private fun initBanner() {
        rv_banner?.adapter = bannerAdapter
        rv_banner?.layoutManager = SafeLinearLayoutManager(context, RecyclerView.HORIZONTAL)
        // A banner click sends a click event named after the item, or "be_null" when it has no
        // name, then routes through routerStrategy with this fragment as organizer.
        bannerAdapter?.setOnItemClickListener { data, _, _ ->
            /** 点击埋点 **/
            markPoint("banner_click") {
                it.put("banner_name", "首页banner")
                it.put("material_name", data.name ?: "be_null")
            }
            routerStrategy(data.routerId, data.h5Url, from = "首页banner", organizer = this)
        }
    }

    /** banner 展示事件task **/
    private val bannerViewTask by lazy {
        // Slot 0 is triggered from onResume and with false from onPause; slot 1 is triggered by
        // notifyBannerUpdate when the banner list is non-empty. When the task fires, the current
        // banner names are sent as one JSON array string.
        MergeConditionTask(2) { _ ->
            markPoint("banner_view") {
                it.put("banner_name", "首页banner")
                val list = ArrayList<String?>()
                presenter.bannerDiff.list.forEach { diff -> list.add(diff.name) }
                it.put("material_name", toJsonStr(list))
            }
        }
    }

    /** 考点精编 展示事件task **/
    private val chapterViewTask by lazy {
        // Slot 0 follows onResume and onPause, slot 1 follows chapter rows attaching while data
        // exists, and slot 2 follows notifyChapterListChange with a non-zero size.
        MergeConditionTask(3) { _ ->
            markPoint("chapter_list_view") {
                it.put("chapter_list_name", "考点精编")
                it.put("is_unlock", presenter.listContainFreeFlag)
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_home_content

    override fun initView(view: View) {

        /********************************* 菜单相关 *******************************/
        rv_menu?.adapter = menuAdapter
        // The menu grid uses four columns, vertical, not reversed.
        rv_menu?.layoutManager = SafeGridLayoutManager(context, 4, RecyclerView.VERTICAL, false)
        menuAdapter?.setOnItemClickListener { homeMenuItem: HomeMenuItem, _, _ ->
            menuItemClick(homeMenuItem)
        }

        /********************************* 章节列表 *******************************/
        rv_list?.adapter = chapterListAdapter
        rv_list?.addOnChildAttachStateChangeListener(object :
            RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) {
                // Every row attach, including rows scrolled back into view, triggers slot 1 again;
                // the guard keeps placeholder attaches from counting while the list is empty.
                if (!presenter.chapterDiff.isEmptyData) {
                    chapterViewTask.trigger(1)
                }
            }

            override fun onChildViewDetachedFromWindow(view: View) {
            }

        })
        rv_list?.layoutManager =
            SafeLinearLayoutManager(context)
        chapterListAdapter?.setOnChapterItemClickListener(
            object : OnChapterItemClickListener {
                override fun onChapterItemBtnClick(node: ChapterNode) {
                    // A bought chapter opens the exam and counts as free when productId is null or
                    // 0; an unbought one opens the course detail, with a null product id when
                    // productId is null.
                    if (node.examState.buyState) {
                        // 请求考试
                        toH5Exam(
                            node.subjectId,
                            false,
                            chapterId = node.id,
                            practiseEntrance = "考点精编",
                            isChapterFree = node.productId == null || node.productId == 0
                        )
                    } else {
                        // 跳详情
                        toH5CourseDetail(
                            productId = node.productId?.toString(),
                            subjectId = "$pageSubjectId",
                            fromPage = "考点精编"
                        )
                    }

                    // The click event is sent on both branches, after navigation has started.
                    markChapterItemClick(node)
                }
            })
        /********************************* 设置入口 *******************************/
        tv_setting?.setOnClickListener {
            examSettingSheetDialog?.show()
        }
        /********************************* 开发测试入口 *******************************/
        if (!IS_PRODUCT) {
            // Only non-production builds show the subject id; returning false leaves the long
            // click unconsumed.
            hsv_score?.setOnLongClickListener {
                showToast("科目id:$pageSubjectId")
                false
            }
        }
        /******************************* 更多按钮 *************************/
        iv_more?.setOnClickListener {
            Router.toPage("/mine/feed_back/")
        }

        /********************************* 错误页面相关*******************************/
        error_view?.setPageName("首页")
        error_view?.setOnRefreshClickListener {
            // A retry repeats all four requests, not only the chapter list.
            loadData()
        }
        /* banner初始化 */
        initBanner()
    }

    override fun initData() {
        loadData()
    }

    // Menu, banner, chapter list and statistics are requested in that order; each answer arrives
    // through its own callback, so the views can update in any order.
    override fun loadData() {
        presenter.updateMenu()
        presenter.updateBanner()
        presenter.requestChapterList()
        presenter.statistics(pageSubjectId)
    }

    override fun createPresenter(): HomeContentPresenter {
        return HomeContentPresenter()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateMenu(diffResult: DiffUtil.DiffResult?) {
        // The diff result is ignored and the whole menu is redrawn, then the grid is hidden when
        // the menu list is empty.
        menuAdapter?.notifyDataSetChanged()
        // 菜单展示
        if (!presenter.menuDiff.isEmptyData) {
            rv_menu?.visibility = View.VISIBLE
        } else {
            rv_menu?.visibility = View.GONE
        }
    }

    fun notifyChapterListChange(chapterSize: Int, diffResult: DiffUtil.DiffResult?) {
        LoadingDialog.cancelDialogForLoading()
        // Every result dispatches its diff, an empty one too, so rows of an earlier list go.
        chapterListAdapter?.let { diffResult?.dispatchUpdatesTo(it) }
        // An empty list swaps the content for the error view and posts the chapter event with false; the
        // non-empty path posts it with true.
        if (presenter.chapterDiff.isEmptyData) {
            cl_data_frame?.visibility = View.GONE
            iv_more?.visibility = View.GONE
            error_view?.parseNetCode()
            error_view?.visibility = View.VISIBLE
            EventBusManager.post(EventMessage(EVENT_CODE_UPDATE_CHAPTER_ENABLE, ChapterEnableEvent(false, pageSubjectId.toString())))
            return
        }
        cl_data_frame?.visibility = View.VISIBLE
        iv_more?.visibility = View.VISIBLE
        error_view?.visibility = View.GONE
        EventBusManager.post(EventMessage(EVENT_CODE_UPDATE_CHAPTER_ENABLE, ChapterEnableEvent(true, pageSubjectId.toString())))
        // With data present but a reported size of 0, the view stays visible and only the
        // view-event slot is skipped.
        if (chapterSize == 0) {
            return
        }
        // 章节点
        chapterViewTask.trigger(2)
    }

    fun notifyBannerUpdate(diffResult: DiffUtil.DiffResult?) {
        // The banner diff goes into the adapter, then the strip is shown and banner slot 1
        // triggered, or the strip is hidden when empty.
        bannerAdapter?.let { adapter -> diffResult?.dispatchUpdatesTo(adapter) }
        if (!presenter.bannerDiff.isEmptyData) {
            rv_banner?.visibility = View.VISIBLE
            bannerViewTask.trigger(1)
        } else {
            rv_banner?.visibility = View.GONE
        }
    }

    fun updateStatistics(data: StatisticsBean?) {
        if (data != null) {
            // A null result leaves the previously shown counts unchanged.
            hsv_score?.setCount(HomeScoreView.Param(data.answer_day_num, data.answer_num, data.right_ratio))
        }
    }

    override fun <T> onEvent(event: EventMessage<T>) {
        super.onEvent(event)
        when (event.code) {
            // The pay-success event refreshes only the chapter list.
            EVENT_CODE_PAY_SUCCESS -> {
                presenter.requestChapterList()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Pausing triggers slot 0 of both tasks with false, and resuming triggers it again with
        // the default.
        chapterViewTask.trigger(0, false)
        bannerViewTask.trigger(0, false)
        error_view?.onPause()
    }

    override fun onResume() {
        super.onResume()
        presenter.updateMenu()
        presenter.updateBanner()
        presenter.requestChapterList()
        // Resume repeats the loadData requests, except that statistics gets an extra true
        // argument.
        presenter.statistics(pageSubjectId, true)
        chapterViewTask.trigger(0)
        bannerViewTask.trigger(0)
        error_view?.onResume()
    }

    fun chapterError(msg: String?, code: Int?) {
        // The error view always takes the code and message, but replaces the content only when
        // there is no chapter data; otherwise the old list stays on screen.
        error_view?.parseNetCode(code, msg)
        error_view?.setErrText(msg)
        if (presenter.chapterDiff.isEmptyData) {
            cl_data_frame?.visibility = View.GONE
            iv_more?.visibility = View.GONE
            error_view?.visibility = View.VISIBLE
        }
    }

    private fun markChapterItemClick(chapter: ChapterNode) {
        val buttonType: String
        val buttonName: String
        // Bought chapters report "做题" with "重做" once worked on, else "练习"; unbought ones report
        // "购买" and "超值买".
        if (chapter.examState.buyState) {
            buttonType = "做题"
            buttonName = if (chapter.examState.workState) "重做" else "练习"
        } else {
            buttonType = "购买"
            buttonName = "超值买"
        }
        markPoint("chapter_list_click") {
            it.put("practise_entrance_name", "考点精编")
            it.put("chapter_name", chapter.title ?: "be_null")
            it.put("chapter_id", chapter.id)
            it.put("button_type", buttonType)
            it.put("button_name", buttonName)
        }
    }

    private fun menuItemClick(homeMenuItem: HomeMenuItem) {
        // 点击埋点
        markPoint("main_nav_click") {
            it.put("button_name", homeMenuItem.title ?: "be_null")
        }
        // Menu items route like banners, with the source label "首页入口".
        routerStrategy(homeMenuItem.routerId, homeMenuItem.routerUrl, from = "首页入口", organizer = this)
    }

    /**
     * 定位到考点精编列表
     */
    fun locationChapterList() {
        // The scroll-to-top event is posted before the scroll; the scroll is skipped if the data frame is
        // absent.
        EventBusManager.post(EventMessage(EVENT_CODE_HOME_SCROLL_TO_TOP, false))
        // top is the frame's offset inside its parent, used as the scroll y with x kept at 0.
        val top = cl_data_frame?.top ?: return
        scroll_view?.scrollTo(0, top)
    }

    // Falls back to 0 whenever getSubject returns null.
    val pageSubjectId: Int
        get() = getSubject(this)?.id ?: 0

    // The property getter would compile to getTitle and clash with the getTitle() function, so
    // JvmName renames it to titleValue on the JVM.
    @get:JvmName("titleValue")
    val title: String get() = getTitle()

    fun getTitle(): String {
        return getSubject(this)?.subject_name ?: ""
    }

    companion object {
        const val ARGS_SUBJECT = "subjectInfo"

        /**
         * Re-reads and re-parses the argument string on each call; nothing is cached.
         */
        private fun getSubject(fragment: Fragment): SubjectInfoBean? {
            return objFromJsonStr(fragment.arguments?.getString(ARGS_SUBJECT), SubjectInfoBean::class.java)
        }

        /**
         * The subject is stored as a JSON string under ARGS_SUBJECT, the same key getSubject reads
         * back.
         */
        fun newInstance(subjectInfoBean: SubjectInfoBean): HomeContentFragment {
            return HomeContentFragment().apply {
                arguments = Bundle().run {
                    putString(ARGS_SUBJECT, toJsonStr(subjectInfoBean))
                    this
                }
            }
        }
    }
}
