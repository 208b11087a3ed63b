/*
 * Sets up the application in stages. Instance initialisation registers default SmartRefreshLayout
 * header and footer creators and an ErrorView mark-point listener. onCreate only pre-initialises
 * the network and analysis modules. Full module setup is left to the companion methods afterAgree
 * and afterPhoneStatePermission.
 */
package com.talvovan.exam

import com.talvovan.analysis.AnalysisModule
import com.talvovan.analysis.markPoint
import com.talvovan.base.BaseApplication
import com.talvovan.base.weight.CRefreshHeader
import com.talvovan.base.weight.ErrorView
import com.talvovan.login.LoginModule
import com.talvovan.network.NetModule
import com.talvovan.push.PushModule
import com.talvovan.web.WebModule
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class App : BaseApplication() {

    init {
        initSmartDefault()
        initErrorView()
    }

    private fun initErrorView() {
        // Each event id and its fill params reported under this key are forwarded unchanged to
        // markPoint.
        ErrorView.setOnPointMarkListener("be_null") { eventId, fillParams ->
            markPoint(eventId,fillParams)
        }
    }

    private fun initSmartDefault() {
        SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, _ ->
            CRefreshHeader(context)
        }
        SmartRefreshLayout.setDefaultRefreshFooterCreator { context, _ ->
            ClassicsFooter(context)
        }
    }

    override fun onCreate() {
        super.onCreate()
        NetModule.preInit()
        AnalysisModule.preInit()
    }

    companion object {
        fun afterAgree() {
            //init net module
            NetModule.init()
            WebModule.init()
            LoginModule.init()
            PushModule.init()
        }

        fun afterPhoneStatePermission() {
            AnalysisModule.init()
        }
    }
}
