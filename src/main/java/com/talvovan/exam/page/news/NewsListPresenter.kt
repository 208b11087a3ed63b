/*
 * Loads pages of 20 news items for one exam and turns each response into a total-count text, a
 * read-count text and converted items. It merges these into newsList, which the activity's adapter
 * wraps directly. The exam id from the last request is kept so loadMoreList can ask for the next
 * page, and currentPage advances only on success.
 */
package com.talvovan.exam.page.news

import com.talvovan.base.mvp.BasePresenter
import com.talvovan.base.utils.LOG
import com.talvovan.base.utils.showToast
import com.talvovan.exam.entity.ExamNewsItem
import com.talvovan.exam.entity.NewsListPageParam
import com.talvovan.exam.entity.toExamNewsItem
import com.talvovan.network.api.NewsApi
import com.talvovan.network.core.HttpHelper
import com.talvovan.network.utils.bindRequest

class NewsListPresenter : BasePresenter<NewsListActivity>() {
    private var currentExamId: String? = null
    private val newsList: ArrayList<ExamNewsItem> = ArrayList()
    /**
     * Last page that loaded successfully. onSuccess sets it to the requested page.
     */
    private var currentPage = 1

    fun getNewsList(): ArrayList<ExamNewsItem> {
        return newsList
    }

    fun loadMoreList() {
        // A failed load-more leaves currentPage unchanged, so the next call asks for the same page
        // again.
        request(currentExamId, currentPage + 1)
    }

    fun request(
        examId: String?,
        page: Int = 1
    ) {
        currentExamId = examId
        HttpHelper.create(NewsApi::class.java)
            .newsList(
                examId,
                page,
                20,
            ).map {
                // A missing total or view count becomes 0 in the texts.
                val total = "共${it.data?.meta?.total ?: 0}篇"
                val read = "${it.data?.totalViews ?: "0"}人已阅读"
                it.wrapper(NewsListPageParam(total, read, ArrayList()).apply {
                    it.data?.data?.forEach {
                        list.add(it.toExamNewsItem())
                    }
                })
            }
            .bindRequest(this,
                onSuccessCallback = {
                    currentPage = page
                    it.data?.also { resp ->
                        mView?.updateText(resp.totalText, resp.readText)
                        // Captured before the list changes, so the activity inserts new rows
                        // starting at the old end.
                        val lastSize = newsList.size
                        if (resp.list.isNullOrEmpty().not()) {
                            // Page 1 replaces the list and later pages append. An empty page
                            // leaves the list untouched and reports 0 new items.
                            when (page) {
                                1 -> {
                                    newsList.clear()
                                    newsList.addAll(resp.list)
                                }
                                else -> newsList.addAll(resp.list)
                            }
                            mView?.notifyListUpdate(
                                lastSize, page == 1, resp.list.size
                            )
                        } else {
                            mView?.notifyListUpdate(
                                lastSize, page == 1, 0
                            )
                        }
                    }
                },
                onFailureCallback = { msg, code ->
                    msg?.also {
                        showToast(it)
                    }
                    mView?.notifyListUpdate(newsList.size, page == 1, -1)
                    LOG.e("OrderListItemPresenter requestOrderList failed : $code $msg")
                },
                showLoading = false
            )
    }
}
