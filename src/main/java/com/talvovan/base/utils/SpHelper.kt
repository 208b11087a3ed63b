/*
 * Wraps one SharedPreferences file in a singleton. init must run first; before that, sp and editor
 * are null, so reads return defaults and writes do nothing. One editor is reused for every write,
 * and each write commits synchronously.
 */
package com.talvovan.base.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences

object SpHelper {

    var sp: SharedPreferences? = null
    var editor: SharedPreferences.Editor? = null

    const val FILE_NAME = "yitiku_sp"

    @SuppressLint("WrongConstant")
    fun init(context: Context) {
        sp = context.getSharedPreferences(FILE_NAME, Context.MODE_APPEND)
        editor = sp?.edit()
    }

    fun remove(key: String) {
        editor?.let {
            it.remove(key)
            it.commit()
        }
    }

    fun clear() {
        editor?.let {
            it.clear()
            it.commit()
        }
    }

    fun contain(key: String): Boolean {
        return sp?.contains(key) ?: false
    }

    /**
     * Returns "" both for a missing key and before init.
     */
    fun get(key: String): String {
        return sp?.getString(key, "") ?: ""
    }

    fun put(key: String, obj: Any) {
        editor?.let {
            when (obj) {
                is String -> it.putString(key, obj)
                is Int -> it.putInt(key, obj)
                is Boolean -> it.putBoolean(key, obj)
                is Float -> it.putFloat(key, obj)
                is Long -> it.putLong(key, obj)
                else -> it.putString(key, obj.toString())
            }
            it.commit()
        }
    }

    fun getAll(): Map<String, *>? = sp?.all

    @Suppress("UNCHECKED_CAST")
    operator fun <T> get(key: String, defaultObj: T): T {
        sp?.apply {
            return runInCatch {
                when (defaultObj) {
                    is String -> getString(key, defaultObj) ?: ""
                    is Int -> getInt(key, defaultObj)
                    is Boolean -> getBoolean(key, defaultObj)
                    is Float -> getFloat(key, defaultObj)
                    is Long -> getLong(key, defaultObj)
                    else -> getString(key, null) ?: ""
                } as T
            } ?: defaultObj
        }
        return defaultObj
    }
}
