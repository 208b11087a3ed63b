/*
 * Shows the areas available for one exam as a three-column grid, and when the user picks an area
 * it opens the subject selector with the exam fields plus that area's code and name. The presenter
 * owns the area list and the adapter renders that same list. The presenter calls notifyList or
 * updateMsg, which switch between the grid and the ErrorView. Route parameters arrive through the
 * Autowired fields, and analytics record page views on resume and pause and a list view on each
 * non-empty refresh.
 */
package com.talvovan.exam.page.selector

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.talvovan.analysis.markPage
import com.talvovan.analysis.markPoint
import com.talvovan.base.mvp.BaseMvpActivity
import com.talvovan.base.router.Router
import com.talvovan.base.utils.GridSpaceItemDecoration
import com.talvovan.base.utils.dip2px
import com.talvovan.base.weight.ErrorView
import com.talvovan.exam.R
import com.talvovan.exam.page.selector.adapter.AreaSelectorAdapter

@Route(path = "/app/selector/area")
class SelectorAreaActivity : BaseMvpActivity<SelectorAreaActivity, SelectorAreaPresenter>() {

    /**
     * Comes from the route extras, is the key for the area request, and is forwarded unchanged to
     * the subject page.
     */
    @Autowired(name = "exam_id")
    @JvmField
    var examId: String? = null

    @Autowired(name = "exam_name")
    @JvmField
    var examName: String? = null

    @Autowired(name = "exam_group")
    @JvmField
    var examGroup: String? = null

    /**
     * This screen does not use it except to pass it on to the subject selector.
     */
    @Autowired(name = "subject_level")
    @JvmField
    var subjectLevel: Int = 0

    private val spanCount = 3

    private val gridLayoutManager: GridLayoutManager by lazy {
        GridLayoutManager(this, spanCount, GridLayoutManager.VERTICAL, false)
    }

    /**
     * Built lazily around the presenter's own areaList, so the presenter's clear and addAll are
     * what the adapter shows, and notifyList must follow each change.
     */
    private val areaAdapter: AreaSelectorAdapter by lazy {
        AreaSelectorAdapter(this, presenter.areaList)
    }

    override fun createPresenter(): SelectorAreaPresenter = SelectorAreaPresenter()

    override fun getLayoutId(): Int = R.layout.activity_selector_area

    // Analytics label describing where the user came from
    private fun getMarkEntrance(): String? {
        // When the main page is not in the route stack, the label marks first-time setup.
        // Otherwise the previous page picks the label, and any other origin yields null, which
        // notifyList records as be_null.
        if(!Router.hasPage("/app/main")){
            return "初始化选择"
        }else{
            return when(Router.previousPage()){
                "/app/main" -> "首页"
                "/app/selector/exam" -> "考试选择器"
                else -> null
            }
        }
    }

    override fun initData() {
        // A missing exam id is sent as an empty string rather than skipping the request.
        presenter.requestArea(examId ?: "")
    }

    override fun initView() {
        // Fills the Autowired fields from the route arguments before the title and the item
        // listener read them.
        Router.injectParam(this)
        findViewById<TextView>(R.id.tv_title)?.text = examName ?: "选择地区"
        findViewById<ImageView>(R.id.iv_back)?.setOnClickListener {
            setBack()
        }
        // Only the third argument, the chosen area, is used. Its code and name may be null and are
        // then passed on as null extras.
        areaAdapter.setOnItemChooseListener { _, _, chosenArea, _ ->
            Router.toPage("/app/selector/subject") {
                it.withString("exam_id", examId)
                it.withInt("subject_level", subjectLevel)
                it.withString("exam_name", examName)
                it.withString("exam_group", examGroup)
                it.withString("area_code",chosenArea?.code)
                it.withString("area", chosenArea?.name)
            }
        }
        findViewById<RecyclerView>(R.id.rv_list)?.layoutManager = gridLayoutManager
        // The 15dp gap is converted to pixels before it reaches the decoration.
        findViewById<RecyclerView>(R.id.rv_list)?.addItemDecoration(
                GridSpaceItemDecoration(15f.dip2px().toInt())
        )
        findViewById<RecyclerView>(R.id.rv_list)?.adapter = areaAdapter
        findViewById<ErrorView>(R.id.error_view)?.setPageName("地区选择器")
        // Retry reissues the same request, which again posts the cached data and then the network
        // data.
        findViewById<ErrorView>(R.id.error_view)?.setOnRefreshClickListener {
            presenter.requestArea(examId ?: "")
        }

    }

    fun notifyList() {
        // silentChoose(-1) runs before the full redraw because the list contents may have been
        // replaced.
        areaAdapter.silentChoose(-1)
        areaAdapter.notifyDataSetChanged()
        if (presenter.areaList.isNotEmpty()) {
            findViewById<RecyclerView>(R.id.rv_list)?.visibility = View.VISIBLE
            findViewById<ErrorView>(R.id.error_view)?.visibility = View.GONE
            // This event fires on every non-empty refresh, so it can be recorded more than once
            // per visit.
            markPoint("selector_view") {
                it.put("current_view_name", "地区列表")
                it.put("selector_entrance", getMarkEntrance() ?: "be_null")
                it.put("select_exam_cate", examGroup ?: "be_null")
                it.put("select_exam_name", examName ?: "be_null")
                it.put("select_exam_id", examId ?: "be_null")
                it.put("default_subject_number", "be_null")
            }
        } else {
            findViewById<RecyclerView>(R.id.rv_list)?.visibility = View.GONE
            findViewById<ErrorView>(R.id.error_view)?.visibility = View.VISIBLE
        }
    }

    override fun onBackPressed() {
        // RESULT_CANCELED must be set before super finishes the activity.
        setResult(RESULT_CANCELED)
        super.onBackPressed()
    }

    override fun onPause() {
        super.onPause()
        // Paired with the markPage call in onResume, which passes true for the same page name.
        markPage("地区选择器", false)
        findViewById<ErrorView>(R.id.error_view)?.onPause()
    }

    override fun onResume() {
        super.onResume()
        markPage("地区选择器", true)
        findViewById<ErrorView>(R.id.error_view)?.onResume()
    }

    fun updateMsg(msg: String?, code: Int) {
        findViewById<ErrorView>(R.id.error_view)?.setErrText(msg)
        // The error text is always updated, but the ErrorView stays hidden when earlier data has
        // already filled the list. The code argument is not used here.
        if (presenter.areaList.isNotEmpty()) {
            findViewById<ErrorView>(R.id.error_view)?.visibility = View.GONE
        } else {
            findViewById<ErrorView>(R.id.error_view)?.visibility = View.VISIBLE
        }
    }
}
