/*
 * Shows a course list whose tab strip is linked to a RecyclerView, both fed from the presenter's
 * titles and courses lists. A load is requested in initData, on every onResume, on a
 * subject-choice event and from the error view's refresh button. refreshPage and updateErrorMsg
 * then show either the list or the error view, depending on whether courses is empty. Analytics
 * run alongside: page marks on pause and resume, a click event per item, and a view report through
 * a two-condition task.
 */
package com.talvovan.exam.page.course

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.talvovan.analysis.markPage
import com.talvovan.analysis.markPoint
import com.talvovan.base.adapter.ScrollSpeedLinearLayoutManger
import com.talvovan.base.event.BindEventBus
import com.talvovan.base.event.EVENT_CODE_USER_CHANGE_SUBJECTS_CHOOSE
import com.talvovan.base.event.EventMessage
import com.talvovan.base.mvp.BaseMvpFragment
import com.talvovan.base.router.Router
import com.talvovan.base.utils.patterns.MergeConditionTask
import com.talvovan.base.utils.toJsonStr
import com.talvovan.base.weight.ErrorView
import com.talvovan.exam.R
import com.talvovan.exam.page.course.adapter.CourseAdapter
import com.talvovan.exam.page.course.adapter.CourseTitleAdapter
import com.talvovan.exam.utils.TabRvLinkageHelper
import com.talvovan.exam.widget.tablayout.ProductTitleTabLayout
import com.talvovan.login.utils.userInfo

@BindEventBus
class CourseFragment : BaseMvpFragment<CourseFragment, CoursePresenter>() {

  override fun createPresenter(): CoursePresenter {
    return CoursePresenter()
  }

  /**
   * The adapters are built from the presenter's lists as they are at first access, so mPresenter
   * must already exist when initView first reads them.
   */
  private val titleAdapter by lazy {
    CourseTitleAdapter(mPresenter.titles)
  }
  private val courseAdapter by lazy {
    // If the fragment has no context at first access, the lazy value stays null for the fragment's
    // life, and the later ?. calls and recycler setup get null.
    context?.let { CourseAdapter(it, mPresenter.courses) }
  }
  private val linearLayoutManager by lazy {
    ScrollSpeedLinearLayoutManger(context)
  }
  private val tabRvLinkageHelper by lazy { TabRvLinkageHelper() }

  // Reports the course goods view once the page is resumed (condition 0) and courses are loaded (condition 1)
  private val courseViewTask by lazy {
    // The lambda reads titles only when it runs, so the reported goods_type lists the titles that
    // exist at that moment, not at creation.
    MergeConditionTask(2) {
      val courseTypes = mPresenter.titles.map { it.title }
      markPoint("course_goods_view") {
        it["goods_type"] = courseTypes.toJsonStr()
      }
    }
  }

  /**
   * Cleared on each refreshPage, so its entries only ever describe the current data set.
   */
  val markGroupFlag = HashMap<String, Boolean>()

  override fun getLayoutId(): Int {
    return R.layout.fragment_course
  }

  override fun initView(view: View) {
    // Set adapter click listener
    courseAdapter?.setOnItemClickListener { courseItem, position, _ ->
      markPoint("course_goods_click") {
        // Each null field becomes "be_null", so every key is always sent with a value.
        it["goods_type"] = courseItem.group ?: "be_null"
        it["goods_name"] = courseItem.title ?: "be_null"
        it["goods_id"] = courseItem.courseId ?: "be_null"
        it["goods_show_price"] = courseItem.price ?: "be_null"
        // 添加埋点字段
        it["is_rebuy"] = userInfo?.hasBought ?: false
      }


      // An item without routerUrl still logs the click but opens nothing.
      courseItem.routerUrl?.let {
        Router.toWebView(it)
      }
    }
// Set up double-linkage helper
    tabRvLinkageHelper
        .setupDataAdapter(mPresenter)
        .setupTabLayout(
            requireView().findViewById(R.id.tab_layout),
            requireView().findViewById(R.id.bridge_view_pager),
            titleAdapter
        )
        .setupRecyclerView(
            requireView().findViewById(R.id.rv_list),
            linearLayoutManager,
            courseAdapter
        )
        .linkage()
    // Refreshing from the error view uses the same request as initData, so the result comes back
    // through refreshPage or updateErrorMsg.
    requireView().findViewById<ErrorView>(R.id.error_view)?.setPageName("商品")
    requireView().findViewById<ErrorView>(R.id.error_view)?.setOnRefreshClickListener { mPresenter.requestCourse() }
  }

  override fun initData() {
    mPresenter.requestCourse()
  }

  override fun <T> onEvent(event: EventMessage<T>) {
    // super runs first so the base class handles every event before this reload check.
    super.onEvent(event)
    // A subject-choice change triggers the same reload as a resume.
    if (event.code == EVENT_CODE_USER_CHANGE_SUBJECTS_CHOOSE) {
      mPresenter.requestCourse()
    }
  }

  override fun onPause() {
    super.onPause()
    markPage("课程", false)
    // Passes false for the resume condition, so a view report depends on the page being visible
    // again.
    courseViewTask.trigger(0, false)
    requireView().findViewById<ErrorView?>(R.id.error_view)?.onPause()
  }

  override fun onResume() {
    super.onResume()
    markPage("课程", true)
    // Every resume reloads, so returning to the page always refreshes the list.
    mPresenter.requestCourse()
    courseViewTask.trigger(0)
    requireView().findViewById<ErrorView?>(R.id.error_view)?.onResume()
  }

  fun refreshPage() {
    // Tabs and list are told about the new data before the visibility switches below.
    tabRvLinkageHelper.notifyDataUpdate()
    markGroupFlag.clear()

    // Check for a single title group with id 3
    if (mPresenter.titles.size == 1 && mPresenter.titles[0].id == 3) {
      // Hide the tab layout when only that group exists

      requireView().findViewById<View>(R.id.padding_view)?.visibility = View.GONE
      // For example, titles = [one entry with id 3] hides the tabs and padding_view and shows
      // padding_tab; two titles of any ids take the else branch.
      requireView().findViewById<ProductTitleTabLayout?>(R.id.tab_layout)?.visibility = View.GONE
      requireView().findViewById<View>(R.id.padding_tab)?.visibility = View.VISIBLE
    } else {
      requireView().findViewById<View>(R.id.padding_view)?.visibility = View.VISIBLE
      requireView().findViewById<ProductTitleTabLayout?>(R.id.tab_layout)?.visibility = View.VISIBLE
      requireView().findViewById<View>(R.id.padding_tab)?.visibility = View.GONE
    }
    if (mPresenter.courses.size > 0) {
      // Only a non-empty load sets the loaded condition, so an empty result never sends a view
      // report.
      courseViewTask.trigger(1)
      requireView().findViewById<RecyclerView?>(R.id.rv_list)?.visibility = View.VISIBLE
      requireView().findViewById<ErrorView?>(R.id.error_view)?.visibility = View.GONE
    } else {
      requireView().findViewById<RecyclerView?>(R.id.rv_list)?.visibility = View.GONE
      // Called without arguments here, unlike updateErrorMsg, which passes the code and message.
      requireView().findViewById<ErrorView?>(R.id.error_view)?.parseNetCode()
      requireView().findViewById<ErrorView?>(R.id.error_view)?.visibility = View.VISIBLE
    }
  }

  fun updateErrorMsg(msg: String?, code: Int) {
    requireView().findViewById<ErrorView?>(R.id.error_view)?.parseNetCode(code, msg)
    requireView().findViewById<ErrorView?>(R.id.error_view)?.setErrText(msg)
    // If an earlier load left courses in place, a failure keeps the old list visible and the error
    // text stays hidden.
    if (mPresenter.courses.size > 0) {
      requireView().findViewById<RecyclerView?>(R.id.rv_list)?.visibility = View.VISIBLE
      requireView().findViewById<ErrorView?>(R.id.error_view)?.visibility = View.GONE
    } else {
      requireView().findViewById<RecyclerView?>(R.id.rv_list)?.visibility = View.GONE
      requireView().findViewById<ErrorView?>(R.id.error_view)?.visibility = View.VISIBLE
    }
  }

}
