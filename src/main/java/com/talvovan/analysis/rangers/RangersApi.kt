/*
 * Gates AppLog events and A/B config lookups on RangersManager.enable. When disabled,
 * rangersABConfig returns null rather than defaultValue, so callers must handle null.
 */
package com.talvovan.analysis.rangers

import com.bytedance.applog.AppLog
import org.json.JSONObject

object RangersApi {

    fun rangersEvent(eventId: String, params: JSONObject? = null) {
        if (!RangersManager.enable) return
        AppLog.onEventV3(eventId, params)
    }

    fun <T> rangersABConfig(key: String, defaultValue: T): T? {
        if (!RangersManager.enable) return null
        return AppLog.getAbConfig(key, defaultValue)
    }
}
