/*
 * Schedules PreLoadDataWorker for one subject as a one-time request, with the id as input, a 500
 * ms initial delay and a linear 3-second backoff.
 */
package com.talvovan.exam.work

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.talvovan.base.BaseApplication
import java.util.concurrent.TimeUnit

/**
 * worker 管理类
 */
object WorkerManager {
    private val context: Context
        get() = BaseApplication.context

    fun preLoad(subjectId: String) {
        // An empty id schedules nothing.
        if (subjectId.isEmpty()){
            return
        }
        //pre-load chapter list data
        val workReq = OneTimeWorkRequest.Builder(PreLoadDataWorker::class.java)
            .setInputData(Data.Builder().putString("subjectId", subjectId).build())
            .setInitialDelay(500, TimeUnit.MILLISECONDS)
            .setBackoffCriteria(BackoffPolicy.LINEAR, 3, TimeUnit.SECONDS)
            .build()
        // Each call enqueues a new request, so repeated calls run the worker again; its timestamp
        // check limits actual refetching.
        WorkManager.getInstance(context).enqueue(workReq)
    }
}
