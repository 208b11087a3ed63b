/*
 * Wraps the Bugly crash reporter behind one switch, enable, which defaults to IS_PRODUCT, so every
 * public call returns at once when it is false. init builds a UserStrategy, fills it through
 * settingBugly, marks non-product devices through customBugly, then starts CrashReport. Later
 * calls attach a user id or custom key/value data, or trigger a test crash.
 */
package com.talvovan.analysis.bugly

import android.content.Context
import android.os.Process
import com.talvovan.analysis.AnalysisModule
import com.talvovan.base.BaseApplication
import com.talvovan.base.utils.IS_PRODUCT
import com.talvovan.base.utils.getProcessName
import com.talvovan.base.utils.runInCatch
import com.talvovan.base.utils.version
import com.tencent.bugly.crashreport.CrashReport

object BuglyManager {
    private val context: Context get() = BaseApplication.context

    /**
     * 全局开关.
     */
    @JvmField
    var enable = IS_PRODUCT

    /**
     * 完善信息
     */
    private fun settingBugly(strategy: CrashReport.UserStrategy) {
        if (!enable) return
        val packageName: String = context.packageName
        val processName: String? = getProcessName(Process.myPid())
        strategy.run {
            // Uploads only from the main process, meaning a process name equal to the package
            // name, or a null name when it cannot be resolved.
            isUploadProcess = processName == null || processName == packageName
            appChannel = AnalysisModule.channel
            appVersion = version
            appPackageName = packageName
        }
    }

    /**
     * 自定义设置
     */
    private fun customBugly() {
        if (!enable) return
        //非正式环境标记为开发设备
        CrashReport.setIsDevelopmentDevice(context, !IS_PRODUCT)
    }


    /**
     * 初始化Bugly.
     */
    fun init() {
        if (!enable) return
        val strategy = CrashReport.UserStrategy(context).also { settingBugly(it) }
        customBugly()
        CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", IS_PRODUCT, strategy)
    }

    /**
     * 上报自定义用户数据
     */
    fun saveUserData(key: String, value: String) {
        if (!enable) return
        runInCatch {
            CrashReport.putUserData(context, key, value)
        }
    }

    fun settingUserId(userId: String?) {
        if (!enable) return
        CrashReport.setUserId(userId)
    }

    fun testCrash() {
        if (!enable) return
        // The test crash fires only outside production, so it does nothing in product builds even
        // if enable is turned on.
        if (!IS_PRODUCT) CrashReport.testJavaCrash()
    }
}
