/*
 * Shows the chapter list of one subject and sends each chapter's button to either practice or
 * purchase. The subject id is injected in initView, and the presenter is asked to load on every
 * onResume. notifyListChange, updateText and updateFreeFlag are the public hooks that apply loaded
 * results to the screen. The adapter is built from the presenter's diffChapterList.list, and
 * DiffUtil results are dispatched into it instead of replacing it. Clicks and list views are
 * reported with markPoint.
 */
package com.talvovan.exam.page.chapter

import androidx.recyclerview.widget.DiffUtil

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.talvovan.analysis.markPoint
import com.talvovan.base.mvp.BaseMvpActivity
import com.talvovan.base.router.Router
import com.talvovan.base.utils.SpHelper
import com.talvovan.base.utils.StatusBarHelper
import com.talvovan.base.weight.LoadingDialog
import com.talvovan.exam.R
import com.talvovan.exam.entity.ChapterNode
import com.talvovan.exam.page.chapter.adapter.ChapterFirstAdapter
import com.talvovan.exam.page.chapter.adapter.OnChapterItemClickListener
import com.talvovan.exam.widget.SaleListLayout
import com.talvovan.exam.widget.dialog.ExamSettingSheetDialog
import com.talvovan.web.utils.toH5CourseDetail
import com.talvovan.web.utils.toH5Exam

import kotlin.jvm.JvmField

@Route(path = "/app/exam/chapter_list")
class ChapterListActivity : BaseMvpActivity<ChapterListActivity, ChapterListPresenter>() {

    /**
     * Filled by Router.injectParam in initView and null before then; onResume passes an empty
     * string when it is still null.
     */
    @Autowired(name = "subject_id")
    @JvmField var subjectId: String? = null

    private val chapterListAdapter by lazy {
        ChapterFirstAdapter(this, mPresenter.diffChapterList.list)
    }

    /**
     * Lazy, so subjectId is read on first show, which can only come from the settings click after
     * injection has run.
     */
    private val examSettingSheetDialog by lazy {
        ExamSettingSheetDialog(this, subjectId)
    }

    /**
     * Closes the loading dialog opened in initView; a null diff leaves the rows as they are.
     */
    fun notifyListChange(chapterSize: Int, diff: DiffUtil.DiffResult?) {
        LoadingDialog.cancelDialogForLoading()
        // An empty result dispatches its diff as well, so rows of an earlier list are removed.
        diff?.dispatchUpdatesTo(chapterListAdapter)
    }

    override fun onPause() {
        super.onPause()
        SpHelper.put("sp_key_current_free_product_need_flag", true)
    }

    override fun initView() {
        Router.injectParam(this)
        LoadingDialog.showDialogForLoading(this)

        findViewById<SaleListLayout>(R.id.sl_layout)
            ?.setOnBackListener { setBack() }
            ?.setOnSettingListener { examSettingSheetDialog.show() }
            ?.setonMoreListener { Router.toPage("/mine/feed_back/") }
            ?.setOnLightChangeListener {
                // switch the status bar style with the layout's light state
                if (it) {
                    StatusBarHelper.getInstance().setStyle(this, 1)
                } else {
                    StatusBarHelper.getInstance().setStyle(this, 5)
                }
            }

        findViewById<SaleListLayout>(R.id.sl_layout)?.setDataAdapter(chapterListAdapter)
        chapterListAdapter.setOnChapterItemClickListener(object : OnChapterItemClickListener {
            override fun onChapterItemBtnClick(node: ChapterNode) {
                // Bought chapters open practice; a productId of null or 0 marks the chapter as
                // free, so productId 0 gives isChapterFree true.
                if (node.examState.buyState) {
                    toH5Exam(
                        node.subjectId,
                        false,
                        chapterId = node.id,
                        isChapterFree = node.productId == null || node.productId == 0,
                        practiseEntrance = "考点精编"
                    )
                } else {
                    // Unbought chapters open the course detail with the productId as text, or null
                    // when the chapter has none.
                    toH5CourseDetail(
                        node.productId?.toString(),
                        subjectId,
                        "考点精编"
                    )
                }
                // Logged after navigation on both branches.
                markItemClick(node)
            }
        })
    }

    private fun markItemClick(data: ChapterNode) {
        var buttonType: String
        var buttonName: String

        // Bought and already worked gives 做题/重做, bought only gives 做题/练习, and unbought gives
        // 购买/超值买.
        if (data.examState.buyState) {
            buttonType = "做题"
            buttonName = if (data.examState.workState) "重做" else "练习"
        } else {
            buttonType = "购买"
            buttonName = "超值买"
        }

        markPoint("chapter_list_click") {
            it["practise_entrance_name"] = "考点精编"
            // A missing title is sent as be_null, so the field always has a value.
            it["chapter_name"] = data.title ?: "be_null"
            it["chapter_id"] = data.id
            it["button_type"] = buttonType
            it["button_name"] = buttonName
        }
    }

    override fun initData() {
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the list reloads when the user returns from a practice or
        // purchase page and the diff refreshes the changed rows.
        mPresenter.request(subjectId ?: "")
    }

    override fun createPresenter(): ChapterListPresenter = ChapterListPresenter()

    override fun getLayoutId(): Int = R.layout.activity_chaper_list

    fun updateFreeFlag(freeFlag: Boolean) {
        // Reports that the list was viewed, together with whether it is unlocked.
        markPoint("chapter_list_view") {
            it["chapter_list_name"] = "考点精编"
            it["is_unlock"] = freeFlag
        }
    }

    fun updateText(curSubjectName: String, switchMessage: String, blueMessage: String) {
        findViewById<SaleListLayout>(R.id.sl_layout)?.updateText(curSubjectName, switchMessage, blueMessage)
    }

}
