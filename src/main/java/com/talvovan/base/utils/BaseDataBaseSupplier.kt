/*
 * An abstract SQLiteOpenHelper that opens one writable database on demand and keeps it in mDb,
 * with every access synchronized on the instance. get calls ensureDatabase, which retries once
 * after deleting the file if opening throws. clear empties tableCatalyst, and
 * clearAndCloseDatabase falls back to deleting the file. Subclasses provide tableCreateSQL, which
 * runs on creation and after any version change.
 */
package com.talvovan.base.utils

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import android.database.sqlite.SQLiteOpenHelper

/**
 * The default maxSize is 1024*1024*6 = 6,291,456 bytes, applied through setMaximumSize each time
 * the database is opened.
 */
abstract class BaseDataBaseSupplier (val context: Context, val dbName: String, dbVersion: Int, val maxSize:Long = 1024*1024*6):SQLiteOpenHelper(context, dbName, null, dbVersion) {
    var mDb: SQLiteDatabase? = null
    val tableCatalyst = "catalystLocalStorage"
    abstract val tableCreateSQL: String
    /**
     * Milliseconds to sleep after each failed open attempt, including the last one.
     */
    val sleepTime: Long
        get() = 30


    @Synchronized
    private fun closeDatabase() {
        if (mDb != null && mDb!!.isOpen) {
            mDb!!.close()
            mDb = null
        }
    }

    @Synchronized
    private fun deleteDatabase(): Boolean {
        closeDatabase()
        return context.deleteDatabase(dbName)
    }

    @Synchronized
    private fun ensureDatabase() {
        if (mDb != null && mDb!!.isOpen()) {
            return
        }
        var exception: SQLiteException? = null
        var i = 0
        // one retry after deleting the database file
        while (i <= 1) {
            try {
                if (i > 0) {
                    deleteDatabase()
                }
                // On success, break skips the sleep and the retry.
                mDb = writableDatabase
                break
            } catch (e: SQLiteException) {
                exception = e
            }
            try {
                Thread.sleep(sleepTime)
            } catch (innerE: InterruptedException) {
                // Restores the interrupt flag so callers can still see it.
                Thread.currentThread().interrupt()
            }
            i++
        }
        // After two failed attempts mDb is null, so the last SQLiteException is rethrown.
        if (null == mDb && exception != null) {
            throw exception
        }
        mDb?.setMaximumSize(maxSize)
    }

    @Synchronized
    fun clear(): Int? {
        val database = get()
        // Returns the number of deleted rows, or null when no database could be obtained.
        return if (database==null) null else
            database.delete(tableCatalyst, null, null)
    }

    @Synchronized
    @Throws(RuntimeException::class)
    fun clearAndCloseDatabase() {
        try {
            clear()
            closeDatabase()
        } catch (e: Exception) {
            // Any failure while clearing or closing deletes the file instead, and only a failed
            // delete throws.
            if (!deleteDatabase()) {
                throw RuntimeException("Clearing and deleting database $dbName failed")
            }
        }
    }

    @Synchronized
    fun get(): SQLiteDatabase? {
        ensureDatabase()
        return mDb
    }

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(tableCreateSQL)
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // Any version difference deletes the file and runs tableCreateSQL on db, so no rows are
        // migrated.
        if (oldVersion != newVersion) {
            deleteDatabase()
            onCreate(db)
        }
    }
}
