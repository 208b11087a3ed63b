/*
 * Runs an app-update check. checkVersion skips repeated silent checks, then handleVersionData
 * turns the nullable AppVersionData into AppVersionSafeData stored in info. It then shows either
 * the up-to-date prompt or the update dialog, both supplied by a subclass. startDownloadApk reads
 * info.url, so it must follow a completed check.
 */
package com.talvovan.base.update

import com.talvovan.base.utils.LOG
import com.talvovan.base.utils.compareVersion
import com.talvovan.base.utils.currentTime
import com.talvovan.base.utils.getVersion
import com.talvovan.base.utils.toJsonStr

/**
 * app下载升级助手
 *
 */
abstract class AbsUpdateAppHelper {
    /**
     * Set only by handleVersionData, so reading it before any checkVersion call throws because it
     * is lateinit.
     */
    lateinit var info: AppVersionSafeData

    // 最后检查的缓存数据
    var lastCheck: CheckCache? = null

    // 最后检查升级的时间
    var lastCheckTime: Long = 0

    // 当不需要升级时，是否弹出提示?
    var showPrompt = true

    /**
     * 检查权限
     * @return true 有权限 false 没有权限
     */
    fun checkPermission(): Boolean {
        return hasStoragePermission()
    }

    /**
     * 检查版本
     * @param data AppVersionData
     * @param showPrompt 当不需要升级时，是否弹出提示
     */
    fun checkVersion(data: AppVersionData, showPrompt: Boolean = true) {
        val check = CheckCache(showPrompt, data)
        // 不是主动检查的
        if (!showPrompt
            && lastCheck != null
            && toJsonStr(check) == toJsonStr(lastCheck)
            && lastCheckTime != 0L
            && currentTime() - lastCheckTime < 5000) {
            LOG.d("UPDATE-LOG", "自动检查时，相同参数间隔时间过短, 结束检查")
            return
        }

        this.showPrompt = showPrompt
        lastCheck = check
        lastCheckTime = currentTime()
        handleVersionData(data)
    }

    /**
     * 处理版本信息
     * @param data AppVersionData
     */
    private fun handleVersionData(data: AppVersionData) {
        LOG.d("UPDATE-LOG", "handleVersionData ${toJsonStr(data)}")

        // With no version number, versionName falls back to getVersion(), and the content text is
        // built from it.
        val appVersionNumber = data.appVersionNumber ?: getVersion()
        info = AppVersionSafeData(
            isUpdate = data.isUpdate ?: false,
            versionName = appVersionNumber,
            url = data.appLink ?: "",
            content = data.content ?: "${appVersionNumber}版本更新",
            isForce = data.isForce ?: false,
            ruleId = data.ruleId
        )

        // This and the next two exits (compareVersion false, empty url) all show the prompt only
        // when showPrompt is set.
        if (!info.isUpdate) {
            if (showPrompt) {
                showLastedVersionPrompt()
            }
            LOG.d("UPDATE-LOG", "检查版本，无需更新")
            return
        }

        // 当前已是最新版本
        if (!compareVersion(info.versionName, getVersion())) {
            if (showPrompt) {
                showLastedVersionPrompt()
            }
            LOG.d("UPDATE-LOG", "当前为最新版本，无需更新")
            return
        }

        if (info.url.isEmpty()) {
            if (showPrompt) {
                showLastedVersionPrompt()
            }
            LOG.d("UPDATE-LOG", "url 错误，无法更新")
            return
        }

        // 将 official.apk 替换为 guanwang.apk
        if (info.url.contains("official.apk")) {
            // Rewrites info before the dialog opens, so startDownloadApk downloads the replaced
            // link.
            info.url = info.url.replace("official.apk", "guanwang.apk")
            LOG.d("UPDATE-LOG", "无渠道更新下载链接 ${info.url}")
        }

        showUpdateDialog()
    }

    /**
     * 请求权限
     * @param callback 请求后处理
     */
    fun runAfterPermission(callback: (Boolean) -> Unit) {
        requestStoragePermission(callback)
    }

    /**
     * 开始下载app
     */
    fun startDownloadApk() {
        LOG.d("UPDATE-LOG", "开始下载 ${info.url}")
        downLoadApp(info.url)
    }

    /**
     * 查看最新版本提示
     */
    abstract fun showLastedVersionPrompt()

    /**
     * 显示升级弹窗
     */
    abstract fun showUpdateDialog()

    /**
     * 检查缓存 用来避免重复检查
     * @property showPrompt Boolean
     * @property checkData AppVersionData
     */
    data class CheckCache(val showPrompt: Boolean, val checkData: AppVersionData)
}
