/*
 * Wraps the XN statistics base API as a singleton, and each xn-prefixed method first checks
 * XNPlusManager.enable and returns early when it is off. Login, register and pay events set the
 * user id on XNPlusConfigApi before reporting, so each event is sent after that id is set. The two
 * id getters return an empty string when disabled instead of the SDK value.
 */
package com.talvovan.analysis.xnplus

import com.xiaoniu.plus.statistic.plus.XNPlusApi
import com.xiaoniu.plus.statistic.plus.XNPlusConfigApi
import com.xiaoniu.plus.statistic.plus.XNPlusTag
import com.xiaoniu.plus.statistic.utils.XNPermissionType

/**
 * 统计API
 */
object XNPlusAPI : XNPlusApi() {
    /**
     * Reports this API's events under the big-data tag.
     */
    override fun getTag(): XNPlusTag {
        return XNPlusTag.TAG_BIG_DATA
    }

    fun xnAuthorization(permission: XNPermissionType, isGrand: Boolean) {
        if (!XNPlusManager.enable) return
        onGrand(permission, isGrand)
    }

    fun xnOnCustomEvent(code: String, params: HashMap<String, Any>? = null) {
        if (!XNPlusManager.enable) return
        onCustom(code, params)
    }

    fun xnLogin(userId: String) {
        if (!XNPlusManager.enable) return
        XNPlusConfigApi.getInstance().setUserId(userId)
        // Sends an empty parameter map, so the event adds no extra fields beyond the user id set
        // just above.
        onLogin(hashMapOf())
    }

    fun xnRegister(userId: String) {
        if (!XNPlusManager.enable) return
        XNPlusConfigApi.getInstance().setUserId(userId)
        onRegister(hashMapOf())
    }

    fun xnPaySuccess(userId: String, amount: Float) {
        if (!XNPlusManager.enable) return
        XNPlusConfigApi.getInstance().setUserId(userId)
        onPaySuccess(amount, hashMapOf())
    }

    fun xnStartPage(currentPage: String) {
        if (!XNPlusManager.enable) return
        onViewPageStart(currentPage)
    }

    fun xnEndPage(page: String, pageId: String? = null, params: HashMap<String, Any>? = null) {
        if (!XNPlusManager.enable) return
        onViewPageEnd(page, pageId, params)
    }

    fun xnOnClick(code: String, params: HashMap<String, Any>? = null) {
        if (!XNPlusManager.enable) return
        onClick(code, params)
    }

    fun xnOnSlide(code: String, params: HashMap<String, Any>? = null) {
        if (!XNPlusManager.enable) return
        onSlide(code, params)
    }

    fun xnOAID(): String? {
        // When disabled this returns an empty string, not null, so callers such as trySaveUUID see
        // an empty id.
        if (!XNPlusManager.enable) return ""
        return oaid
    }

    fun xnUUID(): String? {
        if (!XNPlusManager.enable) return ""
        return uuid
    }
}
