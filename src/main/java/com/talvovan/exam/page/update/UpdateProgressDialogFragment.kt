/*
 * Shows an app update's download progress in a dialog that cannot be cancelled, fed by two
 * sources: a Handler loop that polls every 300 ms while resumed, and download-status events sent
 * to onEvent. Each poll or event calls updateProgress, which animates the bar and percentage text
 * from the last value to the new one. An event saying the download has stopped dismisses the
 * dialog and reports its success flag. A missing or failed task found on resume reports false
 * instead. The background button dismisses the dialog and hands control to the other listener.
 */
package com.talvovan.exam.page.update

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Dialog
import android.app.DownloadManager
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.TextView
import androidx.core.widget.ContentLoadingProgressBar
import androidx.fragment.app.FragmentManager
import com.bytedance.applog.tracker.Tracker
import com.talvovan.base.event.BindEventBus
import com.talvovan.base.event.EVENT_CODE_DOWNLOAD_STATUS
import com.talvovan.base.event.EventMessage
import com.talvovan.base.update.AppVersionSafeData
import com.talvovan.base.update.DownloadEvent
import com.talvovan.base.update.queryCurrentUpdateProgress
import com.talvovan.base.update.queryCurrentUpdateStatus
import com.talvovan.base.utils.delayRun
import com.talvovan.base.utils.formatPoint
import com.talvovan.base.utils.removeLastZero
import com.talvovan.base.weight.dialog.BaseDialogFragment
import com.talvovan.base.weight.dialog.DialogLimit
import com.talvovan.exam.R

@BindEventBus
class UpdateProgressDialogFragment : BaseDialogFragment() {

    private var tvProgress: TextView? = null
    private var tvBackgroundTask: TextView? = null
    /**
     * Created in onCreate; until then it is null and every post or removal is skipped.
     */
    private var handler: Handler? = null
    private var updateInfo: AppVersionSafeData? = null
    private var onUpdateFinishListener : ((Boolean) -> Unit)? = null
    private var onBackDownloadListener : (() -> Unit)? = null
    private var cpLoadingProgress: ContentLoadingProgressBar? = null
    /**
     * Last queried value, used as the start of the next animation; polling stops once it reaches
     * 100.
     */
    private var currentProgress: Float = 0f
    private var progressAnim: ValueAnimator? = null
    /**
     * Serves as both the poll period and the animation length, so each animation roughly ends when
     * the next poll begins.
     */
    private val updateIntervalTime = 300L

    private val progressQueryRunnable: Runnable = object : Runnable {
        override fun run() {
            updateProgress()
            // The runnable reposts itself only below 100, so at 100 the chain ends; onPause
            // removes any pending post.
            if (currentProgress < 100f) {
                handler?.postDelayed(this, updateIntervalTime)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun updateProgress() {
        // The old value is kept before it is overwritten so the new animation starts where the
        // last one ended.
        val previousProgress = currentProgress
        currentProgress = queryCurrentUpdateProgress()
        // Cancelling the running animator stops two animations from writing the same views.
        progressAnim?.cancel()

        progressAnim = ValueAnimator.ofFloat(previousProgress, currentProgress)
        progressAnim?.duration = updateIntervalTime
        progressAnim?.interpolator = LinearInterpolator()
        progressAnim?.addUpdateListener {
            val value = it.animatedValue as Float
            // Frames outside 0..100 leave the views unchanged.
            if (value in 0f..100f) {
                tvProgress?.text = "${value.formatPoint(2).removeLastZero()}%"
                // toInt truncates, so 42.7 shows as 42 on the bar while the text keeps the
                // decimals.
                cpLoadingProgress?.progress = value.toInt()
            }
        }

        progressAnim?.start()

    }

    override fun initView(innerDialog: Dialog, view: View) {
        val tvVersion: TextView = view.findViewById(R.id.tv_version)
        cpLoadingProgress = view.findViewById(R.id.cp_loading_progress)
        tvProgress = view.findViewById(R.id.tv_progress)
        tvBackgroundTask = view.findViewById(R.id.tv_background_task)

        isCancelable = false
        innerDialog.setCancelable(false)

        tvVersion.text = updateInfo?.versionName

        tvBackgroundTask?.setOnClickListener {
            Tracker.onClick(it)
            dismiss()
            onBackDownloadListener?.invoke()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handler = Handler()
    }

    @SuppressLint("SetTextI18n")
    override fun <T> onEvent(event: EventMessage<T>) {
        // Ignores every other event code and payload type.
        if (event.code == EVENT_CODE_DOWNLOAD_STATUS && event.data is DownloadEvent) {
            val downloadEvent = event.data as DownloadEvent

            // Refreshes before the stop check, so the final value is shown before the dialog
            // closes.
            updateProgress()
            if (!downloadEvent.dowloading) {
                // Polling stops before dismiss so no further posts reach a closed dialog.
                handler?.removeCallbacks(progressQueryRunnable)
                dismiss()
                onUpdateFinishListener?.invoke(downloadEvent.success)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Paired with onResume, which posts the runnable again.
        handler?.removeCallbacks(progressQueryRunnable)
    }

    override fun onResume() {
        super.onResume()
        if (queryCurrentUpdateStatus() == null || queryCurrentUpdateStatus() == DownloadManager.STATUS_FAILED) {
             // 任务不存在或下载失败, 可能是已退出重新登录 或 未下载 或 闪退重启 或此时点击了取消
             // 延时监测 (处于已取消状态时 需处理监听 走不安装)
             delayRun(null, 600) {
                 dismiss()
                 onUpdateFinishListener?.invoke(false)
             }
         }

        // Starts polling at once, even on the failure path above, whose delayed dismiss ends the
        // dialog later.
        handler?.post(progressQueryRunnable)
    }

    /**
     * Chainable; set listeners before calling show.
     */
    fun setOnBackDownloadListener(listener:  () -> Unit): UpdateProgressDialogFragment {
        onBackDownloadListener = listener
        return this
    }

    fun setOnUpdateFinishListener(listener: (Boolean) -> Unit): UpdateProgressDialogFragment {
        onUpdateFinishListener = listener
        return this
    }

    fun show(updateInfo: AppVersionSafeData, fragmentManager: FragmentManager) {
        this.updateInfo = updateInfo
        // Builds the limit once, tagged with the version name, such as one tag per version; an
        // existing limit is kept.
        if (dialogLimit == null) dialogLimit = DialogLimit.DialogLimitBuilder().tag("update_progress_${updateInfo.versionName}").create()
        // 必须在show前调用 否则 onCreate 和 onCreateView时的updateInfo为 null
        super.show(fragmentManager)
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_update_process
    }
}
