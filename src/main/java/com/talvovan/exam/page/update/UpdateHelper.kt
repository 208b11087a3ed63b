/*
 * Runs the in-app update flow. showUpdateDialog picks a forced or optional prompt from the
 * inherited info. Each prompt's update button either starts the APK download with a matching
 * progress dialog or, when checkPermission is false, opens a permission dialog that repeats the
 * same download step once runAfterPermission reports a grant. A denied permission or a false
 * finish result from either progress dialog leads to showInstallFailedDialog, whose text and
 * button depend on info.isForce. All dialogs are created once on first use and shown through the
 * shared fragmentManager, and markClick and markView record analytics events carrying the same
 * rule and version fields.
 */
package com.talvovan.exam.page.update

import androidx.fragment.app.FragmentManager
import com.talvovan.analysis.markPoint
import com.talvovan.base.router.Router
import com.talvovan.base.update.AbsUpdateAppHelper
import com.talvovan.base.utils.getVersion
import com.talvovan.base.utils.showToast
import com.talvovan.base.weight.dialog.AppDialogFragment

class UpdateHelper(val fragmentManager: FragmentManager) : AbsUpdateAppHelper() {
    /**
     * Built on first use and then reused; the listeners read info when they run, so they use the
     * info current at click time, not at construction.
     */
    private val updateDialogFragment: UpdateDialogFragment by lazy {
        UpdateDialogFragment()
            .setOnCancelListener { markClick("非强更引弹窗", "取消升级") }
            .setOnUpdateListener {
                markClick("非强更引弹窗", "立即升级")
                // Without permission the download waits for the permission dialog's agree
                // callback, which repeats this download-and-progress step.
                if (checkPermission()) {
                    startDownloadApk()
                    updateProgressDialogFragment.show(info, fragmentManager)
                    markView("非强更下载中")
                } else {
                    updatePermissionDialogFragment.show(fragmentManager)
                    markView("申请内存授权")
                }
            }
    }

    private val updateForceDialogFragment: UpdateForceDialogFragment by lazy {
        UpdateForceDialogFragment()
            .setOnUpdateListener {
                markClick("强更引弹窗", "立即升级")
                if (checkPermission()) {
                    startDownloadApk()
                    updateForceProgressDialogFragment.show(info, fragmentManager)
                    markView("强更下载中")
                } else {
                    updatePermissionDialogFragment.show(fragmentManager)
                    markView("申请内存授权")
                }
            }
    }

    private val updateForceProgressDialogFragment: UpdateForceProgressDialogFragment by lazy {
        UpdateForceProgressDialogFragment()
            .setOnUpdateFinishListener { if (!it) showInstallFailedDialog() }
    }

    private val updateProgressDialogFragment: UpdateProgressDialogFragment by lazy {
        UpdateProgressDialogFragment()
            .setOnBackDownloadListener { markClick("非强更引弹窗", "后台下载") }
            .setOnUpdateFinishListener { if (!it) showInstallFailedDialog() }
    }

    private val updatePermissionDialogFragment: UpdatePermissionDialogFragment by lazy {
        UpdatePermissionDialogFragment()
            .setOnAgreeListener {
                // The boolean is the user's choice in the permission dialog; refusing goes
                // straight to the failure dialog without requesting permission.
                if (it) {
                    markClick("申请内存授权", "同意权限")
                    // The download starts only when runAfterPermission reports true. The progress
                    // dialog is chosen by info.isForce because this one permission dialog serves
                    // both the forced and the optional prompt.
                    runAfterPermission { permission ->
                        if (permission) {
                            startDownloadApk()
                            if (info.isForce) {
                                updateForceProgressDialogFragment.show(info, fragmentManager)
                                markView("强更下载中")
                            } else {
                                updateProgressDialogFragment.show(info, fragmentManager)
                                markView("非强更下载中")
                            }
                        } else {
                            showInstallFailedDialog()
                        }
                    }
                } else {
                    markClick("申请内存授权", "拒绝权限")
                    showInstallFailedDialog()
                }
            }
    }

    /**
     * One instance serves both branches of showInstallFailedDialog, which sets its content and
     * button again before each show.
     */
    private val updateFailedDialogFragment: AppDialogFragment by lazy {
        AppDialogFragment(true).title("安装失败")
    }

    private fun markClick(popupName: String, buttonName: String) {
        markPoint("update_popup_click") {
            it["update_popup_name"] = popupName
            // A null ruleId is sent as the literal "be_null", so the field is present in every
            // event.
            it["update_rule_id"] = info.ruleId ?: "be_null"
            it["current_version"] = getVersion()
            it["new_version"] = info.versionName
            // is_update holds info.isForce, so it is true for forced updates.
            it["is_update"] = info.isForce
            it["button_click"] = buttonName
        }
    }

    private fun markView(popupName: String) {
        markPoint("update_popup_view") {
            it["update_popup_name"] = popupName
            it["update_rule_id"] = info.ruleId ?: "be_null"
            it["current_version"] = getVersion()
            it["new_version"] = info.versionName
            it["is_update"] = info.isForce
        }
    }

    private fun showInstallFailedDialog() {
        if (info.isForce) {
            updateFailedDialogFragment
                .content("请去应用市场更新或重启APP")
                .first("退出APP")
                .first {
                    markClick("强更安装失败", "退出APP")
                    // Exiting the app is the only action this forced-failure dialog offers.
                    Router.exit()
                }
                .show(fragmentManager)
            markView("强更安装失败")
        } else {
            updateFailedDialogFragment
                .content("可点击“我的-检查更新”或去应用市场手动更新")
                .first("我知道了")
                .first { markClick("非强更安装失败", "我知道了") }
                .show(fragmentManager)
            markView("非强更安装失败")
        }
    }

    override fun showLastedVersionPrompt() {
        showToast("当前为最新版本，无需更新")
    }

    override fun showUpdateDialog() {
        // No prompt is shown while a forced download, a permission request or a failure dialog is
        // already visible, so a repeated check does not stack a prompt over them.
        if (!updateForceProgressDialogFragment.isShowing() && !updatePermissionDialogFragment.isShowing() && !updateFailedDialogFragment.isShowing()) {
            if (info.isForce) {
                updateForceDialogFragment.show(info, fragmentManager)
                markView("强更引弹窗")
            } else {
                // Only the optional prompt receives showPrompt.
                updateDialogFragment.show(info, showPrompt, fragmentManager)
                markView("非强更引弹窗")
            }
        }
    }
}
