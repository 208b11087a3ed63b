/*
 * Every read and write goes through one single-thread executor, so operations run in the order
 * they were submitted and a get queued after a save sees the saved value. The database helper is
 * created lazily on first use, on that thread.
 */
package com.talvovan.base.utils

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import com.talvovan.base.BaseApplication
import java.util.concurrent.Executors

/**
 * String key-value storage in its own SQLite table, read and written off the main thread; the
 * callbacks run on the main thread.
 */
object KVStorage {

    private val executor = Executors.newSingleThreadExecutor()

    private val supplier by lazy {
        object : BaseDataBaseSupplier(BaseApplication.context, "KVStorage", 1) {
            override val tableCreateSQL =
                "CREATE TABLE catalystLocalStorage (key TEXT PRIMARY KEY, value TEXT NOT NULL)"
        }
    }

    fun asyncSave(key: String, value: String?, callBack: ((Any?) -> Unit)? = null) {
        executor.execute {
            val result = runInCatch {
                supplier.get()?.insertWithOnConflict(supplier.tableCatalyst, null, ContentValues().apply {
                    put("key", key)
                    // Null is stored as an empty string because the column is NOT NULL, and
                    // CONFLICT_REPLACE overwrites any existing row for the key.
                    put("value", value ?: "")
                }, SQLiteDatabase.CONFLICT_REPLACE)
            }
            callBack?.let { runInMain { it(result) } }
        }
    }

    fun asyncGet(key: String, callBack: (String?) -> Unit) {
        executor.execute {
            // A key with no row gives null, and the cursor is closed after reading.
            val value = runInCatch {
                supplier.get()?.query(supplier.tableCatalyst, arrayOf("value"), "key = ?", arrayOf(key),
                    null, null, null)?.use { if (it.moveToFirst()) it.getString(0) else null }
            }
            runInMain { callBack(value) }
        }
    }
}
