/*
 * Shows a paged list of exam news items whose backing ArrayList belongs to NewsListPresenter.
 * initView injects the route extras, wires the list layout and registers refresh and load-more
 * callbacks; initData shows a loading dialog and requests page 1. After each response the
 * presenter changes the shared list and calls notifyListUpdate, which updates the adapter and ends
 * the layout's loading state. onResume and onPause report page visibility and a view event
 * carrying the injected names.
 */
package com.talvovan.exam.page.news

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.talvovan.analysis.markPage
import com.talvovan.analysis.markPoint
import com.talvovan.base.mvp.BaseMvpActivity
import com.talvovan.base.router.Router
import com.talvovan.base.utils.StatusBarHelper
import com.talvovan.base.utils.showToast
import com.talvovan.base.weight.LoadingDialog
import com.talvovan.exam.R
import com.talvovan.exam.entity.ExamNewsItem
import com.talvovan.exam.page.news.adapter.ExamNewsAdapter
import com.talvovan.exam.widget.SaleListLayout
import com.talvovan.web.utils.toH5NewsDetail

@Route(path = "/app/exam/news")
class NewsListActivity : BaseMvpActivity<NewsListActivity, NewsListPresenter>() {

    @JvmField
    @Autowired(name = "exam_id")
    var examId: String? = null

    @JvmField
    @Autowired(name = "exam_name")
    var examName: String? = null

    @JvmField
    @Autowired(name = "subject_name")
    var subjectName: String? = null

    @JvmField
    @Autowired(name = "from")
    var from: String? = null

    /**
     * Built on first access around the presenter's own list instance, so mPresenter must exist by
     * then, and the adapter sees every change the presenter makes to that list.
     */
    private val newsAdapter: ExamNewsAdapter by lazy {
        ExamNewsAdapter(this, mPresenter.getNewsList())
    }

    override fun initData() {
        LoadingDialog.showDialogForLoading(this)
        mPresenter.request(examId)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_news_list
    }

    override fun initView() {
        // Fills examId, examName, subjectName and from from the intent extras; requests, item
        // clicks and tracking below read these fields.
        Router.injectParam(this)
        findViewById<SaleListLayout>(R.id.sl_layout)?.apply {
            setOnBackListener {
                setBack()
            }.setonMoreListener {
                Router.toPage(
                    "/mine/feed_back/"
                )
            }.setOnLightChangeListener {
                if (it) {
                    StatusBarHelper.getInstance()
                        .setStyle(this@NewsListActivity, 1)
                } else {
                    StatusBarHelper.getInstance()
                        .setStyle(this@NewsListActivity, 5)
                }
            }
                .visibleSetting(false)
            setTitle("内研考情分析")
        }
        findViewById<SaleListLayout>(R.id.sl_layout)?.setDataAdapter(newsAdapter)
        newsAdapter.setOnItemClickListener { item: ExamNewsItem,
                                             _: Int,
                                             _: ExamNewsAdapter.ExamNewsHolder ->
            item.id?.also {
                toH5NewsDetail(
                    it,
                    subjectName,
                    examName,
                    "考试资讯列表页"
                )
            }
        }
        // Refresh always restarts at page 1 for the current examId; pageSize 20 matches the page
        // size the presenter requests.
        findViewById<SaleListLayout>(R.id.sl_layout)?.setLoadListener(refresh = {
            mPresenter.request(examId)
        }, loadMore = {
            mPresenter.loadMoreList()
        }, pageSize = 20)
    }


    /**
     * updateCount is the number of appended items. On refresh the whole list redraws. Otherwise
     * new rows are inserted after the old size: 20 existing plus 15 loaded gives
     * notifyItemRangeInserted(20, 15). Zero, or the failure value -1, shows the no-more-data
     * toast. finishLoad receives the same count in every case.
     */
    fun notifyListUpdate(lastSize: Int, refresh: Boolean, updateCount: Int = 0) {
        LoadingDialog.cancelDialogForLoading()
        if (refresh) {
            newsAdapter.notifyDataSetChanged()
        } else if (updateCount > 0) {
            newsAdapter.notifyItemRangeInserted(lastSize, updateCount)
        } else {
            showToast("没有更多数据")
        }
        findViewById<SaleListLayout>(R.id.sl_layout)?.finishLoad(refresh, updateCount)
    }


    override fun onPause() {
        super.onPause()
        markPage("考试资讯列表页", false)
    }

    override fun onResume() {
        super.onResume()
        markPage("考试资讯列表页", true)
        markPoint("news_list_view") {
            it.put("exam_name", examName ?: "be_null")
            it.put("subject_name", subjectName ?: "be_null")
            it.put("refer_page", from ?: "be_null")
        }

    }

    /**
     * The middle text slot is always set to an empty string.
     */
    fun updateText(totalNum: String, readNum: String) {
        findViewById<SaleListLayout>(R.id.sl_layout)?.updateText(totalNum, "", readNum)
    }

    override fun createPresenter(): NewsListPresenter {
        return NewsListPresenter()
    }
}
