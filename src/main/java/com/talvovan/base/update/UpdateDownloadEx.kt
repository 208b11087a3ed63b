/*
 * Enqueues the update APK with the system DownloadManager, saves the returned id, and reads status
 * and progress from that id's row. Until an id is saved, the stored value is -1, which matches no
 * row, so status is null and progress is 0. queryDownloadStatus posts a DownloadEvent through
 * EventBusManager and, after a successful download, starts the installer on the saved file.
 */
package com.talvovan.base.update

import android.Manifest
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import androidx.core.content.FileProvider
import com.talvovan.base.BaseApplication
import com.talvovan.base.event.EVENT_CODE_DOWNLOAD_STATUS
import com.talvovan.base.event.EventBusManager
import com.talvovan.base.event.EventMessage
import com.talvovan.base.utils.LOG
import com.talvovan.base.utils.SpHelper
import com.talvovan.base.utils.isHavePermissions
import com.talvovan.base.utils.requestPermissionsOne
import java.io.File

/**
 * The app's update download through Android's DownloadManager: its id is kept in SP so the
 * DownloadReceiver and the progress dialogs find it again.
 */
var updateDownloadId: Long
    get() = SpHelper.get("sp_key_update_download_id").toLongOrNull() ?: -1L
    set(value) = SpHelper.put("sp_key_update_download_id", value.toString())

private val downloadManager: DownloadManager
    get() = BaseApplication.context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager

fun hasStoragePermission(): Boolean =
    isHavePermissions(BaseApplication.context, Manifest.permission.WRITE_EXTERNAL_STORAGE)

/**
 * Calls back true at once when the permission is already held; otherwise requestPermissionsOne
 * asks on the current page, or calls back false when there is no such page.
 */
fun requestStoragePermission(callback: (Boolean) -> Unit) {
    if (hasStoragePermission()) {
        callback(true)
    } else {
        requestPermissionsOne(null, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), callback)
    }
}

/**
 * Saves the file to the app's external Downloads folder as update.apk, titled with the app's
 * label; the system notification stays visible after completion.
 */
fun downLoadApp(url: String) {
    val request = DownloadManager.Request(Uri.parse(url))
        .setTitle(BaseApplication.context.applicationInfo.loadLabel(BaseApplication.context.packageManager))
        .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        .setDestinationInExternalFilesDir(BaseApplication.context, Environment.DIRECTORY_DOWNLOADS, "update.apk")
    // Replaces the stored id, so the query functions follow only the latest enqueued download.
    updateDownloadId = downloadManager.enqueue(request)
    LOG.d("UPDATE-LOG", "download enqueued id = $updateDownloadId")
}

/**
 * A null cursor or no matching row gives null, and the cursor is closed either way.
 */
private fun <R> queryDownload(id: Long, read: (android.database.Cursor) -> R): R? =
    downloadManager.query(DownloadManager.Query().setFilterById(id))?.use { if (it.moveToFirst()) read(it) else null }

/**
 * DownloadManager.STATUS_* of the current update download, null when there is none.
 */
fun queryCurrentUpdateStatus(): Int? = queryDownload(updateDownloadId) {
    it.getInt(it.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS))
}

/**
 * Progress of the current update download, 0 to 100.
 */
fun queryCurrentUpdateProgress(): Float = queryDownload(updateDownloadId) {
    // Example: 1,000,000 of 4,000,000 bytes done gives 25. A successful download reads 100
    // whatever the byte counts, and a total of 0 or less reads 0.
    val total = it.getLong(it.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES))
    val done = it.getLong(it.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR))
    if (it.getInt(it.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) 100f
    else if (total > 0) 100f * done / total else 0f
} ?: 0f

/**
 * Posts the download's state (EVENT_CODE_DOWNLOAD_STATUS) and, once it succeeded, opens the installer.
 */
fun queryDownloadStatus(context: Context?, id: Long) {
    // The local file:// uri (getUriForDownloadedFile hands a content:// uri, whose path is no file).
    val (status, localUri) = queryDownload(id) {
        it.getInt(it.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)) to
            it.getString(it.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI))
    } ?: (null to null)
    // With no row, status stays null, so success is false and the event reports STATUS_FAILED.
    val success = status == DownloadManager.STATUS_SUCCESSFUL
    val file = localUri?.let { Uri.parse(it).path }?.let { File(it) }
    val running = status == DownloadManager.STATUS_RUNNING || status == DownloadManager.STATUS_PENDING
    // Progress is read for the stored updateDownloadId, not for the id passed in.
    EventBusManager.post(
        EventMessage(EVENT_CODE_DOWNLOAD_STATUS, DownloadEvent(id, queryCurrentUpdateProgress(), status ?: DownloadManager.STATUS_FAILED,
            running, success, file?.absolutePath))
    )
    if (success && context != null && file != null) {
        val uri = FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
        context.startActivity(Intent(Intent.ACTION_VIEW).apply {
            setDataAndType(uri, "application/vnd.android.package-archive")
            // NEW_TASK lets a non-activity context start the installer, and the read grant lets
            // the installer open the content uri.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        })
    }
}
