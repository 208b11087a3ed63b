/*
 * Starts analytics and crash-reporting SDKs in two phases: preInit prepares two of them with the
 * application object, and init, meant for after permission handling, marks afterPermission and
 * then starts all four. Each SDK call sits in its own runInCatch block, in a fixed order.
 */
package com.talvovan.analysis

import com.talvovan.analysis.bugly.BuglyManager
import com.talvovan.analysis.rangers.RangersManager
import com.talvovan.analysis.umeng.UmengManager
import com.talvovan.analysis.xnplus.XNPlusManager
import com.talvovan.base.BaseApplication
import com.talvovan.base.utils.ChannelUtil
import com.talvovan.base.utils.runInCatch

/**
 * 统计分析
 */
internal object AnalysisModule {
    /**
     * 是否已经初始化（权限处理之后）
     */
    var afterPermission = false

    /**
     * 是否分析
     */
    var analysis = true

    /**
     * 是否打印日志
     */
    const val log = false

    /**
     * 渠道
     */
    val channel: String
        get() = ChannelUtil.getChannel(BaseApplication.application)

    /**
     * 预初始化
     */
    fun preInit() {
        val app = BaseApplication.application

        // 新牛PLUS初始化
        runInCatch {
            XNPlusManager.preInit(app)
        }

        // 巨量引擎初始化
        runInCatch {
            RangersManager.preInit()
        }
    }

    /**
     * 初始化
     */
    fun init() {
        // Set before any SDK starts, so the flag already reads true while the init calls below
        // run.
        afterPermission = true

        // 新牛PLUS初始化
        runInCatch {
            XNPlusManager.init()
        }

        // 巨量引擎初始化
        runInCatch {
            RangersManager.init()
        }

        // 友盟初始化
        runInCatch {
            UmengManager.init()
        }

        // 腾讯Bugly初始化
        runInCatch {
            BuglyManager.init()
        }
    }
}
