/*
 * Logging facade over android.util.Log with one fixed tag. Each call checks IS_PRODUCT at the
 * moment it is made and writes only outside production. Overloads that take a tag put it in front
 * of the message instead of using it as the Log tag.
 */
package com.talvovan.base.utils

import android.util.Log

/*
 公共日志输出
 */
object LOG {

    //公共的 TAG
    const val TAG = "XN-LOG"

    /**
     * 非产品环境
     */
    private val isDebug
        get() = !IS_PRODUCT

    fun d(log: String?) {
        if (isDebug) {
            // A null message is logged as an empty line here, while the tagged overloads put the
            // text "null" into the string.
            Log.d(TAG, log ?: "")
        }
    }

    fun e(log: String) {
        if (isDebug) {
            Log.e(TAG, log)
        }
    }

    fun w(log: String?) {
        if (isDebug) {
            Log.w(TAG, log ?: "")
        }
    }

    fun d(tag: String, log: String?) {
        if (isDebug) {
            Log.d(TAG, "$tag: $log")
        }
    }

    fun e(tag: String, log: String?) {
        if (isDebug) {
            Log.e(TAG, "$tag: $log")
        }
    }

    fun w(tag: String, log: String?) {
        if (isDebug) {
            Log.w(TAG, "$tag: $log")
        }
    }

    fun e(tag: String, log: String?, throwable: Throwable?) {
        if (isDebug) {
            // The stack trace is appended to the message in the same log entry.
            Log.e(TAG, "$tag: $log ${Log.getStackTraceString(throwable)}")
        }
    }

    fun e(throwable: Throwable?) {
        if (isDebug) {
            Log.e(TAG, Log.getStackTraceString(throwable))
        }
    }

    fun e(tag: String, throwable: Throwable?) {
        if (isDebug) {
            Log.e(TAG, "$tag: ${Log.getStackTraceString(throwable)}")
        }
    }
}
