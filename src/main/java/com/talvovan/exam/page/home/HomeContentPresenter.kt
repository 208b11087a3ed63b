/*
 * Loads four parts of a subject's home page through one pattern: build a preload key from a prefix
 * and the subject id, ask PreDataSaveHelper for the stored copy, cancel the previous request of
 * that kind, then start a new request whose handler shares the same PreLoadDataPost. The chapter
 * list differs: its callback goes through afterReLoadRequest and diffs the result into chapterDiff
 * before telling the view. Menus, banners and chapters take the fragment's subject id; statistics
 * takes it as an argument.
 */
package com.talvovan.exam.page.home

import com.talvovan.base.mvp.BasePresenter
import com.talvovan.base.utils.DiffDataArrayList
import com.talvovan.base.utils.LOG
import com.talvovan.exam.entity.BannerItem
import com.talvovan.exam.entity.ChapterNode
import com.talvovan.exam.page.chapter.ChapterDiffList
import com.talvovan.exam.entity.HomeMenuItem
import com.talvovan.exam.entity.toChapterNode
import com.talvovan.network.api.MainApi
import com.talvovan.network.api.QuestionsApi
import com.talvovan.network.api.bean.ApiResponse
import com.talvovan.network.api.bean.ChapterListBean
import com.talvovan.network.api.bean.StatisticsBean
import com.talvovan.network.core.HttpHelper
import com.talvovan.network.core.RxSubscriber
import com.talvovan.network.preload.PRE_LOAD_KEY_CHAPTER_LIST_PREFIX
import com.talvovan.network.preload.PRE_LOAD_KEY_HOME_BANNER_PREFIX
import com.talvovan.network.preload.PRE_LOAD_KEY_HOME_MENU_PREFIX
import com.talvovan.network.preload.PRE_LOAD_KEY_STATISTICS_PREFIX
import com.talvovan.network.preload.PreDataSaveHelper
import com.talvovan.network.preload.PreLoadDataPost
import com.talvovan.network.preload.ReLoadCallBack
import com.talvovan.network.preload.afterReLoadRequest
import com.talvovan.network.utils.bindRequest

/**
 * Home content of one subject: menus, banners, chapter list and statistics. Each shows the cached
 * copy (PreDataSaveHelper) first, then the live result, which is cached in turn.
 */
class HomeContentPresenter : BasePresenter<HomeContentFragment>() {

    /**
     * One subscriber per kind; each update cancels the held one before replacing it, so only the
     * latest request of each kind is kept here.
     */
    private var menuRequest: RxSubscriber<*>? = null
    private var bannerRequest: RxSubscriber<*>? = null
    private var chapterRequest: RxSubscriber<*>? = null
    private var statisticsRequest: RxSubscriber<*>? = null

    /** 是否有可做题（已解锁）的章节 */
    var listContainFreeFlag = false

    var currentStatistics: StatisticsBean? = null

    /**
     * Created on first use; menus match by id as text (null when the id is null) and count as
     * changed when == between old and new is false.
     */
    val menuDiff: DiffDataArrayList<HomeMenuItem> by lazy {
        object : DiffDataArrayList<HomeMenuItem>() {
            override fun getItemKey(item: HomeMenuItem) = item.id?.toString()
            override fun cEquals(oldItem: HomeMenuItem, newItem: HomeMenuItem) = oldItem == newItem
        }
    }

    /**
     * Banners match by image URL, so two banners with the same URL share one key.
     */
    val bannerDiff: DiffDataArrayList<BannerItem> by lazy {
        object : DiffDataArrayList<BannerItem>() {
            override fun getItemKey(item: BannerItem) = item.imageUrl
            override fun cEquals(oldItem: BannerItem, newItem: BannerItem) = oldItem == newItem
        }
    }

    val chapterDiff: DiffDataArrayList<ChapterNode> by lazy { ChapterDiffList() }

    /**
     * Gives "0" when no view is attached or its subject id is null.
     */
    private val pageSubjectId: String
        get() = (mView?.pageSubjectId ?: 0).toString()

    fun updateMenu() {
        val subjectId = pageSubjectId
        val key = PRE_LOAD_KEY_HOME_MENU_PREFIX + subjectId
        val dataPost = PreLoadDataPost(key, MenuCallback(this, subjectId))
        // The stored copy is asked for before the live request starts; both handlers share
        // dataPost, built from the same key and callback.
        PreDataSaveHelper.query(key, MenuPreLoadHandler(dataPost, key))
        menuRequest?.cancelRequest()
        // MenuResponseMapper reshapes the reply before MenuRealDataHandler gets it; a failure is
        // only logged, and showLoading is off.
        menuRequest = HttpHelper.create(MainApi::class.java).updateMenus(subjectId)
            .map(MenuResponseMapper)
            .bindRequest(this, MenuRealDataHandler(dataPost), { msg, code ->
                LOG.e("HomeContentPresenter updateMenu failed : $code $msg")
            }, showLoading = false)
    }

    fun updateBanner() {
        val subjectId = pageSubjectId
        val key = PRE_LOAD_KEY_HOME_BANNER_PREFIX + subjectId
        val dataPost = PreLoadDataPost(key, BannerCallback(this))
        PreDataSaveHelper.query(key, BannerPreLoadHandler(dataPost, key))
        bannerRequest?.cancelRequest()
        // A failure goes to BannerFailureLogger only; nothing reaches the view.
        bannerRequest = HttpHelper.create(MainApi::class.java).banners(subjectId)
            .bindRequest(this, BannerRealDataHandler(dataPost), BannerFailureLogger, showLoading = false)
    }

    fun requestChapterList() {
        val subjectId = pageSubjectId
        // This callback, registered under the chapter preload key, is also the success handler of
        // the live request below, so both paths run the same list update.
        val success = afterReLoadRequest(PRE_LOAD_KEY_CHAPTER_LIST_PREFIX + subjectId,
            ReLoadCallBack<ApiResponse<ChapterListBean>> { _, data ->
                val newList = ArrayList(data?.data?.chapter_list?.map { it.toChapterNode() } ?: emptyList())
                // True when at least one chapter's examState.buyState is set; false for an empty
                // or missing list.
                listContainFreeFlag = newList.any { it.examState.buyState }
                // The new list replaces chapterDiff's content, and the view gets the new size
                // together with whatever updateDataForDiff passes to the block.
                chapterDiff.updateDataForDiff(newList) {
                    mView?.notifyChapterListChange(newList.size, it)
                }
            })
        chapterRequest?.cancelRequest()
        chapterRequest = HttpHelper.create(QuestionsApi::class.java).getChapters(subjectId)
            .bindRequest(this, success, { msg, code ->
                mView?.chapterError(msg, code)
                LOG.e("HomeContentPresenter requestChapterList failed : $code $msg")
            })
    }

    /**
     * @param mark 是否上报科目数据展示埋点
     */
    fun statistics(subjectId: Int, mark: Boolean = false) {
        // Keys on the given subjectId rather than pageSubjectId; mark is handed to
        // StatisticsCallback.
        val key = PRE_LOAD_KEY_STATISTICS_PREFIX + subjectId
        val dataPost = PreLoadDataPost(key, StatisticsCallback(this, subjectId, mark))
        PreDataSaveHelper.query(key, StatisticsPreLoadHandler(dataPost, key))
        statisticsRequest?.cancelRequest()
        statisticsRequest = HttpHelper.create(MainApi::class.java).statistics(subjectId.toString())
            .bindRequest(this, StatisticsRealDataHandler(dataPost), { msg, code ->
                LOG.e("HomeContentPresenter statistics failed : $code $msg")
            }, showLoading = false)
    }
}
