/*
 * Sets up networking in two steps: preInit initializes HttpHelper with the app context and
 * API_BASE_URL, and init only flips afterAgree to true.
 */
package com.talvovan.network

import com.talvovan.base.BaseApplication
import com.talvovan.base.utils.API_BASE_URL
import com.talvovan.network.core.HttpHelper

/**
 * 网络模块
 */
object NetModule {

    var afterAgree: Boolean = false

    /**
     * 预初始化
     */
    fun preInit() {
        HttpHelper
            .init(BaseApplication.context, API_BASE_URL)
    }


    fun init() {
        afterAgree = true
    }
}
