/*
 * Sets up AppLog in two steps. preInit configures and initializes it without starting, and init
 * later starts it, adds env and version headers, and registers a header callback. That callback
 * caches the device id and ssid in fields and in SpHelper whenever they change, and posts the ssid
 * to the server each time a new non-empty one appears. Most calls return early when enable is
 * false, but flush and forceFlush ignore it, and flush runs on a background task.
 */
package com.talvovan.analysis.rangers

import android.app.Application
import com.bytedance.applog.AppLog
import com.bytedance.applog.ILogger
import com.bytedance.applog.InitConfig
import com.bytedance.applog.UriConfig
import com.bytedance.applog.encryptor.EncryptorUtil
import com.bytedance.applog.picker.Picker
import com.bytedance.mpaas.IEncryptor
import com.talvovan.analysis.ANALYSIS_TAG
import com.talvovan.analysis.AnalysisModule
import com.talvovan.base.BaseApplication
import com.talvovan.base.SP_KEY_DF_DID
import com.talvovan.base.SP_KEY_SSID
import com.talvovan.base.utils.ENV
import com.talvovan.base.utils.IS_PRODUCT
import com.talvovan.base.utils.LOG
import com.talvovan.base.utils.SpHelper
import com.talvovan.base.utils.runInBack
import com.talvovan.base.utils.versionPure
import com.talvovan.network.api.AuthApi
import com.talvovan.network.core.HttpHelper
import com.talvovan.network.utils.bindRequest
import java.util.HashMap

object RangersManager {

    /**
     * Unlike BuglyManager, this defaults to true whatever the build type.
     */
    var enable = true

    private var did: String? = null
    private var ssid: String? = null

    fun preInit() {
        if (!enable) return
        val context: Application = BaseApplication.application
        val config = InitConfig("YOUR_RANGERS_APP_ID", AnalysisModule.channel)
        config.encryptor =
            IEncryptor { raw: ByteArray?, length: Int -> EncryptorUtil.encrypt(raw, length) }
        config.uriConfig = UriConfig.createByDomain("https://applog.example", null)
        config.setAbEnable(false)
        config.setLogger(object : ILogger {
            override fun log(s: String?, e: Throwable?) {
                // 不输出日志
            }
        })
        config.setPicker(Picker(context, config))
        config.isImeiEnable = true
        config.isAutoTrackEnabled = true
        AppLog.setEncryptAndCompress(IS_PRODUCT)
        // With autostart off, tracking begins only when init calls AppLog.start, so preInit must
        // run before init.
        config.isAutoStart = false
        AppLog.init(context, config)
    }

    fun init() {
        if (!enable) return
        AppLog.start()
        setHeader(hashMapOf(
            "env" to ENV,
            "app_version_minor" to (versionPure ?: "be_null")
        ))
        AppLog.registerHeaderCustomCallback {
            trySaveSSID()
            trySaveDID()
        }
    }

    fun setUserUniqueID(userId: String) {
        if (!enable) return
        AppLog.setUserUniqueID(userId)
    }

    fun setHeader(headers: HashMap<String, Any>) {
        if (!enable) return
        AppLog.setHeaderInfo(headers)
    }

    fun removeHeader(headerKey: String) {
        if (!enable) return
        AppLog.removeHeaderInfo(headerKey)
    }

    fun flush() {
        runInBack({
            AppLog.flush()
            LOG.d(ANALYSIS_TAG, "RangersAppLog: flush in back")
        })
    }

    /**
     * Flushes synchronously on the calling thread.
     */
    fun forceFlush() {
        AppLog.flush()
        LOG.d(ANALYSIS_TAG, "RangersAppLog: flush")
    }

    private fun reportSSID() {
        HttpHelper.create(AuthApi::class.java).postSsid().bindRequest(
            null,
            onSuccessCallback = { LOG.e("RangersManager reportSSID success : $it") },
            onFailureCallback = { msg, code -> LOG.e("RangersManager reportSSID failed : $code $msg") }
        )
    }

    private fun trySaveDID() {
        // Refreshes when the cache is empty or differs from AppLog's current id. An empty new
        // value replaces the cache but is not stored: with "a" cached and AppLog now returning "",
        // did becomes "" and nothing is saved, so the next callback checks again.
        if (did.isNullOrEmpty() || did != AppLog.getDid()) {
            did = AppLog.getDid()
            if (!did.isNullOrEmpty()) {
                SpHelper.put(SP_KEY_DF_DID, did!!)
                LOG.d(ANALYSIS_TAG, "DID: $did")
            }
        }
    }

    private fun trySaveSSID() {
        if (ssid.isNullOrEmpty() || ssid != AppLog.getSsid()) {
            ssid = AppLog.getSsid()
            if (!ssid.isNullOrEmpty()) {
                SpHelper.put(SP_KEY_SSID, ssid!!)
                LOG.d(ANALYSIS_TAG, "SSID: $ssid")
                // Runs only after a new non-empty ssid is saved. A failure is only logged and is
                // not retried here.
                reportSSID()
            }
        }
    }
}
