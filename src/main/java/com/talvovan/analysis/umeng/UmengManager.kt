/*
 * Starts Umeng statistics through UMConfigure, passing the shared application context, appKey and
 * the AnalysisModule channel, with preInit and init as separate steps.
 */
package com.talvovan.analysis.umeng

import com.talvovan.analysis.AnalysisModule
import com.talvovan.base.BaseApplication
import com.umeng.commonsdk.UMConfigure

/**
 * UM相关，目前只用友盟统计
 */
object UmengManager {
    /**
     * When false, init and preInit both return at once and UMConfigure is never called.
     */
    var enable: Boolean = true
    const val appKey = "YOUR_UMENG_APP_KEY"
    const val appSecret = "YOUR_UMENG_APP_SECRET"

    /**
     * 正式初始化友盟统计
     */
    fun init() {
        if (!enable) return
        UMConfigure.init(BaseApplication.context, appKey, AnalysisModule.channel, UMConfigure.DEVICE_TYPE_PHONE, "")
    }

    /**
     * 预初始化，渠道号取自 AnalysisModule
     */
    fun preInit() {
        if (!enable) return
        UMConfigure.preInit(BaseApplication.context, appKey, AnalysisModule.channel)
    }
}
