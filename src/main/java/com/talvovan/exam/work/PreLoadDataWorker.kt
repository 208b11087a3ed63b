/*
 * Background job that refreshes a subject's cached chapter list at most once per 24 hours. It
 * reads the save timestamp, and if that is stale it calls getChapters and stores the response
 * through saveChapterData.
 */
package com.talvovan.exam.work

import android.content.Context
import android.util.Log
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.talvovan.base.utils.KVStorage
import com.talvovan.base.utils.LOG
import com.talvovan.base.utils.currentTime
import com.talvovan.base.utils.runInCatch
import com.talvovan.network.api.QuestionsApi
import com.talvovan.network.core.HttpHelper
import com.talvovan.network.utils.bindRequest

/**
 * 预加载数据 worker
 * 该 worker 负责预加载章节列表
 */
class PreLoadDataWorker(context: Context, workerParams: WorkerParameters) :
    Worker(context, workerParams) {
    override fun doWork(): Result {
        // Without a subjectId in the input data, the worker does nothing.
        inputData.getString("subjectId")?.apply {
            preLoadChapterList(this)
        }
        // Always reports success, whether or not a request was made or succeeded.
        return Result.success()
    }

    /**
     * 缓存24小时
     */
    private fun preLoadChapterList(subjectId: String) {
        KVStorage.asyncGet("kv_key_chapter_list_time_$subjectId") { ms ->
            var time = 0L
            runInCatch {
                // A missing or non-numeric timestamp leaves time at 0, so the interval is huge and
                // the list is refetched.
                time = ms!!.toLong()
            }
            val timeInterval = currentTime() - time
            // 86400000 ms is 24 hours; saved at 1000 and now 86401000 gives exactly 86400000,
            // which counts as expired.
            if (timeInterval >= 86400000) {
                //缓存已过期，重新请求
                Log.d(PRE_LOAD_LOG_TAG, "预加载章节列表")
                HttpHelper.create(QuestionsApi::class.java).getChapters(subjectId).bindRequest(
                    null,
                    success = { saveChapterData(subjectId, it) },
                    failed = { msg, code -> LOG.e("PreLoadDataWorker preLoadChapterList failed : $code $msg") })
            }
        }
    }
}
