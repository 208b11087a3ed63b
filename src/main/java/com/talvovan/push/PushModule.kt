/*
 * Starts push delivery by passing BaseApplication's shared context to GetuiManager's
 * initialization.
 */
package com.talvovan.push

import android.content.Context
import com.talvovan.base.BaseApplication
import com.talvovan.push.getui.GetuiManager

object PushModule {
    private val applicationContext: Context
        get() = BaseApplication.context

    fun init() {
        GetuiManager.init(applicationContext)
    }
}
