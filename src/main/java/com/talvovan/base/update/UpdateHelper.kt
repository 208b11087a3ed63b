/*
 * Turns a version-check result into an upgrade prompt, then opens a permission request and a
 * download from the user's choice. handleVersionData overwrites the private fields, and the
 * dialog's button lambdas read those fields when clicked, not when the dialog is built. The
 * constructor registers the instance with EventBusManager, so onDownloadEvent can close the
 * forced-update loading dialog; release must be called to unregister.
 */
package com.talvovan.base.update

import android.Manifest
import android.content.Context
import androidx.fragment.app.FragmentManager
import com.talvovan.base.BaseApplication
import com.talvovan.base.event.EVENT_CODE_DOWNLOAD_STATUS
import com.talvovan.base.event.EventBusManager
import com.talvovan.base.event.EventMessage
import com.talvovan.base.router.Router
import com.talvovan.base.utils.LOG
import com.talvovan.base.utils.getVersionCode
import com.talvovan.base.utils.isHavePermissions
import com.talvovan.base.utils.requestPermissionsOne
import com.talvovan.base.utils.showToast
import com.talvovan.base.utils.toJsonStr
import com.talvovan.base.weight.LoadingDialog
import com.talvovan.base.weight.dialog.AppDialogFragment
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

private const val TAG = "UPDATE-LOG"

class UpdateHelper(context: Context?, fragmentManager: FragmentManager) {
    val context: Context?
    val fragmentManager: FragmentManager

    /**
     * Built once on first use and reused by every later handleVersionData call; cancelable(false)
     * leaves the two buttons as the only way to close it.
     */
    private val updateDialog: AppDialogFragment by lazy {
        AppDialogFragment(true).title("有新版本").cancelable(false)
    }

    private var isForce = false
    private var isUpdate = false
    /**
     * These defaults hold only until handleVersionData runs; content starts as just the suffix
     * because versionName is still empty here.
     */
    private var newVersion = getVersionCode()
    private var versionName = ""
    private var url = ""
    private var content = versionName + "版本更新"

    init {
        this.context = context
        this.fragmentManager = fragmentManager
        // The instance stays registered with EventBusManager until release is called.
        EventBusManager.register(this)
    }

    /**
     * 更新之前向用户索取存储权限
     */
    fun requestStoragePermission(callback: () -> Unit) {
        // Only the read-storage permission is checked; if it is already held the callback runs at
        // once, otherwise it is handed to requestPermissionsOne's result lambda.
        if (isHavePermissions(
                BaseApplication.context, Manifest.permission.READ_EXTERNAL_STORAGE
            )
        ) {
            callback.invoke()
        } else {
            requestPermissionsOne(
                null,
                arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE
                )
            ) {
                callback.invoke()
            }
        }
    }

    private fun showPrompt() {
        showToast("当前为最新版本，无需更新")
    }

    fun handleVersionData(data: AppVersionBean) {
        LOG.d(TAG, "handleVersionData ${toJsonStr(data)}")

        // Null fields fall back to no-update values; a missing version code becomes the installed
        // one, so it fails the newer-version check below.
        isUpdate = data.isUpdate ?: false
        newVersion = data.appVersionCode ?: getVersionCode()
        versionName = data.appVersionNumber ?: ""
        url = data.appLink ?: ""
        content = data.content ?: "${versionName}版本更新"
        isForce = data.isForce ?: false

        //不需要更新
        if (!isUpdate) {
            showPrompt()
            LOG.d(TAG, "检查版本，无需更新")
            return
        }

        //已经是最新版本
        if (newVersion <= getVersionCode()) {
            showPrompt()
            LOG.d(TAG, "当前为最新版本，无需更新")
            return
        }

        //下载链接为空
        if (url.isEmpty()) {
            LOG.d(TAG, "url 错误，无法更新")
            return
        }

        //替换为无渠道安装包
        if(url.contains("official.apk")){
            // For example ".../app-official.apk" becomes ".../app-guanwang.apk"; every occurrence
            // is replaced.
            url = url.replace("official.apk","guanwang.apk")
            LOG.d(TAG,"无渠道更新下载链接 ${url}")
        }

        updateDialog.content(content).first("立即升级").first {
            LOG.d(TAG, "更新弹窗选择更新")
            requestStoragePermission {
                showToast("新版本开始下载...")
                downLoadApp(url)
                // A forced update shows a non-cancelable loading dialog instead of dismissing, so
                // the old version cannot be used; only an EVENT_CODE_DOWNLOAD_STATUS event with dowloading false closes
                // it.
                if (isForce) {
                    LoadingDialog.showDialogForLoading(context, false)
                } else {
                    updateDialog.dismiss()
                }
            }
        }.second("暂不升级").second {
            LOG.d(TAG, "更新弹窗选择取消 isForce?:${isForce}")
            updateDialog.dismiss()
            // Declining a forced update calls Router.exit after dismissing.
            if (isForce) Router.exit()
        }.show(fragmentManager)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadEvent(event: EventMessage<DownloadEvent>) {
        if (event.code == EVENT_CODE_DOWNLOAD_STATUS) {
            val isDowloading = event.data?.dowloading
            // A null payload or a true flag leaves the loading dialog open.
            if (isDowloading != null && !isDowloading) {
                LoadingDialog.cancelDialogForLoading()
            }
        }
    }

    fun release() {
        EventBusManager.unregister(this)
    }
}
