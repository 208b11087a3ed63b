/*
 * Shows the exam groups that SelectorExamPresenter loads and sends the user on from the exam they
 * pick. When an exam is tapped, the group name and row index are stored first. An invalid exam
 * records an analytics event and shows a dialog. A valid one opens the area or subject page for a
 * result with request code 1001. A cancelled result clears the selection in the stored row. The
 * search box passes the current list to SearchActivity through a static field. Load failures show
 * the error view, and its refresh retries the request.
 */
package com.talvovan.exam.page.selector

import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.talvovan.analysis.markPage
import com.talvovan.analysis.markPoint
import com.talvovan.analysis.markPointFlush
import com.talvovan.base.mvp.BaseMvpActivity
import com.talvovan.base.router.Router
import com.talvovan.base.weight.ErrorView
import com.talvovan.exam.R
import com.talvovan.exam.entity.ExamNode
import com.talvovan.exam.page.selector.adapter.ExamGroupAdapter
import com.talvovan.exam.page.selector.dialog.ExamInvalidDialogFragment

/**
 * 考试选择
 */
@Route(path = "/app/selector/exam")
class SelectorExamActivity : BaseMvpActivity<SelectorExamActivity, SelectorExamPresenter>() {
    /**
     * Index of the group row tapped last, or -1 before any tap. onActivityResult uses it to know
     * which row to reset.
     */
    private var lastPosition: Int = -1
    private val adapter by lazy { ExamGroupAdapter(this) }

    override fun getLayoutId(): Int = R.layout.activity_selector_exam


    /**
     * Created on first use, so the same dialog instance is shown for every invalid exam.
     */
    private val invalidExamDialog by lazy {
        ExamInvalidDialogFragment()
    }

    /**
     * Name of the group holding the last tapped exam. It is read by the analytics event and the
     * navigation extras, and stays null until a first tap.
     */
    private var currentGroupName: String? = null

    override fun initView() {
        findViewById<ImageView>(R.id.iv_back)?.setOnClickListener { setBack() }
        findViewById<View>(R.id.bg_edit)?.setOnClickListener {
            // The static field is set before navigating so the search page has the list when it
            // opens.
            SearchActivity.data = adapter.data as ArrayList<ExamNode>
            ARouter.getInstance().build("/app/selector/search").navigation()
        }

        findViewById<ErrorView>(R.id.error_view)
                ?.setPageName("考试选择器")

        findViewById<ErrorView>(R.id.error_view)
                ?.setOnRefreshClickListener { mPresenter.requestExamData() }

        findViewById<RecyclerView>(R.id.recyclerView)
                ?.layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView)
                ?.adapter = adapter

        adapter
                .setOnSelectedItemListener(object : ExamGroupAdapter.OnSelectedItemListener {
                    override fun onSelected(data: ExamNode, position: Int) {
                        // The group name comes from the row at position, while data is the node
                        // the adapter passes. It is assigned before toSubjectSelector because that
                        // method reads it.
                        currentGroupName = adapter.data[position].name
                        toSubjectSelector(data)
                        // Set even when the exam is invalid and no page is opened.
                        lastPosition = position
                    }
                })
    }

    private fun toSubjectSelector(examNode: ExamNode) {
        // An invalid exam stops here after logging and the dialog, so no result ever reaches
        // onActivityResult.
        if (examNode.effective.not()) {
            markPoint("invalid_exam_select") {
                it.put("selector_entrance", if (Router.previousPage() == null) "初始化选择" else "考试选择器")
                it.put("select_exam_cate", currentGroupName ?: "be_null")
                // An empty name or id is recorded as the marker "be_null" rather than as an empty
                // value.
                if (examNode.name.isEmpty()) {
                    it.put("select_exam_name", "be_null")
                } else {
                    it.put("select_exam_name", examNode.name)
                }
                if (examNode.id.isEmpty()) {
                    it.put("select_exam_id", "be_null")
                } else {
                    it.put("select_exam_id", examNode.id)
                }
            }
            invalidExamDialog.show(supportFragmentManager)
            return
        }
        // needArea decides whether the area step comes before the subject step. Both are started
        // with the request code that onActivityResult checks.
        val page = if (examNode.needArea) "/app/selector/area" else "/app/selector/subject"
        Router.toPageForResult(page, requestCode = 1001) {
            it.withString("exam_id", examNode.id)
            it.withInt("subject_level", examNode.level)
            it.withString("exam_name", examNode.name)
            // This can be null if the adapter reports a selection before any group name was
            // stored.
            it.withString("exam_group", currentGroupName)
        }
    }

    override fun initData() {
        mPresenter.requestExamData()
    }

    override fun createPresenter(): SelectorExamPresenter = SelectorExamPresenter()

    override fun onBackPressed() = setBack()

    override fun onResume() {
        super.onResume()
        markPage("考试选择器", true)
        findViewById<ErrorView>(R.id.error_view)?.onResume()
        // On every resume, Router is asked to finish the page at the splash path.
        Router.finish("/app/splash")
    }

    override fun onPause() {
        super.onPause()
        markPage("考试选择器", false)
        findViewById<ErrorView>(R.id.error_view)?.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        markPointFlush()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled area or subject page clears the selected flags of the group's children. Only
        // that row is redrawn. After a recreation lastPosition is -1 and the list is loaded afresh
        // with nothing selected, so there is nothing to clear.
        if (requestCode == 1001 && resultCode == RESULT_CANCELED && lastPosition in adapter.data.indices) {
            adapter.data[lastPosition].childs?.forEach {
                it.isSelected = false
            }
            adapter.notifyItemChanged(lastPosition)
        }
    }

    /**
     * Called by the presenter only with a non-empty list, so the error view is hidden once data
     * arrives.
     */
    fun setExamData(data: List<ExamNode>?) {
        findViewById<ErrorView>(R.id.error_view)?.visibility = View.GONE
        adapter.setNewData(data)
        adapter.notifyDataSetChanged()
    }

    /**
     * Shows the error view with the given text. code is not used here.
     */
    fun updateMsg(msg: String?, code: Int) {
        findViewById<ErrorView>(R.id.error_view)?.setErrText(msg)
        findViewById<ErrorView>(R.id.error_view)?.visibility = View.VISIBLE
    }
}
