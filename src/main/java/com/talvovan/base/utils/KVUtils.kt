/*
 * Key-value storage on the default MMKV instance, created lazily on first use. The untyped get and
 * save dispatch on the runtime type of the default value or of the data, falling back to String.
 * Parcelable values have their own typed overloads.
 */
package com.talvovan.base.utils

import android.os.Parcelable
import com.tencent.mmkv.MMKV
import kotlin.LazyThreadSafetyMode

/**
 * 使用mmkv
 */
object KVUtils {
    const val KEY_DRAINAGE = "drainage"

    private val kv by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { //单例 使用对象超过一次使用
        MMKV.defaultMMKV()
    }

    // 类似shareReferences的使用
    fun get(key: String, default: Any): Any? {
        // The default both selects the decoder and is returned when the key is absent, so get("n",
        // 0) reads an Int. Any type not listed is cast to String, and that cast throws for
        // anything else.
        return when (default) {
            is Int -> kv.decodeInt(key, default)
            is Float -> kv.decodeFloat(key, default)
            is Double -> kv.decodeDouble(key, default)
            is Long -> kv.decodeLong(key, default)
            is Boolean -> kv.decodeBool(key, default)
            is ByteArray -> kv.decodeBytes(key, default)
            else -> kv.decodeString(key, default as String)
        }
    }

    fun save(key: String, data: Any) {
        // Reading a value back needs a default of the same type, since each branch uses a
        // different encoder.
        when (data) {
            is Int -> kv.encode(key, data)
            is Float -> kv.encode(key, data)
            is Double -> kv.encode(key, data)
            is Long -> kv.encode(key, data)
            is Boolean -> kv.encode(key, data)
            is ByteArray -> kv.encode(key, data)
            else -> kv.encode(key, data as String)
        }
    }

    // 支持类序列化
    fun <T : Parcelable> get(key: String, cls: Class<T>): T? {
        // The class is needed to recreate the object. The result is nullable when nothing is
        // stored.
        return kv.decodeParcelable(key, cls)
    }

    fun <T : Parcelable> save(key: String, data: T) {
        kv.encode(key, data)
    }
}
