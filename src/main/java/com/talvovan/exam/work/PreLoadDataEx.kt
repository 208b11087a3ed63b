/*
 * Caches a subject's chapter-list response in KVStorage. saveChapterData writes it as JSON along
 * with a save timestamp, and chapterCacheData reads it back and passes it to a callback.
 * PreLoadDataWorker checks the timestamp key to decide whether to refetch.
 */
package com.talvovan.exam.work

import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.talvovan.base.utils.KVStorage
import com.talvovan.base.utils.currentTime
import com.talvovan.base.utils.runInCatch
import com.talvovan.network.api.bean.ApiResponse
import com.talvovan.network.api.bean.ChapterListBean

/**
 * pre load chapter list data
 */
const val PRE_LOAD_LOG_TAG = "PRELOAD-LOG"

fun chapterCacheData(subjectId: String, success: ((ApiResponse<ChapterListBean>) -> Unit)? = null): ((ApiResponse<ChapterListBean>) -> Unit)? {
    KVStorage.asyncGet("kv_key_chapter_list_$subjectId") { kv ->
        runInCatch {
            val type = object : TypeToken<ApiResponse<ChapterListBean>>() {}.type
            val result = Gson().fromJson<ApiResponse<ChapterListBean>>(kv, type)
            // A missing entry, JSON that parses to null, or an empty chapter list all skip the
            // callback.
            if (result?.data?.chapter_list.isNullOrEmpty()) {
                return@runInCatch
            }
            success?.apply { this(result) }
            Log.d(PRE_LOAD_LOG_TAG, "加载预加载的章节列表数据")
        }
    }
    // Returns the callback it was given, not the data; cached data reaches the caller only through
    // success.
    return success
}

fun saveChapterData(subjectId: String, data: ApiResponse<ChapterListBean>) {
    runInCatch {
        KVStorage.asyncSave("kv_key_chapter_list_$subjectId", Gson().toJson(data))
        // Stored as a string; PreLoadDataWorker parses it back with toLong to measure the cache
        // age.
        KVStorage.asyncSave("kv_key_chapter_list_time_$subjectId", currentTime().toString())
        Log.d(PRE_LOAD_LOG_TAG, "预加载章节列表成功")
    }
}
