/*
 * Loads config.properties from the assets once into a process-wide Properties object and exposes
 * values by key. The top-level values below are read from it when this file's top-level members
 * are first used, so load must already have succeeded by then.
 */
package com.talvovan.base.utils

import android.content.Context
import java.io.IOException
import java.util.Properties

object PropertyConfig {

    private val properties = Properties()

    private val lock = Object()

    private var isLoadProps = false

    operator fun get(key: String?): String {
        return properties.getProperty(key)
    }

    /**
     * 读取配置
     */
    fun load(context: Context) {
        if (!isLoadProps) {
            synchronized(lock) {
                // The second check under the lock stops threads that waited from loading again.
                // After an IOException the flag stays false, so a later call retries.
                if (!isLoadProps) {
                    try {
                        context.assets.open("config.properties").use { properties.load(it) }
                        isLoadProps = true
                    } catch (ex: IOException) {
                        ex.printStackTrace()
                    }
                }
            }
        }
    }

    fun secrecyUserAgreement() = assetHtml("userAgreement.html")

    fun secrecyPrivacyAgreement() = assetHtml("agreement.html")

    fun sdkRules() = assetHtml("sdkrules.html")

}

//官网地址
const val URL_OFFICIAL_WEBSITE = "http://www.official-site.example"

val API_BASE_URL = PropertyConfig["api.base.url"]

//H5 地址
val H5_BASE_URL = PropertyConfig["h5.base.url"]

/**
 * Only the exact text true counts as production.
 */
val IS_PRODUCT = PropertyConfig["isProduct"] == "true"

val ENV = PropertyConfig["env"]
