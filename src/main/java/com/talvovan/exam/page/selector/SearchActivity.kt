/*
 * Filters the exam nodes held in the shared companion list by a typed keyword, shows the matches
 * in a list, and routes a tapped match onward. Typing only toggles the result group's visibility
 * and clears results when the field is empty. A search runs when the keyboard's editor action or
 * the search button calls getKey, which trims the input, runs search, then hides the keyboard.
 * search walks the children of each node in data, keeps fuzzy matches de-duplicated by id, and
 * switches between the list and the no-data view. Lifecycle callbacks log the last key, whether
 * results exist, and the tapped exam.
 */
package com.talvovan.exam.page.selector

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.facade.annotation.Route
import com.talvovan.analysis.markPage
import com.talvovan.analysis.markPoint
import com.talvovan.base.mvp.BaseMvpActivity
import com.talvovan.base.router.Router
import com.talvovan.base.utils.FuzzyMatchingHelper
import com.talvovan.base.utils.showToast
import com.talvovan.base.weight.LoadingDialog
import com.talvovan.exam.R
import com.talvovan.exam.entity.ExamNode
import com.talvovan.exam.page.selector.adapter.SearchAdapter
import com.talvovan.exam.page.selector.dialog.ExamInvalidDialogFragment
import kotlinx.android.synthetic.main.activity_search.*

@Route(path = "/app/selector/search")
class SearchActivity : BaseMvpActivity<SearchActivity, SearchPresenter>() {

    companion object {
        /**
         * Only source that search reads; while it is null every search ends in the no-data view.
         */
        var data: ArrayList<ExamNode>? = null
    }

    // Last tapped result, read by onPause and onStop for analytics; stays null until an item is
    // tapped.
    private var currentData: ExamNode? = null

    private val adapter by lazy { SearchAdapter() }
    private val invalidExamDialog by lazy { ExamInvalidDialogFragment() }

    // If the helper throws, matching falls back to String.contains, which is case-sensitive, so a
    // search never fails on matching.
    private fun fuzzyMatching(key: String, name: String): Boolean {
        return try {
            FuzzyMatchingHelper.fuzzyMatching(key, name)
        } catch (e: Throwable) {
            e.printStackTrace()
            // Fall back to a plain substring match
            name.contains(key)
        }
    }

    // Assigned by getKey before its blank check, so a blank submit resets it to an empty string in
    // the analytics points.
    private var key = ""

    private val textWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        // Emptying the field hides the results group and drops the adapter items; non-empty text
        // only reveals the group and does not search.
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            if (s.isNullOrEmpty()) {
                group?.visibility = View.GONE
                adapter.data.clear()
                adapter.notifyDataSetChanged()
            } else {
                group?.visibility = View.VISIBLE
            }
        }
    }

    // Returning true consumes the search or unspecified action; any other action is left to the
    // default handling.
    private val actionListener = TextView.OnEditorActionListener { _, actionId, _ ->
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
            getKey()
            true
        } else {
            false
        }
    }

    // A blank or whitespace-only input stops with a toast, leaving the previous results and the
    // keyboard as they were.
    private fun getKey() {
        key = et_input?.text.toString().trim()
        if (TextUtils.isEmpty(key)) {
            showToast("请输入您要搜索的关键字")
            return
        }

        search(key)
        showKeyboard(false)
    }

    private fun search(key: String) {
        // The loading dialog is shown and cancelled synchronously around the filtering on the
        // calling thread.
        LoadingDialog.showDialogForLoading(this)
        val list = arrayListOf<ExamNode>()
        data?.forEach {
            it.childs.forEach { child ->
                if (fuzzyMatching(key, child.name) && !list.map { v -> v.id }.contains(child.id)) {
                    list.add(child)
                }
            }
        }

        // With no match, the previous items are cleared and the list is hidden.
        if (list.size == 0) {
            no_data?.visibility = View.VISIBLE
            recyclerView?.visibility = View.GONE
            adapter.data.clear()
            adapter.notifyDataSetChanged()
        } else {
            no_data?.visibility = View.GONE
            recyclerView?.visibility = View.VISIBLE
            adapter.setNewData(list)
            adapter.notifyDataSetChanged()
        }
        LoadingDialog.cancelDialogForLoading()
    }

    private fun showKeyboard(isShow: Boolean) {
        val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Shows or hides the keyboard for the input field as isShow asks.
        if (isShow) inputMethodManager.showSoftInput(et_input, InputMethodManager.SHOW_IMPLICIT)
        else inputMethodManager.hideSoftInputFromWindow(et_input?.windowToken, 0)
    }

    override fun initView() {
        iv_back?.setOnClickListener {
            finish()
        }

        et_input?.apply {
            isFocusableInTouchMode = true
            requestFocus()

            addTextChangedListener(textWatcher)

            setOnEditorActionListener(actionListener)
        }

        iv_clear?.setOnClickListener {
            // Setting empty text also fires the watcher's empty branch; the lines below repeat
            // that reset, then reopen the keyboard.
            et_input?.setText("")
            group?.visibility = View.GONE
            adapter.data.clear()
            adapter.notifyDataSetChanged()
            showKeyboard(true)
        }

        tv_search?.setOnClickListener {
            getKey()
        }

        recyclerView?.layoutManager = LinearLayoutManager(this)
        recyclerView?.adapter = adapter
        adapter.setOnItemClickListener { adapter, _, position ->
            currentData = adapter.data[position] as ExamNode
            toSubjectSelector(currentData!!)
        }
    }

    private fun toSubjectSelector(examNode: ExamNode) {
        // A non-effective exam is not routed: an invalid_exam_select point records the entrance,
        // chosen by whether Router has a previous page, plus the name and id, with be_null for
        // empty values; then a dialog is shown.
        if (!examNode.effective) {
            markPoint("invalid_exam_select") {
                it.put(
                    "selector_entrance",
                    if (Router.previousPage() == null) "初始化选择"
                    else "考试选择器"
                )
                it.put("select_exam_cate", "be_null")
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
        // needArea sends the user to the area selector instead of the subject selector; both
        // routes receive the same extras, with exam_group empty.
        val path = if (examNode.needArea)
            "/app/selector/area"
        else
            "/app/selector/subject"
        Router.toPage(path) {
            it.withString("exam_id", examNode.id)
            it.withInt("subject_level", examNode.level)
            it.withString("exam_name", examNode.name)
            it.withString("exam_group", "")
        }
    }

    override fun onPause() {
        super.onPause()
        markPoint("selector_search") {
            it.put("searcher_term", key)
            // Success here comes from the adapter's itemCount, and an untapped exam is logged as
            // be_null; onStop logs the same event with an empty string instead.
            it.put("is_success", adapter.itemCount > 0)
            it.put(
                "searcher_exam",
                currentData?.name ?: "be_null"
            )
        }

        markPage("考试搜索页", false)
    }

    override fun onResume() {
        super.onResume()
        markPage("考试搜索页", true)
    }

    override fun onStop() {
        super.onStop()
        // Success in this point is derived from the adapter's data size rather than itemCount.
        val list = adapter.data
        markPoint("selector_search") {
            it.put("searcher_term", key)
            it.put("is_success", list.size != 0)
            it.put(
                "searcher_exam",
                currentData?.name ?: ""
            )
        }
    }

    override fun getLayoutId() = R.layout.activity_search

    override fun createPresenter() = SearchPresenter()

    override fun initData() {

    }

}
