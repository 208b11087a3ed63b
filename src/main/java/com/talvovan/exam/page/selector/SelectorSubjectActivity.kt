/*
 * Shows two three-column grids, one for the exam's selected subjects and one for its unselected
 * subjects, both built from presenter lists. initData fills the route fields and then requests the
 * subjects. updateList and updateMsg refresh the grids and the error view. Tapping a cell flips
 * the subject's flag and starts the adapters' pending add and remove. A copy of the tapped view
 * then flies across an overlay FrameLayout to the target slot, and the adapters finish their
 * changes when the flight ends. Submitting asks the presenter to save, and the screen sends
 * analytics events on view, save and back.
 */
package com.talvovan.exam.page.selector

import android.animation.Animator
import android.animation.LayoutTransition
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.bytedance.applog.tracker.Tracker
import com.google.gson.Gson
import com.talvovan.analysis.markPage
import com.talvovan.analysis.markPoint
import com.talvovan.base.adapter.AnimatorListenerAdapter
import com.talvovan.base.mvp.BaseMvpActivity
import com.talvovan.base.router.Router
import com.talvovan.base.utils.GridSpaceItemDecoration
import com.talvovan.base.utils.dip2px
import com.talvovan.base.utils.getStatusBarHeight
import com.talvovan.base.utils.showToast
import com.talvovan.base.weight.ErrorView
import com.talvovan.exam.R
import com.talvovan.exam.entity.SubjectItem
import com.talvovan.exam.page.selector.adapter.SubjectSelectedAdapter
import com.talvovan.exam.widget.SubjectItemView

@Route(path = "/app/selector/subject")
class SelectorSubjectActivity : BaseMvpActivity<SelectorSubjectActivity, SelectorSubjectPresenter>() {

    /**
     * Route fields are filled by Router.injectParam in initData, and each stays null when its
     * extra is not passed.
     */
    @Autowired(name = "area")
    @JvmField
    var area: String? = null

    @Autowired(name = "area_code")
    @JvmField
    var areaCode: String? = null

    @Autowired(name = "exam_group")
    @JvmField
    var examGroup: String? = null

    @Autowired(name = "exam_id")
    @JvmField
    var examId: String? = null
    @Autowired(name = "exam_name")
    @JvmField
    var examName: String? = null

    /**
     * Sent with examId to requestSubjectData, and stays 0 when the route does not carry it.
     */
    @Autowired(name = "subject_level")
    @JvmField
    var subjectLevel : Int = 0

    /**
     * The fly animation and the container's layout transition share this duration, so the grids
     * reflow over the same time the copy flies.
     */
    private val moveAnimDuration = 230L

    /**
     * Built on first access from presenter.selectedData(); the unselected adapter below is built
     * from presenter.unSelectedData().
     */
    private val selectedAdapter: SubjectSelectedAdapter by lazy {
        SubjectSelectedAdapter(this, presenter.selectedData())
    }
    private val unSelectedAdapter: SubjectSelectedAdapter by lazy {
        SubjectSelectedAdapter(this, presenter.unSelectedData())
    }

    private val selectedLayoutManager: GridLayoutManager by lazy {
        GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false)
    }
    private val unSelectedLayoutManager: GridLayoutManager by lazy {
        GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false)
    }

    /**
     * One animator is reused for every move, and its value from 0.01 to 1 is the fraction of the
     * path covered.
     */
    private val moveAnim: ValueAnimator? by lazy {

        val animator = ValueAnimator.ofFloat(0.01F, 1F)
        animator.duration = moveAnimDuration
        animator.interpolator = AccelerateDecelerateInterpolator()
        animator
    }

    /**
     * Moves one subject between the grids: the flag and adapters change first, then a copy of the
     * tapped view animates from its old cell to the target cell.
     */
    @SuppressLint("Recycle")
    private fun animMove(
        subjectItem: SubjectItem,
        select: Boolean,
        holder: SubjectSelectedAdapter.SubjectSelectedHolder,
        position: Int
    ) {

        // Taps during a flight are ignored, so one item moves at a time and the listeners added
        // below belong to a single move.
        if (moveAnim?.isRunning == true) {
            return
        }

        val removeAdapter: SubjectSelectedAdapter
        val addAdapter: SubjectSelectedAdapter
        // select is true when the tapped item comes from the unselected grid.
        if (select) {
            removeAdapter = unSelectedAdapter
            addAdapter = selectedAdapter
        } else {
            removeAdapter = selectedAdapter
            addAdapter = unSelectedAdapter
        }

        subjectItem.selected = select

        addAdapter.addStationAnimStart(subjectItem) // 添加一条数据的notify
        removeAdapter.removeStationAnimStart(position) // 删除一条数据的notify


        val removeItem = holder.subjectItemView
        val from = locationInAnimLayout(removeItem)
        // With no item view, the size falls back to WRAP_CONTENT and the start point becomes x 0
        // with y minus the title and status bar heights.
        val itemWidth = removeItem?.measuredWidth ?: ViewGroup.LayoutParams.WRAP_CONTENT
        val itemHeight = removeItem?.measuredHeight ?: ViewGroup.LayoutParams.WRAP_CONTENT
        val animView = removeItem?.copyItem()// 把点击的view的一个拷贝移到动画层，这样实现了点击view移走，其实是点击view动画层view飞走
        val animLayout = findViewById<FrameLayout>(R.id.layout_anim)
        // If the overlay is missing, no copy is shown, but the animator still runs and the
        // adapters still finish.
        animLayout?.addView(animView, ViewGroup.LayoutParams(itemWidth, itemHeight))
        animView?.x = from[0]
        animView?.y = from[1]


        moveAnim?.end()
        // Listeners are attached for each move and removed at its end, so callbacks from earlier
        // moves never fire again.
        moveAnim?.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator?) {
                findViewById<FrameLayout>(R.id.layout_anim)?.visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animator?) {
                removeAdapter.removeStationFinish(subjectItem, position) // 删除的notify做完
                addAdapter.addStationFinish() // 添加的notify做完


                findViewById<FrameLayout>(R.id.layout_anim)?.removeView(animView)
                findViewById<FrameLayout>(R.id.layout_anim)?.visibility = View.GONE
                // Clearing both listener kinds here is what lets the next animMove attach fresh
                // ones without stacking.
                moveAnim?.removeAllListeners()
                moveAnim?.removeAllUpdateListeners()
            }
        })
        moveAnim?.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animator: ValueAnimator) {
                val value = animator.animatedValue as Float
                // The target is read again on every frame from addAdapter.lastHolder, so the path
                // follows the cell's current position.
                val targetView = addAdapter.lastHolder?.subjectItemView
                val to = locationInAnimLayout(targetView) // 获取插入位置的x,y坐标
                // Linear blend: from (100, 300) to (400, 50) at value 0.5 places the copy at (250,
                // 175).
                animView?.x = from[0] + (to[0] - from[0]) * value // 执行移动动画
                animView?.y = from[1] + (to[1] - from[1]) * value
            }
        })
        moveAnim?.start()
    }

    /**
     * Gives the analytics entrance label: one fixed label when the main page is not open;
     * otherwise a label for the main page or the exam selector as previous page, and null for any
     * other page.
     */
    private fun getMarkEntrance(): String? {
        var markEntrance: String? = null
        if (!Router.hasPage("/app/main")) {
            markEntrance = "初始化选择"
        } else {
            markEntrance = when (Router.previousPage()) {
                "/app/main" -> "首页"
                "/app/selector/exam" -> "考试选择器"
                else -> null
            }
        }
        return markEntrance
    }

    private fun initAnim() {
        // Layout changes in cl_anim_layout run over moveAnimDuration, and the CHANGING type stays
        // off.
        val mLayoutTransition = LayoutTransition()
        mLayoutTransition.disableTransitionType(LayoutTransition.CHANGING)
        mLayoutTransition.setInterpolator(LayoutTransition.CHANGING, AccelerateDecelerateInterpolator())
        mLayoutTransition.setDuration(moveAnimDuration)
        findViewById<ConstraintLayout>(R.id.cl_anim_layout)?.layoutTransition = mLayoutTransition
        selectedAdapter.setOnItemClickListener { subjectItem, position, holder ->
            if (presenter.selectedData().size > 1) {
                animMove(subjectItem, false, holder, position)
            } else {
                showToast("至少选择一个科目")
            }
        }
        selectedAdapter.attachRecyclerView(findViewById(R.id.rv_my_subject))


        // Adding from the unselected grid has no limit.
        unSelectedAdapter.setOnItemClickListener { subjectItem, position, holder ->
            animMove(subjectItem, true, holder, position)
        }
    }

    /**
     * Logs exam_select with the current choice, and absent values are sent as "be_null".
     */
    private fun markPointSelect(success: Boolean) {
        markPoint("exam_select") {
            it.put("selector_entrance", getMarkEntrance() ?: "be_null")
            it.put("select_exam_cate", examGroup ?: "be_null")
            it.put("select_exam_name", examName ?: "be_null")
            it.put("select_exam_id", examId ?: "be_null")
            // Names and ids are gathered in selected-list order and sent as JSON arrays, so two
            // selected subjects give two-element arrays.
            val selectedName = ArrayList<Any>()
            val selectedId = ArrayList<Any>()
            presenter.selectedData().forEach { selectedItem ->
                selectedName.add(selectedItem.name)
                selectedId.add(selectedItem.id)
            }
            it.put("select_subject_name", Gson().toJson(selectedName) ?: "be_null")
            it.put("select_subject_id", Gson().toJson(selectedId) ?: "be_null")
            it.put("select_area_name", area ?: "be_null")
            it.put("is_success", success)
        }
    }

    /**
     * Logs a successful selection and opens the main page if it is not open yet. It then finishes
     * this screen together with the exam, search and area selector pages.
     */
    fun afterSaveUserSelector() {
        markPointSelect(true)
        if (!Router.hasPage("/app/main")) {
            Router.toPage("/app/main")
        }
        Router.finish("/app/selector/exam", "/app/selector/search", "/app/selector/area", "/app/selector/subject")
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_selector_subject
    }

    override fun initData() {
        // Fields must be injected before the request so that it uses the routed examId and
        // subjectLevel.
        Router.injectParam(this)
        presenter.requestSubjectData(examId, subjectLevel)
    }

    override fun initView() {
        findViewById<ImageView>(R.id.iv_back)?.setOnClickListener {
            Tracker.onClick(it)
            setBack()
        }
        findViewById<TextView>(R.id.tv_submit)?.setOnClickListener {
            Tracker.onClick(it)
            // areaCode may be null when the route did not pass it.
            presenter.saveUserSelector(areaCode)
        }

        findViewById<RecyclerView>(R.id.rv_my_subject)?.apply {
            layoutManager = selectedLayoutManager
        }
        // Both grids use an 8dp gap converted to pixels.
        findViewById<RecyclerView>(R.id.rv_my_subject)?.addItemDecoration(GridSpaceItemDecoration(8F.dip2px().toInt()))
        findViewById<RecyclerView>(R.id.rv_my_subject)?.adapter = selectedAdapter

        findViewById<RecyclerView>(R.id.rv_add_subject)?.apply {
            layoutManager = unSelectedLayoutManager
        }
        findViewById<RecyclerView>(R.id.rv_add_subject)?.addItemDecoration(GridSpaceItemDecoration(8F.dip2px().toInt()))
        findViewById<RecyclerView>(R.id.rv_add_subject)?.adapter = unSelectedAdapter
        // A true flag from the unselected adapter shows the empty hint in place of its grid, and
        // false restores the grid.
        unSelectedAdapter.setOnDataChangeListener {
            if (it) {
                findViewById<TextView>(R.id.tv_empty_add_hint)?.visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.rv_add_subject)?.visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.tv_empty_add_hint)?.visibility = View.GONE
                findViewById<RecyclerView>(R.id.rv_add_subject)?.visibility = View.VISIBLE
            }
        }

        initAnim()

        findViewById<ErrorView>(R.id.error_view)?.setPageName("科目选择器")
        findViewById<ErrorView>(R.id.error_view)?.setOnRefreshClickListener {
            // Retry repeats the request with the same route parameters.
            presenter.requestSubjectData(examId, subjectLevel)
        }
    }

    override fun createPresenter(): SelectorSubjectPresenter {
        return SelectorSubjectPresenter()
    }

    /**
     * Converts a view's window position into overlay coordinates by subtracting the title and
     * status bar heights. For example, window y 500 with a 120 title and a 60 status bar gives
     * 320. A null view yields (0, -180) with those heights.
     */
    fun locationInAnimLayout(view: SubjectItemView?): Array<Float> {

        val location = IntArray(2)
        view?.getLocationInWindow(location) // 获取点击view在窗口中的坐标
        val x = location[0].toFloat()
        // 减去标题栏和状态栏的高度，换算成动画层中的坐标
        val y = location[1].toFloat() - (findViewById<TextView>(R.id.tv_title)?.measuredHeight?.toFloat()
            ?: 0F) - getStatusBarHeight()

        return arrayOf(x, y)
    }

    override fun onBackPressed() {
        // Cancels the result, then goes through setBack, which also logs an unsuccessful
        // selection.
        setResult(RESULT_CANCELED)
        setBack()
    }

    override fun onPause() {
        super.onPause()
        // Page tracking is paired: pausing closes the page mark and resuming reopens it.
        markPage("科目选择器", false)
        findViewById<ErrorView>(R.id.error_view)?.onPause()
    }

    override fun onResume() {
        super.onResume()
        markPage("科目选择器", true)
        findViewById<ErrorView>(R.id.error_view)?.onResume()
    }

    override fun setBack() {
        // The back arrow and the back key both pass through here, so each exit without saving logs
        // is_success false.
        markPointSelect(false)
        super.setBack()
    }

    /**
     * Redraws both grids from the presenter lists. It hides the error view and logs selector_view
     * only when either list has items. selector_subject_list_view is logged in every case, with
     * default_subject_number set to the selected count.
     */
    fun updateList() {
        selectedAdapter.notifyDataSetChanged()
        unSelectedAdapter.notifyDataSetChanged()
        if (presenter.selectedData().size + presenter.unSelectedData().size > 0) {
            findViewById<ErrorView>(R.id.error_view)?.visibility = View.GONE
            markPoint("selector_view") {
                it.put("current_view_name", "科目列表")
                it.put("selector_entrance", getMarkEntrance() ?: "be_null")
                it.put("select_exam_cate", examGroup ?: "be_null")
                it.put("select_exam_name", examName ?: "be_null")
                it.put("select_exam_id", examId ?: "be_null")
                it.put("default_subject_number", presenter.selectedData().size)
            }
        } else {
            findViewById<ErrorView>(R.id.error_view)?.visibility = View.VISIBLE
        }
        markPoint("selector_subject_list_view") {
            it.put("selector_entrance", getMarkEntrance() ?: "be_null")
            it.put("select_exam_cate", examGroup ?: "be_null")
            it.put("select_exam_name", examName ?: "be_null")
            it.put("select_exam_id", examId ?: "be_null")
            it.put("default_subject_number", presenter.selectedData().size)
        }
    }

    /**
     * The error text is always updated, but the error view appears only when both lists are empty,
     * so an error after loading leaves the grids visible.
     */
    fun updateMsg(msg: String?, code: Int) {
        findViewById<ErrorView>(R.id.error_view)?.setErrText(msg)
        if (presenter.selectedData().size + presenter.unSelectedData().size > 0) {
            findViewById<ErrorView>(R.id.error_view)?.visibility = View.GONE
        } else {
            findViewById<ErrorView>(R.id.error_view)?.visibility = View.VISIBLE
        }
    }
}
