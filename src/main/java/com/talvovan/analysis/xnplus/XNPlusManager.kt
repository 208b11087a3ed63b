/*
 * Configures and starts the XN statistics SDK only in the main process, and keeps the SDK's UUID
 * in sync with local storage and the backend. preInit registers the OAID listener, chooses the
 * release or debug upload mode, and sets the app id, channel and product name. init then starts
 * the SDK and runs trySaveUUID once, and again from every add-parameters callback. trySaveUUID
 * stores a changed UUID and reports it, together with the SSID, through AuthApi requests whose
 * results are only logged. Every public method returns at once when enable is false.
 */
package com.talvovan.analysis.xnplus

import android.app.Application
import com.bun.miitmdid.core.MdidSdkHelper
import com.talvovan.analysis.ANALYSIS_TAG
import com.talvovan.analysis.AnalysisModule
import com.talvovan.base.SP_KEY_USER
import com.talvovan.base.SP_KEY_UUID
import com.talvovan.base.utils.IS_PRODUCT
import com.talvovan.base.utils.LOG
import com.talvovan.base.utils.SpHelper
import com.talvovan.base.utils.isMainProcess
import com.talvovan.base.utils.objFromJsonStr
import com.talvovan.base.utils.runInCatch
import com.talvovan.network.api.AuthApi
import com.talvovan.network.api.bean.UserInfoBean
import com.talvovan.network.api.form.UUIDForm
import com.talvovan.network.core.HttpHelper
import com.talvovan.network.utils.bindRequest
import com.xiaoniu.plus.statistic.plus.XNPlusConfigApi
import com.xiaoniu.plus.statistic.plus.XNPlusUploadMode

/**
 * XN 相关，目前只用於統計
 */
object XNPlusManager {
    var enable: Boolean = true
    const val XN_APP_ID = "YOUR_XN_APP_ID"

    const val XN_PRODUCT_NAME = "3033"

    /**
     * Holds the last UUID taken from XNPlusAPI. It is null until trySaveUUID first runs and is
     * compared with the SDK value to detect changes.
     */
    var uuid: String? = null

    private fun environment() {
        if (!enable) return
        if (IS_PRODUCT) { // 正式
            XNPlusConfigApi.getInstance().setUploadUrlMode(XNPlusUploadMode.MODE_RELEASE)
        } else {
            XNPlusConfigApi.getInstance().setUploadUrlMode(XNPlusUploadMode.MODE_DEBUG)
        }
    }

    private fun initOAID(application: Application) {
        if (!enable) return
        // OAIDListener receives the OAID callback that results from this setup.
        runInCatch {
            MdidSdkHelper.InitSdk(application, true, OAIDListener)
        }
    }

    /**
     * 上传ssid
     */
    private fun reportSSID() {
        HttpHelper.create(AuthApi::class.java).postSsid().bindRequest(
                null,
                onSuccessCallback = {
                    LOG.e("XNPlusManager reportSSID success : $it")
                },
                onFailureCallback = { msg, code ->
                    LOG.e("XNPlusManager reportSSID failed : $code $msg")
                },
                showLoading = false
        )
    }

    /**
     * 上传UUID
     */
    private fun reportUserUUID(uuid: String) {
        val user = objFromJsonStr(SpHelper.get(SP_KEY_USER), UserInfoBean::class.java)
        // The UUID is posted only when the cached user JSON has a non-empty stu_id; otherwise the
        // only effect is a debug log, and this UUID is not sent again unless it changes.
        if (user?.stu_id.isNullOrEmpty()) LOG.d(ANALYSIS_TAG, "XNPlusManager get uuid before userId")
        else
            HttpHelper.create(AuthApi::class.java).postUuid(UUIDForm(user?.stu_id ?: "", uuid)).bindRequest(
                    null,
                    onSuccessCallback = {
                        LOG.d(ANALYSIS_TAG, "XNPlusManager reportUserUUID success : ${it.msg}")
                    },
                    onFailureCallback = { msg, code ->
                        LOG.e(ANALYSIS_TAG, "XNPlusManager reportUserUUID failed : $code $msg")
                    },
                    showLoading = false
            )
    }

    /**
     * UUID 为空或发生变化时，保存并上报新的 UUID
     */
    internal fun trySaveUUID() {
        // Re-reads the SDK UUID when the cached one is empty or differs. For example, cached null
        // and SDK "abc" stores and reports "abc", while a later call that again gets "abc" does
        // nothing.
        if (uuid.isNullOrEmpty() || uuid != XNPlusAPI.xnUUID()) {
            uuid = XNPlusAPI.xnUUID()
            uuid?.let {
                // An empty string is assigned but neither saved nor reported, so the next call
                // tries again.
                if (it.isNotEmpty()) {
                    SpHelper.put(SP_KEY_UUID, it)
                    LOG.d(ANALYSIS_TAG, "UUID: $uuid")
                    reportUserUUID(it)
                    reportSSID()
                }
            }
        }
    }


    fun addBlacklistActivity(blackList: ArrayList<Class<Any>>) {
        if (!enable) return
        XNPlusConfigApi.getInstance().setBlacklistActivity(blackList)
    }

    fun init() {
        if (!enable) return
        if (isMainProcess()) {
            XNPlusConfigApi.getInstance().init()
            trySaveUUID()
            // Each time the SDK asks for extra parameters the UUID is checked again, which catches
            // one that appears or changes after init.
            XNPlusConfigApi.getInstance().setAddParametersCallBack {
                LOG.d(ANALYSIS_TAG, "XNPlusConfigApi add parameters callBack: ${it.size}")
                trySaveUUID()
            }
        }
    }

    fun preInit(application: Application) {
        if (!enable) return
        if (isMainProcess()) {
            initOAID(application)
            environment()
            // The id, channel and product name are set on the same instance before preInit is
            // called on it.
            XNPlusConfigApi.getInstance()
                    .setAppId(XN_APP_ID)
                    .setMarketName(AnalysisModule.channel)
                    .setProductName(XN_PRODUCT_NAME)
                    .preInit(application)
            LOG.d("XNPlusManager", "pre Init")
        }
    }

    fun setUserId(userId: String) {
        if (!enable) return
        XNPlusConfigApi.getInstance().setUserId(userId)
    }
}
