package com.talvovan.society.bilishare.core

import android.content.Context

/**
 * Settings for [BiliShare]: the application context and the WeChat app id.
 */
class BiliShareConfiguration private constructor(val context: Context, val weixinAppId: String?) {

    class Builder(context: Context) {
        private val context = context.applicationContext
        private var weixinAppId: String? = null

        fun weixin(appId: String): Builder {
            weixinAppId = appId
            return this
        }

        fun build() = BiliShareConfiguration(context, weixinAppId)
    }
}
