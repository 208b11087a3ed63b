/*
 * Loads a subject's chapter list from two sources that feed the same callback: a preloaded cached
 * copy read by key and parsed with Gson, then the live network response. The callback maps the
 * chapter beans to nodes, diffs them into the shared list and pushes counts and summary text to
 * the view. Only live data decides the free flag, and a network failure clears it.
 */
package com.talvovan.exam.page.chapter

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.talvovan.base.mvp.BasePresenter
import com.talvovan.base.utils.DiffDataArrayList
import com.talvovan.base.utils.LOG
import com.talvovan.exam.entity.ChapterNode
import com.talvovan.exam.entity.toChapterNode
import com.talvovan.network.api.QuestionsApi
import com.talvovan.network.api.bean.ApiResponse
import com.talvovan.network.api.bean.ChapterListBean
import com.talvovan.network.core.HttpHelper
import com.talvovan.network.preload.PreDataSaveHelper
import com.talvovan.network.preload.PreLoadDataPost
import com.talvovan.network.preload.ReLoadCallBack
import com.talvovan.network.utils.bindRequest

class ChapterListPresenter : BasePresenter<ChapterListActivity>() {

    /**
     * Created on first use and kept across requests, so each refresh is diffed against the nodes
     * already shown.
     */
    val diffChapterList: DiffDataArrayList<ChapterNode> by lazy { ChapterDiffList() }

    fun request(subjectId: String) {
        val chapterRequest = HttpHelper.create(QuestionsApi::class.java).getChapters(subjectId)

        // Per-subject key shared by the cache lookup and the post object, so both deliver to the
        // same callback.
        val key = "pre_load_key_chapter_list_$subjectId"
        val reLoad = object : ReLoadCallBack<ApiResponse<ChapterListBean>?> {
            override fun callback(isCache: Boolean, response: ApiResponse<ChapterListBean>?) {
                val newList = arrayListOf<ChapterNode>()
                var chapterSize = 0
                var freeFlag = false
                // The count comes from the raw list; a null response or list leaves zero chapters
                // and an empty list.
                response?.data?.chapter_list?.also { chapterSize = it.size }?.forEach {
                    val chapterNode = it.toChapterNode()
                    newList += chapterNode
                    // Set if any one chapter reports this state.
                    if (chapterNode.examState.buyState) {
                        freeFlag = true
                    }
                }
                diffChapterList.updateDataForDiff(newList) {
                    mView?.notifyListChange(chapterSize, it)
                }

                var doneStr = "开始突破吧"
                response?.data?.my_done_num?.let { done ->
                    val doneNum = done.toInt()
                    // For example, my_done_num 3 gives "已完成3章", while 0 keeps the default prompt.
                    if (doneNum > 0) {
                        doneStr = "已完成${doneNum}章"
                    }
                }
                mView?.updateText("共${chapterSize}章", doneStr, "${response?.data?.total_people ?: 0}人正在练习")
                // A cached response may be stale, so it never changes the free flag.
                if (!isCache) {
                    mView?.updateFreeFlag(freeFlag)
                }
            }
        }
        val post = PreLoadDataPost(key, reLoad)
        PreDataSaveHelper.query(key) { data, setting ->
            try {
                val cached = Gson().fromJson<ApiResponse<ChapterListBean>>(
                    data,
                    object : TypeToken<ApiResponse<ChapterListBean>>() {}.type
                )
                post.postCacheData(cached, setting)
            } catch (ex: Throwable) {
                // On a parse failure nothing is posted from the cache and the screen waits for the
                // network result.
                LOG.e("PRELOAD-LOG", "afterReLoadRequest $key failed cause by ${ex.cause}")
            }
        }
        chapterRequest.bindRequest(
            this,
            {
                post.postRealData(it)
            },
            { msg, code ->
                mView?.updateFreeFlag(false)
                LOG.e("ChapterListPresenter request failed : $code $msg")
            }
        )
    }
}

/** Chapter nodes diffed by id; a refresh carries each node's and its children's fold state over. */
class ChapterDiffList : DiffDataArrayList<ChapterNode>() {
    override fun getItemKey(item: ChapterNode) = item.id
    override fun cEquals(oldItem: ChapterNode, newItem: ChapterNode): Boolean {
        // carry the fold state of the old node and its children over to the new one
        newItem.fold = oldItem.fold
        // Children are matched by position up to the shorter list, so with 3 old and 5 new
        // children only the first 3 take the old fold state.
        val min = Math.min(oldItem.child?.size ?: 0, newItem.child?.size ?: 0)
        for (i in 0 until min) {
            newItem.child!![i].fold = oldItem.child!![i].fold
        }
        return oldItem.cEquals(newItem)
    }
}
