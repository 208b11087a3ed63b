/*
 * Drives the update prompts: a toast when no update is needed, and otherwise a dialog whose
 * buttons start or decline the download. It also listens for download-status events so it can
 * close the loading dialog. The upgrade button waits for runAfterPermission, calls
 * startDownloadApk, and then does one of two things. A forced update keeps the dialog open and
 * shows a loading dialog, while an optional one dismisses the dialog.
 */
package com.talvovan.base.update

import android.content.Context

import androidx.fragment.app.FragmentManager

import com.talvovan.base.event.EVENT_CODE_DOWNLOAD_STATUS
import com.talvovan.base.event.EventBusManager
import com.talvovan.base.event.EventMessage
import com.talvovan.base.router.Router
import com.talvovan.base.utils.LOG
import com.talvovan.base.utils.showToast
import com.talvovan.base.weight.LoadingDialog
import com.talvovan.base.weight.dialog.AppDialogFragment

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SimpleUpdateAppHelper(val context: Context?,val fragmentManager:FragmentManager): AbsUpdateAppHelper()
{
    /**
     * Subscribes as soon as the helper is built, so the owner must call release or the helper
     * stays registered.
     */
    init {
        EventBusManager.register(this)
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadEvent(event: EventMessage<DownloadEvent>){
        when(event.code){
            // download state changed
            EVENT_CODE_DOWNLOAD_STATUS ->{
                event.data?.let {
                    // Only a stopped download closes the loading dialog, and an event with null
                    // data does nothing.
                    if(!it.dowloading){
                        LoadingDialog.cancelDialogForLoading()
                    }
                }
            }
            else -> {}
        }
    }

    fun release(){
        EventBusManager.unregister(this)
    }

    /**
     * Built once on first use and reused by every showUpdateDialog call.
     */
    private val updateDialog: AppDialogFragment by lazy {
        AppDialogFragment(true).title("有新版本").cancelable(false)
    }

    override fun showLastedVersionPrompt() {
        showToast("当前为最新版本，无需更新")
    }
    override fun showUpdateDialog() {
        updateDialog.content(info.content)
            .first("立即升级")
            .first(Runnable {
                LOG.d("UPDATE-LOG", "更新弹窗选择更新")
                runAfterPermission{
                    // If permission is refused, nothing starts and the dialog stays open.
                    if (!it) return@runAfterPermission
                    showToast("新版本开始下载...")
                    startDownloadApk()
                    // For a forced update the update dialog stays behind the loading dialog until
                    // the status event reports that the download stopped.
                    if(info.isForce){
                        LoadingDialog.showDialogForLoading(context,false)
                    }else{
                        updateDialog.dismiss()
                    }
                }
            })
            .second("暂不升级")
            .second(Runnable{
                LOG.d("UPDATE-LOG", "更新弹窗选择取消 isForce?:${info.isForce}")
                updateDialog.dismiss()
                // Declining a forced update leaves the app through Router.exit.
                if(info.isForce){
                    Router.exit()
                }
            })
            .show(fragmentManager)
    }
}
