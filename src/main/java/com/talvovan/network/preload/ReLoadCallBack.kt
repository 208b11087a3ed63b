/*
 * Single-method interface, so callers can pass a lambda taking a flag and nullable data.
 */
package com.talvovan.network.preload

fun interface ReLoadCallBack<T> {
    fun callback(isCache: Boolean, data: T?)
}
