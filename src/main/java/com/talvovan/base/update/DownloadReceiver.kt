/*
 * Listens for download broadcasts and passes the download to queryDownloadStatus only when its id
 * equals updateDownloadId.
 */
package com.talvovan.base.update

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.talvovan.base.utils.LOG

class DownloadReceiver: BroadcastReceiver(){
    override fun onReceive(context: Context?, intent: Intent?) {
        val downloadId = intent!!.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID,0)
        LOG.d("UPDATE-LOG", "DownLoad receiver downloadId = $downloadId pref id = ${updateDownloadId}" ,)
        // A broadcast without the id extra reads as 0, so it matches only if updateDownloadId is
        // also 0.
        if(downloadId == updateDownloadId){
            queryDownloadStatus(context, downloadId)
        }
    }



}
