/*
 * Persists preloaded results in one SQLite table keyed by preload key, storing the JSON-serialized
 * value next to its JSON-serialized PreLoadSetting, and records each save's load time through
 * SpHelper. The database comes from a lazily created singleton supplier built on the application
 * context. save writes on the caller's thread and replaces any existing row for the key. query
 * reads in the background and hands value and setting to a callback, treating expired or empty
 * entries as absent.
 */
package com.talvovan.network.preload

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.talvovan.base.BaseApplication
import com.talvovan.base.utils.BaseDataBaseSupplier
import com.talvovan.base.utils.LOG
import com.talvovan.base.utils.SpHelper
import com.talvovan.base.utils.currentTime
import com.talvovan.base.utils.objFromJsonStr
import com.talvovan.base.utils.runInBack
import com.talvovan.base.utils.toJsonStr
import kotlin.io.use

object PreDataSaveHelper {
    /**
     * 数据库中的key
     */
    const val COLUMN_KEY = "key"

    /**
     * 数据库中的value
     */
    const val COLUMN_VALUE = "value"

    /**
     * 数据库中的设置
     */
    const val COLUMN_SETTING = "setting"

    /**
     * db name
     */
    const val DATABASE_NAME = "PreLoadDataStorage"

    /**
     * db version
     */
    const val DATABASE_VERSION = 1

    const val TABLE_CATALYST = "catalystLocalStorage"

    const val SP_KEY_LAST_PRE_LOAD_TIME_PREFIX = "sp_key_last_pre_load_time_"

    /**
     * key is the primary key, so saving under a key that already exists replaces that row through
     * the CONFLICT_REPLACE insert in saveData rather than adding a second row.
     */
    private val VERSION_TABLE_CREATE = String.format(
        "CREATE TABLE %s (%s TEXT PRIMARY KEY, %s TEXT NOT NULL, %s TEXT NOT NULL)",
        TABLE_CATALYST,
        COLUMN_KEY,
        COLUMN_VALUE,
        COLUMN_SETTING
    )

    /**
     * Gives BaseDataBaseSupplier the schema above; the last constructor argument is 1024*1024*10 =
     * 10,485,760.
     */
    class PreDatabaseSupplier(context: Context) : BaseDataBaseSupplier(
        context, DATABASE_NAME, DATABASE_VERSION, 1024L * 1024L * 10L
    ) {
        override val tableCreateSQL: String get() {
            return VERSION_TABLE_CREATE
        }

        companion object {

            @SuppressLint("StaticFieldLeak")
            var mInstance: PreDatabaseSupplier? = null

            /**
             * Double-checked locking: the outer null check skips the lock once the instance
             * exists, and the inner check stops two threads that both passed the outer check from
             * each constructing one. Only the application context is kept, not the caller's
             * context.
             */
            fun getInstance(context: Context): PreDatabaseSupplier? {
                if (mInstance == null) {
                    synchronized(PreDatabaseSupplier::class.java) {
                        if (mInstance == null) {
                            mInstance = PreDatabaseSupplier(context.applicationContext)
                        }
                    }
                }
                return mInstance
            }
        }

    }


    /**
     * 数据库单例
     */
    private val dbSupplierInstance: PreDatabaseSupplier? by lazy {
        PreDatabaseSupplier.getInstance(BaseApplication.context)
    }

    /**
     * Returns the stored value and parsed setting for key, or null when db is null, no row matches
     * or the entry has expired. A setting that fails to parse, or one with effectiveTime -1, never
     * expires.
     */
    internal fun queryData(db: SQLiteDatabase?, key: String): PreLoadData? {
        db?.query(
            TABLE_CATALYST,
            arrayOf(COLUMN_VALUE, COLUMN_SETTING),
            "$COLUMN_KEY=?",
            arrayOf(key),
            null,
            null,
            null
        )?.use { cursor ->
            if (cursor.moveToFirst()) {
                val data = cursor.getString(0)
                val setting =
                    objFromJsonStr(cursor.getString(1), PreLoadSetting::class.java)
                LOG.d(PRELOAD_LOG_TAG, "queryData $key from database")
                if (setting != null && setting.effectiveTime != -1L) {
                    // Example: loadTime 1000, effectiveTime 500 and current time 1600 give
                    // passedTime 600, which is at least 500, so the row counts as expired.
                    val passedTime: Long = currentTime() - setting.loadTime
                    if (passedTime >= setting.effectiveTime) {
                        LOG.e(PRELOAD_LOG_TAG, "queryData: data becomes invalid after expiration date!")
                        return null
                    }
                }
                return PreLoadData(data, setting)
            }
        }
        return null
    }

    private fun saveData(db: SQLiteDatabase?, key: String, value: String, setting: String?): Boolean {
        val values: ContentValues =
            ContentValues().apply {
                put(COLUMN_KEY, key)
                put(COLUMN_VALUE, value)
                put(COLUMN_SETTING, setting)
            }
        val ret = db?.insertWithOnConflict(
            TABLE_CATALYST,
            null,
            values,
            SQLiteDatabase.CONFLICT_REPLACE
        )
        // A null ret, meaning there was no database, counts as success; only the -1 that
        // insertWithOnConflict returns on failure yields false.
        return null == ret || -1L != ret
    }

    /**
     * Reads the time written by save for this key, or 0 when nothing was recorded.
     */
    fun getLastLoadTime(preLoadKey: String): Long {
        return SpHelper.get(SP_KEY_LAST_PRE_LOAD_TIME_PREFIX + preLoadKey, 0L)
    }

    /**
     * Runs the lookup through runInBack and delivers its result in callBack; a thrown error is
     * logged and becomes null. A missing row, expired data or an empty value string all reach
     * callback as (null, null).
     */
    fun query(preLoadKey: String, callback: (String?, PreLoadSetting?) -> Unit) {
        runInBack(
            run = {
                return@runInBack try {
                    val db = getDbSupplier()?.get()
                    queryData(db, preLoadKey)
                } catch (error: Throwable) {
                    LOG.e(PRELOAD_LOG_TAG, "query data failed ${error.cause}")
                    null
                }
            },
            callBack = {
                if (it?.data.isNullOrEmpty()) {
                    callback(null, null)
                } else {
                    callback(it?.data, it?.setting)
                }
            }
        )
    }

    /**
     * Serializes t and setting to JSON and writes them on the calling thread, then stores
     * setting.loadTime converted to milliseconds via setting.timeUnit under the prefixed key. The
     * SpHelper write happens even when saveData returned false, and any thrown error is logged,
     * not rethrown.
     */
    fun <T> save(preLoadKey: String, t: T, setting: PreLoadSetting) {
        try {
            val db = getDbSupplier()?.get()
            // saved is saveData's Boolean result, logged below.
            val saved = saveData(db, preLoadKey, t.toJsonStr(), setting.toJsonStr())
            //记录最后一次预加载时间
            SpHelper.put(
                SP_KEY_LAST_PRE_LOAD_TIME_PREFIX + preLoadKey,
                setting.timeUnit.toMillis(setting.loadTime)
            )
            LOG.d(PRELOAD_LOG_TAG, "save data success $preLoadKey : $saved")
        } catch (error: Throwable) {
            LOG.e(PRELOAD_LOG_TAG, "save data failed ${error.cause}")
        }
    }

    internal fun getDbSupplier(): PreDatabaseSupplier? {
        return dbSupplierInstance
    }

}
