/*
 * Sets up app-wide services once per process: MultiDex first, then static context references,
 * property config, router, preferences helper and MMKV, releasing the router on terminate.
 */
package com.talvovan.base

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import androidx.multidex.MultiDex
import com.talvovan.base.router.Router
import com.talvovan.base.utils.PropertyConfig
import com.talvovan.base.utils.SpHelper
import com.tencent.mmkv.MMKV

open class BaseApplication : Application() {

    companion object {

        @SuppressLint("StaticFieldLeak")
        lateinit var context: Context

        lateinit var application: Application
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()
        // Static references are set before the init calls, so code those calls run can read them.
        context = this
        application = this
        PropertyConfig.load(this)
        Router.init(this)
        SpHelper.init(this)
        MMKV.initialize(this)
    }

    override fun onTerminate() {
        super.onTerminate()
        Router.release()
    }
}
