/*
 * Both methods work on the same two folders, context.cacheDir and the external cache folder, and
 * the external one may be null.
 */
package com.talvovan.base.utils

import android.content.Context
import java.io.File

/**
 * Size and clearing of the app's cache folders (internal and external).
 */
object CacheDataUtils {

    fun getCacheSize(context: Context): String {
        val size = dirSize(context.cacheDir) + dirSize(context.externalCacheDir)
        return when {
            // Example: 1536 bytes is under 1024 * 1024, so it is shown as 1536 / 1024.0 = 1.5,
            // passed through formatPoint and followed by KB.
            size < 1024 -> "${size}B"
            size < 1024 * 1024 -> "${(size / 1024.0).formatPoint()}KB"
            else -> "${(size / 1024.0 / 1024.0).formatPoint()}MB"
        }
    }

    fun clearAllCache(context: Context) {
        // Deletes each folder's contents but keeps the folders themselves.
        context.cacheDir?.listFiles()?.forEach { it.deleteRecursively() }
        context.externalCacheDir?.listFiles()?.forEach { it.deleteRecursively() }
    }

    private fun dirSize(dir: File?): Long =
        dir?.walkBottomUp()?.filter { it.isFile }?.sumOf { it.length() } ?: 0L
}
