/*
 * Shows a course list in a RecyclerView under a tab strip and keeps the two in step both ways. A
 * tab click scrolls the list to that tab's first course. Scrolling moves the selected tab, except
 * within one second after a tab click. The presenter owns the titles, the courses and the
 * tab-to-start-index map `number`; refreshPage and updateErrorMsg redraw the page from that data.
 * Analytics run alongside: markPage on resume and pause, plus two MergeConditionTask instances
 * that report the whole title set and each newly seen course group, with markGroupFlag preventing
 * repeat group reports until the next refreshPage.
 */
package com.talvovan.exam.page.curriculum

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.talvovan.analysis.markPage
import com.talvovan.analysis.markPoint
import com.talvovan.base.adapter.ScrollSpeedLinearLayoutManger
import com.talvovan.base.event.BindEventBus
import com.talvovan.base.event.EventMessage
import com.talvovan.base.mvp.BaseMvpFragment
import com.talvovan.base.router.Router
import com.talvovan.base.utils.MergeConditionTask
import com.talvovan.base.utils.SpHelper
import com.talvovan.base.utils.currentTime
import com.talvovan.base.utils.toJsonStr
import com.talvovan.exam.R
import com.talvovan.exam.page.MainActivity
import com.talvovan.exam.page.curriculum.adapter.CurriculumAdapter
import com.talvovan.exam.page.curriculum.adapter.CurriculumTitleAdapter
import com.talvovan.login.utils.getUserInfo
import com.talvovan.web.utils.toH5CourseDetail
import kotlinx.android.synthetic.main.fragment_curriculum.*

/**
 * 课程列表
 */
@BindEventBus
class CurriculumFragment : BaseMvpFragment<CurriculumFragment, CurriculumPresenter>() {
    /**
     * 顶部TabLayout关联的ViewPager适配器
     */
    private val titleAdapter: CurriculumTitleAdapter by lazy { CurriculumTitleAdapter(mPresenter.titles) }

    /**
     * 中间内容部分RecyclerView关联的适配器
     */
    private val curriculumAdapter by lazy { context?.let { CurriculumAdapter(it, mPresenter.curriculums) } }

    /**
     * @describe        上次定位的时间戳
     */
    var lastLocationTime = 0L

    /**
     * @describe        课程列表的布局管理器
     */
    internal val linearLayoutManager: ScrollSpeedLinearLayoutManger by lazy { ScrollSpeedLinearLayoutManger(context) }

    // 埋点代码分割区域
    /**
     * @describe        标记课程整体展示
     */
    private val curriculumViewTask by lazy {
        // Built with 2. The block sends every title, in presenter order, as one JSON list under
        // "curriculum_goods". onResume triggers index 0, onPause triggers index 0 with false, and
        // refreshPage triggers index 1 only when courses exist.
        MergeConditionTask(2, block = {
            val list = ArrayList<String>()
            for (item in mPresenter.titles) {
                list.add(item.title)
            }
            markPoint("curriculum_goods") {
                it.put("goods_type", list.toJsonStr())
            }
        })
    }

    /**
     * @describe        标记课程分组展示
     */
    private val curriculumGroupViewTask by lazy {
        // Reports groups of fully visible courses not yet recorded. It is skipped once
        // markGroupFlag holds at least as many groups as there are titles. Index 1 is triggered
        // when scrolling goes idle and by refreshPage; index 0 follows resume and pause like the
        // task above.
        MergeConditionTask(2, false, block = {
            if (markGroupFlag.size < mPresenter.titles.size) {// 当列表已展示的数量小于已有课程的数量
                // 获取可见item中第一个完全展示的和最后一个完全展示的下标
                val minPos = linearLayoutManager.findFirstCompletelyVisibleItemPosition()
                val maxPos = linearLayoutManager.findLastCompletelyVisibleItemPosition()
                val list = ArrayList<String>()
                // The find*CompletelyVisible calls return -1 when no item is fully visible, so the
                // range can hold -1. The bounds check below skips any index outside curriculums;
                // each visible course reports its group.
                for (i in minPos..maxPos) {
                    var gName: String? = null
                    if (i >= 0 && i < mPresenter.curriculums.size) {
                        // A course with a null group is skipped through continue, so it is never
                        // recorded or reported.
                        gName = mPresenter.curriculums[i].group ?: continue
                        // A group is sent once and then stays true until refreshPage clears the
                        // map. For example, visible groups A, A, B, B with A already marked send
                        // only [B].
                        if (!markGroupFlag.containsKey(gName) || !markGroupFlag[gName]!!) {
                            // 如果标记的数据中不存在，或者未标记，添加到待标记集合中
                            list.add(gName)
                            // 标记该组已标记展示
                            markGroupFlag[gName] = true
                        }
                    }
                }
                if (list.size > 0) {// 如果有需要标记的课程分组
                    markPoint("curriculum_goods_view") {
                        it.put("goods_type", list.toJsonStr())
                    }
                }
            }
        })
    }

    /**
     * @describe        标记课程分组是否已展示，key：课程分组名称
     */
    private val markGroupFlag = HashMap<String, Boolean>()
    // 埋点代码分割区域 END

    /**
     * @describe           初始化View布局
     */
    override fun initView(v: View) {
        // The ViewPager only carries the titles so the tab layout can build its tabs from them.
        bridge_view_pager?.adapter = titleAdapter
        tab_layout?.setViewPager(bridge_view_pager)
        tab_layout?.setOnTabClickListener{ position ->
            val p = mPresenter.number[position] ?: 0
            if (p < mPresenter.curriculums.size) {
                rv_list?.smoothScrollToPosition(p)
                // Recorded after starting the scroll so onScrolled leaves the tab alone for 1000
                // ms while the smooth scroll passes other groups.
                lastLocationTime = currentTime()
            }
        }
        rv_list?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {// 空闲状态
                    curriculumGroupViewTask.trigger(1)
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Returns -1 when no item is fully visible. With the loop below, the tab index
                // then stays 0.
                val first = linearLayoutManager.findFirstCompletelyVisibleItemPosition()
                val last = linearLayoutManager.findLastCompletelyVisibleItemPosition()
                if (recyclerView.scrollState != RecyclerView.SCROLL_STATE_IDLE) {//滚动状态
                    if (currentTime() - lastLocationTime > 1000) {
                        // Reaching the last course selects the last tab even when its start index
                        // is not yet at the top, so a short final group can still be selected.
                        if (last == mPresenter.curriculums.size - 1) {
                            bridge_view_pager?.setCurrentItem(mPresenter.titles.size - 1)
                        } else {
                            var index = 0
                            // Keeps the last key whose start index is at most first, and stops at
                            // the first larger value, so entries must iterate in ascending start
                            // order. Example: {0:0, 1:5, 2:12} with first = 7 gives tab 1.
                            loop@ for (entry in mPresenter.number) {
                                if (first >= entry.value) {
                                    index = entry.key
                                } else {
                                    break@loop
                                }
                            }
                            bridge_view_pager?.setCurrentItem(index)
                        }
                    }
                }
            }
        })
        // This must be the same linearLayoutManager instance that the visibility lookups above
        // query.
        rv_list?.layoutManager = linearLayoutManager
        rv_list?.adapter = curriculumAdapter
        // Missing fields are logged as "be_null". is_rebuy is true only when user info exists and
        // hasBought is true.
        curriculumAdapter?.setOnItemClickListener { p, _, _ ->
            markPoint("curriculum_goods_click") {
                it.put("goods_type", p.group ?: "be_null")
                it.put("goods_name", p.title ?: "be_null")
                it.put("is_0yuan", p.isZero ?: "be_null")
                it.put("goods_id", p.productId ?: "be_null")
                it.put("goods_show_price", p.price ?: "be_null")
                it.put("is_rebuy", getUserInfo()?.hasBought == true)
            }
            // A guide item opens the guide flow only when the host is MainActivity; otherwise the
            // click does nothing beyond logging.
            if (p.isGuideItemEnter != null) {
                if (activity is MainActivity) {
                    Router.toPage("/app/guideflow/main", bundleBlock = {
                        it.withString("button", p.isGuideItemEnter.toJsonStr())
                        (activity as MainActivity).preGuidePageInfo?.let { info -> it.withString("pre_guide_flow_info", info.toJsonStr()) }
                        it.withString("from", "课程页面")
                    })
                }
            } else {
                // The current subject stored in SpHelper, defaulting to 0, is passed along with
                // the product id to the H5 course page.
                val cBt = SpHelper.get("sp_key_current_subject", 0)
                p.productId?.toString().toH5CourseDetail(cBt.toString(), "课程页面")
            }
        }
        error_view?.setPageName("课程")
        error_view?.setOnRefreshClickListener {
            // Retry from the error view re-requests the course list.
            mPresenter.requestCurriculum()
        }
    }

    /**
     * @describe            初始化view完成后调用该方法
     */
    override fun loadData() {
        mPresenter.requestCurriculum()
    }

    /**
     * @describe            接收到事件回调方法
     */
    override fun <T : Any?> onEvent(event: EventMessage<T>) {
        super.onEvent(event)
        when (event.code) {
            // Event code 2006 reloads the list; other codes get only the base handling.
            2006 -> mPresenter.requestCurriculum() // 刷新课程列表
        }
    }

    /**
     * @describe            课程展示生命周期处理
     */
    override fun onPause() {
        super.onPause()
        markPage("课程", false)
        // 埋点代码分割区域
        curriculumViewTask.trigger(0, false)
        curriculumGroupViewTask.trigger(0, false)
        // 埋点代码分割区域 END
        error_view?.onPause()
    }

    override fun onResume() {
        super.onResume()
        markPage("课程", true)
        // The list is re-requested on every resume, as well as in loadData.
        mPresenter.requestCurriculum()
        // 埋点代码分割区域
        curriculumViewTask.trigger(0)
        curriculumGroupViewTask.trigger(0)
        // 埋点代码分割区域 END
        error_view?.onResume()
    }

    /**
     * @describe        课程列表数据跟新后刷新页面
     *
     * @return          无返回值
     */
    fun refreshPage() {
        // The adapter is set again so the tab layout rebuilds its tabs from the refreshed titles.
        bridge_view_pager?.adapter = titleAdapter
        tab_layout?.setViewPager(bridge_view_pager)
        curriculumAdapter?.notifyDataSetChanged()
        // 埋点代码分割区域
        markGroupFlag.clear()
        // An empty result hides the list and shows the error view.
        if (mPresenter.curriculums.size > 0) {// 如果课程列表中有数据
            curriculumViewTask.trigger(1)
            curriculumGroupViewTask.trigger(1)
            rv_list?.visibility = View.VISIBLE
            error_view?.visibility = View.GONE
        } else {
            rv_list?.visibility = View.GONE
            error_view?.visibility = View.VISIBLE
        }
        // 埋点代码分割区域 END
    }

    /**
     * @describe        刷新错误提示信息
     *
     * @param           msg 错误提示信息
     * @param           code 错误码
     *
     * @return          无返回值
     */
    fun updateErrorMsg(msg: String?, code: Int) {
        // Passes true to noDataView when code is 20000 or less. Visibility follows the courses
        // already held, so a failed reload keeps an earlier list on screen.
        error_view?.noDataView(code <= 20000)
        error_view?.setErrText(msg)
        if (mPresenter.curriculums.size > 0) {
            rv_list?.visibility = View.VISIBLE
            error_view?.visibility = View.GONE
        } else {
            rv_list?.visibility = View.GONE
            error_view?.visibility = View.VISIBLE
        }
    }

    /**
     * @describe           创建对应的Presenter对象
     */
    override fun createPresenter(): CurriculumPresenter = CurriculumPresenter()

    /**
     * @describe           对应Fragment布局ID
     */
    override fun getLayoutId(): Int = R.layout.fragment_curriculum
}
