/*
 * Sets up the Tencent X5 web engine once per process and logs its progress. init calls dex2oat
 * first, so the classloader settings are in place when initX5Environment starts with the
 * application context, and then registers the download and install listener. Both callback objects
 * only write debug logs under TAG and change no state.
 */
package com.talvovan.web

import android.content.Context
import com.talvovan.base.BaseApplication
import com.talvovan.base.utils.LOG
import com.tencent.smtt.sdk.QbSdk
import com.tencent.smtt.sdk.TbsListener

object WebModule {
    const val TAG = "WebModule"

    private fun appContext(): Context = BaseApplication.context

    @JvmField
    val tbsListener: TbsListener = object : TbsListener {
        override fun onInstallFinish(code: Int) {
            LOG.d(TAG, "onInstallFinish")
        }

        override fun onDownloadProgress(progress: Int) {
            LOG.d(TAG, "onDownloadProgress $progress")
        }

        override fun onDownloadFinish(code: Int) {
            LOG.d(TAG, "onDownloadFinish")
        }
    }

    @JvmField
    val preInitCallback: QbSdk.PreInitCallback = object : QbSdk.PreInitCallback {
        override fun onViewInitFinished(isX5Core: Boolean) {
            LOG.d(TAG, "onViewInitFinished $isX5Core")
        }

        override fun onCoreInitFinished() {
            LOG.d(TAG, "onCoreInitFinished")
        }
    }

    // Enables the X5 speedy classloader and dexloader service settings
    private fun dex2oat() {
        val map: HashMap<String, Any> = HashMap()
        map["use_speedy_classloader"] =
            true
        map["use_dexloader_service"] =
            true
        QbSdk.initTbsSettings(map)
    }

    /**
     * BaseApplication.context is read when this runs, so it must already be set; the callbacks
     * fire later and only log.
     */
    fun init() {
        LOG.d(TAG, "x5 load start")
        dex2oat()
        QbSdk.initX5Environment(appContext(), preInitCallback)
        QbSdk.setTbsListener(tbsListener)
    }


}
