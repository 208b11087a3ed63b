/*
 * Drives the home screen: a collapsing header with the current exam and its countdown, a tabbed
 * pager holding one HomeContentFragment per subject, and a chain of home dialogs run by
 * HomeDialogChainManager. HomePresenter loads data and calls back into the public update methods.
 * updateData rebuilds the pages only when the subject list has changed, then replays any pending
 * push or strategy route. Selecting a tab makes that page's subject the global current subject.
 * Bus events and deferred actions go through runAfterCurrentPage, which posts to the pager so they
 * act on whichever page is showing when they run.
 */
package com.talvovan.exam.page.home

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.FragmentManager
import com.google.android.material.appbar.AppBarLayout
import com.talvovan.analysis.markPage
import com.talvovan.analysis.markPoint
import com.talvovan.analysis.settingBuglyExam
import com.talvovan.analysis.settingBuglySubject
import com.talvovan.analysis.settingMarkCurrentExamName
import com.talvovan.analysis.settingMarkCurrentSubjectName
import com.talvovan.base.adapter.FragmentStateAdapter
import com.talvovan.base.adapter.ViewPagerOnPageChangeListenerAdapter
import com.talvovan.base.event.BindEventBus
import com.talvovan.base.event.EVENT_CODE_AUTO_CHANGE_SUBJECT
import com.talvovan.base.event.EVENT_CODE_HOME_DIALOG_NEWCOMER
import com.talvovan.base.event.EVENT_CODE_HOME_DIALOG_NEWCOMER_BY_COUNT_DOWN
import com.talvovan.base.event.EVENT_CODE_HOME_DIALOG_REWORK
import com.talvovan.base.event.EVENT_CODE_HOME_SCROLL_TO_TOP
import com.talvovan.base.event.EVENT_CODE_LOCATION_CHAPTER
import com.talvovan.base.event.EVENT_CODE_ROUTER_STRATEGY
import com.talvovan.base.event.EVENT_CODE_UPDATE_CHAPTER_ENABLE
import com.talvovan.base.event.EVENT_CODE_UPDATE_MEIRI_ENABLE
import com.talvovan.base.event.EVENT_CODE_UPDATE_RIGHT_RADIO
import com.talvovan.base.event.EVENT_CODE_USER_CHANGE_SUBJECTS_CHOOSE
import com.talvovan.base.event.EventBusManager
import com.talvovan.base.event.EventMessage
import com.talvovan.base.mvp.BaseMvpFragment
import com.talvovan.base.router.Router
import com.talvovan.base.router.entity.StrategyRouter
import com.talvovan.base.runtime.currentExamId
import com.talvovan.base.runtime.currentExamName
import com.talvovan.base.runtime.currentSubjectId
import com.talvovan.base.runtime.setCurrentSubject
import com.talvovan.base.utils.IS_PRODUCT
import com.talvovan.base.utils.LOG
import com.talvovan.base.utils.MD5Utils
import com.talvovan.base.utils.StatusBarHelper
import com.talvovan.base.utils.dateFormat
import com.talvovan.base.utils.objFromJsonStr
import com.talvovan.base.utils.removeLastZero
import com.talvovan.base.utils.resString
import com.talvovan.base.utils.runInCatch
import com.talvovan.base.utils.showToast
import com.talvovan.base.utils.statusBarHeight
import com.talvovan.base.utils.toJsonStr
import com.talvovan.base.utils.version
import com.talvovan.exam.R
import com.talvovan.exam.entity.ChapterEnableEvent
import com.talvovan.exam.entity.CouponItem
import com.talvovan.exam.entity.MeiriEnableEvent
import com.talvovan.exam.entity.RightRadioEvent
import com.talvovan.exam.page.MainActivity
import com.talvovan.exam.page.home.dialog.ExamDataPickerDialogFragment
import com.talvovan.exam.page.home.dialog.manager.HomeDialogChainManager
import com.talvovan.exam.utils.DrainageManager
import com.talvovan.exam.utils.PushIntentHandler
import com.talvovan.exam.utils.routerStrategy
import com.talvovan.exam.widget.CountDownCouponView
import com.talvovan.login.utils.userInfo
import com.talvovan.network.api.bean.ExaminationInfoBean
import com.talvovan.network.api.bean.ProductBean
import com.talvovan.network.api.bean.SubjectInfoBean
import com.talvovan.network.api.bean.UserSubjectBean
import com.talvovan.push.getui.GetuiManager
import com.talvovan.web.utils.toH5Exam
import kotlinx.android.synthetic.main.fragment_home.*
import java.util.Date
import java.util.UUID

/**
 * The annotation presumably registers the fragment on the event bus, so onEvent below receives the
 * EventMessage codes handled there.
 */
@BindEventBus
class HomeFragment : BaseMvpFragment<HomeFragment, HomePresenter>() {
    /**
     * Replaced with a new adapter instance by tryUpdateList each time the subject list changes, so
     * it must not be cached elsewhere.
     */
    lateinit var contentAdapter: FragmentStateAdapter

    /**
     * The value is computed once. If context is null on first access the picker stays null for the
     * fragment's lifetime, and every later use is skipped by the safe calls.
     */
    private val dataPicker: ExamDataPickerDialogFragment? by lazy {
        context?.let { ctx ->
            ExamDataPickerDialogFragment(ctx)
                .setOnResetListener {
                    // Each of the three picker callbacks reports the same event, passing the
                    // button that was pressed as its parameter.
                    markPoint(
                        "exam_time_select"
                    ) { p ->
                        p.put(
                            "button_click", "恢复"
                        )
                    }
                    // Reset goes to the presenter with no date, while confirm passes the picked
                    // value on.
                    mPresenter.recoverExamTimeSetting()
                }
                .setOnConfirmListener {
                    markPoint(
                        "exam_time_select"
                    ) { p ->
                        p.put(
                            "button_click", "确认"
                        )
                    }
                    // The picked value goes straight to the presenter; the header countdown
                    // changes only when fresh data comes back through updateData.
                    mPresenter.examTimeSetting(it)
                }
                .cancelListen {
                    markPoint(
                        "exam_time_select"
                    ) { p ->
                        p.put(
                            "button_click", "取消"
                        )
                    }
                }
        }
    }

    /**
     * Backing list shared by reference with contentAdapter. Its indexes match pager positions, and
     * runAfterCurrentPage and changePage both check bounds against it.
     */
    val pageList = ArrayList<HomeContentFragment>()
    /**
     * Last exam info from updateData; the exam and subject selector clicks read its id and name.
     */
    var examinationInfoBean: ExaminationInfoBean? = null
    /**
     * Subject list behind the current pages, kept so tryUpdateList can skip a rebuild when the
     * server returns the same list.
     */
    var pageParamList: ArrayList<SubjectInfoBean>? = null

    /**
     * The getters below are read on each access, so the manager always sees the current child
     * fragment manager and the current global subject id.
     */
    val homeDialogChainManager: HomeDialogChainManager by lazy {
        HomeDialogChainManager(object : HomeDialogChainManager.ParamRequest{
            override val fragmentManager: FragmentManager get() {
                return childFragmentManager
            }

            override val subjectId: String get() {
                return currentSubjectId
            }

            override fun receiverCoupon(success: (ArrayList<CouponItem>?) -> Unit) {
                mPresenter.receiveCoupon(success)
            }

            // Deferred through runAfterCurrentPage, so the chapter location runs on the page
            // showing at that moment, not on the page showing when the dialog was built.
            override fun toChapter() {
                runAfterCurrentPage {
                    it.locationChapterList()
                }
            }
        })
    }

    override fun createPresenter(): HomePresenter {
        return HomePresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_home
    }

    override fun loadData() {
        mPresenter.requestCouponData()
    }

    /**
     * Wires the header and pager first; the pager has no pages until updateData supplies subjects.
     */
    override fun initView(view: View) {
        initTitleBarAnim()
        initContent()
        ll_exam_title?.setOnClickListener {
            Router.toPage("/app/selector/exam")
        }
        // Debug-only helper. Returning false leaves the long press unconsumed, so Android may
        // still fire the click listener and open the exam selector afterwards.
        if (!IS_PRODUCT) {
            ll_exam_title?.setOnLongClickListener {
                showToast("考试ID：" + examinationInfoBean?.id)
                false
            }
        }
        // If updateData has not run yet, examinationInfoBean is null and both string extras are
        // passed as null.
        fl_subject_selector?.setOnClickListener {
            Router.toPage(
                "/app/selector/subject"
            ) {
                it.withString(
                    "exam_id", examinationInfoBean?.id?.toString()
                )
                it.withInt(
                    "subject_level", 0
                )
                it.withString(
                    "exam_name", examinationInfoBean?.subject_name
                )
            }
        }
        // The banner is hidden even when DrainageManager.home() returns null. The analytics title
        // is read again after homeClick, falling back to "be_null" when absent.
        cl_notify_banner?.setOnClickListener {
            runAfterCurrentPage { page ->
                DrainageManager.home()?.let { bean ->
                    routerStrategy(bean.route_url, bean.h5_url, null, null, "首页引流条", page)
                    DrainageManager.homeClick()
                }
                cl_notify_banner?.visibility = View.GONE
                padding_notify_banner?.visibility = View.GONE
                markPoint(
                    "word_ad_click"
                ) { p ->
                    p.put(
                        "current_paper", DrainageManager.home()?.title ?: "be_null"
                    )
                }
            }
        }
        ll_exam_count_down?.setOnClickListener {
            dataPicker?.show()
        }
        // Mode "practice" opens practice mode; any other value, including null, opens exam mode.
        // Nothing happens while the presenter has no quickPracticeBean.
        tv_continue_work?.setOnClickListener {
            markPoint(
                "continue_click"
            ) { p ->
                p.put(
                    "button_click", "继续学习"
                )
            }
            mPresenter.quickPracticeBean?.let { quickPracticeBean ->
                toH5Exam(
                    subjectId = currentSubjectId,
                    examMode = (quickPracticeBean.mode != "practice"),
                    paperId = quickPracticeBean.paper_id?.toString(),
                    examId = currentExamId,
                    practiseEntrance = "首页继续按钮"
                )
            }
        }
        // Hides the card locally and tells the presenter, so later updateQuickPractice calls
        // should see no bean.
        iv_continue_work_close?.setOnClickListener {

            markPoint(
                "continue_click"
            ) { p ->
                p.put(
                    "button_click", "关闭"
                )
            }
            cl_continue_layout?.visibility = View.GONE
            mPresenter.quickPracticeClose()
        }
    }

    /**
     * The title fades as the app bar scrolls. verticalOffset is 0 when fully expanded and negative
     * while collapsing, so with a status bar height of 60 an offset of -30 gives alpha 0.5 and -60
     * gives 0.
     */
    private fun initTitleBarAnim() {
        val statusBarHeight = statusBarHeight
        cl_title?.minimumHeight = statusBarHeight
        app_bar?.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            titleAlphaChange((statusBarHeight + verticalOffset).toFloat() / statusBarHeight)
        })
    }

    /**
     * Builds an adapter over the still-empty pageList; tryUpdateList builds the same kind of
     * adapter again once subjects arrive.
     */
    private fun initContent() {
        contentAdapter = object : FragmentStateAdapter(
            childFragmentManager, pageList
        ) {
            override fun getPageTitle(position: Int): CharSequence {
                return pageList[position].title
            }
        }

        view_pager?.adapter = contentAdapter
        // Keeps up to four pages on each side alive, so switching between nearby subject tabs does
        // not recreate their fragments.
        view_pager?.offscreenPageLimit = 4
        view_pager?.addOnPageChangeListener(object : ViewPagerOnPageChangeListenerAdapter() {
            // The only route from a tab or swipe selection into changePage. A programmatic
            // setCurrentItem from the auto-change event also goes through here.
            override fun onPageSelected(position: Int) {
                changePage(position)
            }
        })

        tab_layout?.setViewPager(view_pager)
    }

    /**
     * Posting defers the action until the pager's queued work, such as a just-set adapter, has
     * run, and reads currentItem at that moment. If view_pager is null nothing is posted and the
     * action is dropped silently.
     */
    fun runAfterCurrentPage(action: (HomeContentFragment) -> Unit) {
        view_pager?.post {
            val index = view_pager?.currentItem ?: 0
            // An empty pageList, for example before the first updateData, ends in the log branch
            // instead of an out-of-bounds error.
            if (index in 0 until pageList.size) {
                pageList[index].let {
                    action.invoke(
                        it
                    )
                }
            } else {
                LOG.e("Getui-LOG", "error run after page, pageList.size=${pageList.size}")
            }
        }
    }

    /**
     * Out-of-range positions are ignored. Otherwise, in order: set the global subject, label
     * analytics and crash reports, notify the activity, and request continue data.
     */
    private fun changePage(newPosition: Int) {
        if (newPosition in 0 until pageList.size) {
            pageList[newPosition].title.let {
                pageList[newPosition].pageSubjectId.let { sid ->
                    setCurrentSubject(it, sid.toString())
                    settingMarkCurrentSubjectName(it)
                    settingBuglySubject(sid)
                    changeSubject(sid)
                }
            }
        }
    }

    /**
     * Runs only if the host is MainActivity. The presenter request goes out either way.
     */
    private fun changeSubject(subjectId: Int) {
        runInActivity {
            it.changeSubject()
        }
        mPresenter.requestSubjectContinue(subjectId)
    }

    override fun <T> onEvent(event: EventMessage<T>) {
        when (event.code) {
            // Looks up the page whose subject id matches the event's string. If none matches,
            // targetIndex stays at the current index, so the log branch runs and no toast shows
            // with a null title.
            EVENT_CODE_AUTO_CHANGE_SUBJECT -> {
                runInCatch {
                    //科目切换成功 对齐科目
                    val index = view_pager?.currentItem ?: 0
                    val targetId = event.data as String
                    var targetIndex = index
                    var title: String? = null
                    for (i in 0 until pageList.size) {
                        val homeContentFragment = pageList[i]
                        if (homeContentFragment.pageSubjectId.toString() == targetId) {
                            targetIndex = i
                            title = homeContentFragment.title
                            break
                        }
                    }

                    // For example, with pages [101, 102, 103] showing index 0 and target "103",
                    // the pager moves to index 2; onPageSelected then calls changePage, which
                    // updates the global subject.
                    if (index != targetIndex) {
                        view_pager?.post {
                            view_pager?.setCurrentItem(targetIndex)
                            showToast(
                                "已为您切换到${title}科目"
                            )
                        }
                    } else {
                        LOG.e("target selected subjectId is no choose!")
                    }
                }
            }
            EVENT_CODE_LOCATION_CHAPTER -> {
                runInCatch {
                    //定位科目列表中的章节
                    runAfterCurrentPage {
                        it.locationChapterList()
                    }
                }
            }
            EVENT_CODE_UPDATE_MEIRI_ENABLE -> {
                runInCatch {
                    //弹窗：每日学习
                    runAfterCurrentPage {
                        val meiriEvent = event.data as MeiriEnableEvent
                        // Only the page currently shown reacts; events for other subjects are
                        // dropped. The same check applies to the chapter and right-ratio events.
                        if (meiriEvent.subjectId == it.pageSubjectId.toString()) {
                            homeDialogChainManager.dialogEveryDayEnable(
                                meiriEvent.enable, meiriEvent.topicCount
                            )
                        }
                    }
                }
            }
            EVENT_CODE_UPDATE_CHAPTER_ENABLE -> {
                runInCatch {
                    // Here the payload is cast before posting, while the daily-study branch above
                    // casts inside the posted block; either way runInCatch only guards the cast
                    // done outside the post.
                    val chapterEvent = event.data as ChapterEnableEvent
                    //弹窗：章节练习
                    runAfterCurrentPage {
                        if (it.pageSubjectId.toString() == chapterEvent.subjectId) {
                            homeDialogChainManager.dialogChapterEnable(chapterEvent.enable)
                        }
                    }
                }
            }
            EVENT_CODE_UPDATE_RIGHT_RADIO -> {
                // The lambda parameter shadows the outer event, and the bare cast smart-casts it
                // to RightRadioEvent for the posted block.
                event.data.let { event ->
                    event as RightRadioEvent
                    runAfterCurrentPage {
                        if (it.pageSubjectId.toString() == event.subjectId) {
                            homeDialogChainManager.setRightRadio(event.radio)
                        }
                    }
                }

            }
            EVENT_CODE_HOME_SCROLL_TO_TOP -> {
                runInCatch {
                    scrollToTop(event.data as Boolean)
                }
            }
            // The router is given the page showing when the posted action runs as its organizer
            // before routeing.
            EVENT_CODE_ROUTER_STRATEGY -> {
                runInCatch {
                    (event.data as StrategyRouter).let { router ->
                        runAfterCurrentPage {
                            router.organizer = it
                            routerStrategy(router)
                        }
                    }
                }
            }
            // Both newcomer events lead to the same newcomer coupon dialog.
            EVENT_CODE_HOME_DIALOG_NEWCOMER -> {
                homeDialogChainManager.showNewComerCouponDialog()
            }
            EVENT_CODE_HOME_DIALOG_REWORK -> {
                homeDialogChainManager.prepareToWorkEveryDay()
            }
            EVENT_CODE_HOME_DIALOG_NEWCOMER_BY_COUNT_DOWN -> {
                homeDialogChainManager.showNewComerCouponDialog()
            }
            else -> {}
        }
    }

    /**
     * Pauses the dialog chain alongside the page analytics, matching onPageResume in onResume.
     */
    override fun onPause() {
        super.onPause()
        markPage("首页", false)
        homeDialogChainManager.onPagePause()
    }

    /**
     * Every resume refreshes the subject list, coupons, free product, popup parameters (from the
     * activity's current intent) and the drainage banner, then resumes the dialog chain.
     */
    override fun onResume() {
        super.onResume()

        markPage("首页", true)

        mPresenter.subjectList()
        mPresenter.requestCouponData()

        mPresenter.requestFreeParam()

        mPresenter.requestPopParam(activity?.intent)


        runInActivity { it.examResume() }

        mPresenter.requestDrainage()

        homeDialogChainManager.onPageResume()
    }

    /**
     * Hosts other than MainActivity, or no host, skip the callback without error.
     */
    private fun runInActivity(callback: (MainActivity) -> Unit) {
        activity.let {
            if (it is MainActivity) {
                callback.invoke(it)
            }
        }
    }

    val TAG = "HomeFragment"

    fun showWebPop(url: String?, param: HashMap<String, Any>?) {
        homeDialogChainManager.addWebPop(url, param)
    }

    /**
     * Coupon data from the presenter goes only to the dialog chain; this fragment keeps no copy.
     */
    fun updateCouponsData(coupons: ArrayList<CouponItem>?) {
        homeDialogChainManager.setCoupons(coupons)
    }

    /**
     * When examination_info is null the header stays as it was, but the subject list and pending
     * intents are still processed.
     */
    fun updateData(data: UserSubjectBean?) {
        data?.examination_info?.let {
            examinationInfoBean = it
            //设置date参数
            setDatePickerDefault(it.exam_time)
            //设置上方考试标题
            tv_exam_title?.text = it.subject_name
            settingMarkCurrentExamName(it.subject_name)
            settingBuglyExam(it.id)
            //更新考试倒计时
            updateExamCountDown(it.distance_days)
        }
        // Pages are rebuilt first, so the routes handleIntent posts find the new pageList and
        // adapter in place.
        tryUpdateList(data)
        handleIntent()
    }

    fun updateFreeBean(freeProduct: ProductBean?) {
        homeDialogChainManager.setFreeProduct(freeProduct)
    }

    /**
     * Posted so the bean is read and the views are updated on the pager's queue after pending
     * work.
     */
    @SuppressLint("SetTextI18n")
    fun updateQuickPractice() {

        view_pager?.post {
            if (mPresenter.quickPracticeBean != null) {
                cl_continue_layout?.visibility = View.VISIBLE
                tv_continue_work_title?.text = mPresenter.quickPracticeBean?.paper_name
                var percent: Float = 0f
                // A missing or unparsable percent falls back to 0. Float.toString gives text such
                // as "50.0" before removeLastZero trims it.
                runInCatch {
                    percent = mPresenter.quickPracticeBean?.percent?.toFloat() ?: 0f
                }
                tv_continue_work_progress?.text = "已学${percent.toString().removeLastZero()}%"
                markPoint("continue_view")
            } else {
                cl_continue_layout?.visibility = View.GONE
            }
        }
    }

    /**
     * Handles either a push-notification intent or a strategy_router extra, never both. Each route
     * clears its marker once handled, so later updateData calls do not replay it.
     */
    private fun handleIntent() {
        activity?.intent?.let {
            if (PushIntentHandler.isPushIntent(it)) {
                statistics(it)
                markPoint("push_start")
                // The push is parsed now, but clearing and routeing wait for a current page
                // through runAfterCurrentPage.
                PushIntentHandler.handle(activity?.intent).let { event ->
                    runAfterCurrentPage { p ->
                        LOG.d("XN_Router", "handle push ${event?.toJsonStr()} pageIndex:${view_pager?.currentItem} page:$p")
                        // Cleared before the event is routed, also when none comes of the intent,
                        // so a later updateData neither routes nor reports the same push again.
                        PushIntentHandler.clearPushIntent(it)
                        if (event == null) return@runAfterCurrentPage
                        routerStrategy(
                            event.routerId, event.routerUrl, event.action, event.param, "点击通知", p
                        )
                    }
                }
            } else if (it.hasExtra("strategy_router")) {
                // The JSON is read from the activity's strategyRouter field, not from the extra
                // itself; the extra only signals that one is pending.
                runInActivity { ac ->
                    if (!ac.strategyRouter.isNullOrEmpty()) {
                        val router =
                            ac.strategyRouter?.objFromJsonStr<StrategyRouter>(StrategyRouter::class.java)
                        runAfterCurrentPage { page ->
                            LOG.d("XN_Router", "handle strategy ${ac.strategyRouter} pageIndex:${view_pager?.currentItem} page:$page")
                            // Both the extra and the activity field are cleared only after the
                            // posted route runs. If runAfterCurrentPage drops the action, both are
                            // kept for the next updateData.
                            router?.organizer = page
                            router?.let { rt -> routerStrategy(rt) }
                            it.removeExtra("strategy_router")
                            ac.strategyRouter = null
                        }
                    }
                }
            }
        }
    }

    /**
     * Expects an eight-digit year-month-day string. Any parse failure is logged, leaving date
     * null, and the picker then gets a null default.
     */
    private fun setDatePickerDefault(examTime: String?) {
        var date: Date? = null
        try {
            date = dateFormat("yyyyMMdd").parse(examTime)
        } catch (e: Throwable) {
            LOG.e(TAG, e)
        }

        dataPicker?.setDefault(date)
    }

    /**
     * Null or empty hides both the number and its unit and shows the zero-state text. A non-empty
     * value such as "0" is still shown as a number.
     */
    fun updateExamCountDown(distanceDays: String?) {
        if (distanceDays.isNullOrEmpty()) {
            tv_exam_count_down_text?.text = resString(R.string.exam_count_down_zero)
            tv_exam_count_unit?.visibility = View.GONE
            tv_exam_count_down?.visibility = View.GONE
        } else {
            tv_exam_count_down_text?.text = resString(R.string.exam_count_down_start)
            tv_exam_count_down?.setText(distanceDays.toString())
            tv_exam_count_unit?.visibility = View.VISIBLE
            tv_exam_count_down?.visibility = View.VISIBLE
        }
    }

    /**
     * Rebuilds when either list is empty or when the sizes differ. For example, old [A, B] and new
     * [A, C] have equal sizes but differ at index 1, so they rebuild too; an equal list returns
     * early without touching pages, selection or tags.
     */
    private fun tryUpdateList(data: UserSubjectBean?) {
        if (pageParamList.isNullOrEmpty() || data?.subjects.isNullOrEmpty() || pageParamList?.size != data?.subjects?.size) {
            pageList.clear()
        } else {
            var same = true
            for (i in 0 until pageList.size) {
                if (pageParamList?.get(i) != data?.subjects?.get(i)) {
                    same = false
                    break
                }
            }
            if (same) return
            pageList.clear()
        }

        // An empty or null subject list leaves pageList empty; the later changePage(0) then does
        // nothing.
        data?.subjects?.forEach {
            pageList.add(HomeContentFragment.newInstance(it))
        }

        // A fresh adapter instance is set, not a notify on the old one, so the pager drops the old
        // page fragments.
        contentAdapter = object : FragmentStateAdapter(
            childFragmentManager, pageList
        ) {
            override fun getPageTitle(position: Int): CharSequence {
                return pageList[position].title
            }
        }
        view_pager?.adapter = contentAdapter

        tab_layout?.setViewPager(view_pager)

        // Stored by reference, so the next comparison runs against exactly this list object.
        pageParamList = data?.subjects

        // The pager is reset to the first tab. changePage is called directly because setting an
        // adapter does not fire onPageSelected.
        changePage(0)

        EventBusManager.post(
            EventMessage(
                EVENT_CODE_USER_CHANGE_SUBJECTS_CHOOSE, true
            )
        )

        // Refreshes push tags with the current exam, app version and purchase state; failures are
        // swallowed by runInCatch.
        runInCatch {
            GetuiManager.setTags(exam = currentExamName, version = version , isBuy = userInfo?.hasBought == true)
        }
    }

    /**
     * The block fills and shows the banner and logs a view. When homeShow returns false, the
     * banner and its padding are hidden instead.
     */
    fun updateDrainageLine() {
        if (!DrainageManager.homeShow {
                cl_notify_banner?.visibility = View.VISIBLE
                padding_notify_banner?.visibility = View.VISIBLE
                tv_notify_banner?.text = it.title
                markPoint(
                    "word_ad_view"
                ) { p ->
                    p.put(
                        "current_paper", it.title ?: "be_null"
                    )
                }
            }) {
            cl_notify_banner?.visibility = View.GONE
            padding_notify_banner?.visibility = View.GONE
        }
    }

    /**
     * true expands the bar fully (offset 0, alpha 1). false shifts it up by one status bar height,
     * which gives (h - h) / h = 0 under the listener's formula, matching the alpha 0 set here. Its
     * only caller wraps it in runInCatch.
     */
    private fun scrollToTop(scroll: Boolean) {
        val params = app_bar?.layoutParams as CoordinatorLayout.LayoutParams
        val behavior = params.behavior
        if (behavior is AppBarLayout.Behavior) {
            if (scroll) {
                behavior.setTopAndBottomOffset(0)
                titleAlphaChange(1f)
            } else {
                behavior.setTopAndBottomOffset(-statusBarHeight)
                titleAlphaChange(0f)
            }
        }
    }

    /**
     * Alpha below 0.5 switches the status bar style, subject icon and tab background to their
     * light variants and closes the countdown coupon view; 0.5 and above restores the other
     * variants and opens it.
     */
    private fun titleAlphaChange(alpha: Float) {
        cl_title?.alpha = alpha
        ll_background?.alpha = alpha
        if (alpha < 0.5) {
            StatusBarHelper.getInstance().setStyle(this, 1)
            iv_subject_icon?.setImageResource(R.drawable.icon_subject_selector_light)
            tab_layout?.setBackgroundLight(true)
            CountDownCouponView.close()
        } else {
            StatusBarHelper.getInstance().setStyle(this, 5)
            iv_subject_icon?.setImageResource(R.drawable.icon_subject_selector)
            tab_layout?.setBackgroundLight(false)
            CountDownCouponView.open()
        }
    }

    /**
     * Builds a per-click action id as the MD5 of task id, client id and a hyphen-free random UUID,
     * so each report is distinct. A null task id is concatenated as the text "null" by Kotlin.
     */
    private fun statistics(intent: Intent) {
        try {
            val taskId = intent.getStringExtra("gttask")
            val action = intent.getStringExtra("gtaction")
            val clientId = GetuiManager.clientId() ?: ""
            val messageId = UUID.randomUUID().toString()
            val uniqueMessageId = messageId.replace("-", "")
            val uniqueKey = taskId + clientId + uniqueMessageId
            val actionId = MD5Utils.md5(uniqueKey)
            LOG.d("XN_Router", "actionId：$action")
            // A non-numeric action makes toInt throw, and the catch below absorbs that; a null
            // action skips the feedback.
            action?.toInt()?.let {
                val msg = GetuiManager.sendFeedbackMessage(context, taskId, actionId, it)
                LOG.d("XN_Router", "补充统计结果：$msg")
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

}
