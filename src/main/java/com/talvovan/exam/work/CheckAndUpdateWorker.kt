/*
 * Runs as a WorkManager task that sends the platform, channel, version code and version name to
 * the version-check endpoint. Any returned version data is stored as JSON through SpHelper, and
 * failures are shown as a toast and logged.
 */
package com.talvovan.exam.work

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.talvovan.base.utils.ChannelUtil
import com.talvovan.base.utils.LOG
import com.talvovan.base.utils.SpHelper
import com.talvovan.base.utils.showToast
import com.talvovan.base.utils.toJsonStr
import com.talvovan.base.utils.version
import com.talvovan.base.utils.versionCode
import com.talvovan.network.api.SysApi
import com.talvovan.network.api.form.CheckVersionForm
import com.talvovan.network.core.HttpHelper
import com.talvovan.network.utils.bindRequest

class CheckAndUpdateWorker(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {
    private fun checkAndUpdate() {
        HttpHelper.create(SysApi::class.java)
            .checkAndUpdate(
                CheckVersionForm(
                    platform = "android",
                    channelCode = ChannelUtil.channel,
                    versionCode = versionCode.toString(),
                    version = version
                )
            )
            .bindRequest(null, { it ->
                // Cache the remote version info for later update prompts
                it.data?.let {
                    // Only a non-null data payload is written, so a response without data keeps
                    // the earlier cached value.
                    SpHelper.put("sp_key_remote_version_info", toJsonStr(it))
                }
            }, { msg, code ->
                msg?.showToast()
                LOG.e("CheckAndUpdateWorker checkAndUpdate failed : $code $msg")
            })
    }

    override fun doWork(): Result {
        checkAndUpdate()
        // Success is returned regardless of the request outcome, because checkAndUpdate reports
        // nothing back to the worker.
        return Result.success()
    }
}
