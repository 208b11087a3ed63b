/*
 * Shows a blocking download-progress dialog for a forced update and reports whether the download
 * succeeded. While the dialog is resumed, progressQueryRunnable polls queryCurrentUpdateProgress.
 * Download-status events from the event bus trigger the same refresh. Each refresh animates the
 * bar and percentage from the last reading to the new one. The handler is created in onCreate,
 * polling starts in onResume, and it stops in onPause or when an event reports that downloading
 * ended.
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
class UpdateForceProgressDialogFragment : BaseDialogFragment() {

    private var updateInfo: AppVersionSafeData? = null
    private var onUpdateFinishListener: ((Boolean) -> Unit)? = null


    override fun getLayoutId(): Int {
        return R.layout.dialog_update_force_process
    }


    private var cpLoadingProgress: ContentLoadingProgressBar? = null
    private var tvProgress: TextView? = null
    private var progressAnim: ValueAnimator? = null
    private var currentProgress: Float = 0f
    /**
     * The animation length equals the polling delay, so each transition ends about when the next
     * reading arrives.
     */
    private val updateIntervalTime = 300L
    private var handler: Handler? = null

    @SuppressLint("SetTextI18n")
    override fun initView(innerDialog: Dialog, view: View) {
        val tvVersion = view.findViewById<TextView>(R.id.tv_version)
        cpLoadingProgress = view.findViewById(R.id.cp_loading_progress)
        tvProgress = view.findViewById(R.id.tv_progress)

        isCancelable = false
        innerDialog.setCancelable(false)

        tvVersion.text = updateInfo?.versionName

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handler = Handler()
    }

    @SuppressLint("SetTextI18n")
    private fun updateProgress() {
        // Example: a reading of 40 followed by 55 animates 40 to 55 over 300 ms; at 47.9 the bar
        // gets 47, because toInt truncates. The old animator is cancelled first, so only one
        // transition writes the views.
        val oldProgress = currentProgress
        currentProgress = queryCurrentUpdateProgress()
        progressAnim?.cancel()
        //过渡动画
        progressAnim= ValueAnimator.ofFloat(oldProgress, currentProgress)
        progressAnim?.duration = updateIntervalTime
        progressAnim?.interpolator = LinearInterpolator()
        progressAnim?.addUpdateListener {
            val curProgress: Float =it.animatedValue as Float
            // Values outside 0..100 are ignored.
            if (curProgress in 0.0..100.0){
                tvProgress?.text = curProgress.formatPoint(2).removeLastZero() + "%"
                cpLoadingProgress?.progress = curProgress.toInt()
            }
        }
        progressAnim?.start()
    }

    /**
     * Only EVENT_CODE_DOWNLOAD_STATUS messages carrying a DownloadEvent are handled. Once
     * dowloading is false, queued polls are removed before the dialog dismisses and the finish
     * listener gets the success flag.
     */
    override fun <T> onEvent(event: EventMessage<T>) {
        if (event.code == EVENT_CODE_DOWNLOAD_STATUS
            && event.data != null
            && event.data is DownloadEvent
        ) {
            val data = event.data as DownloadEvent
            updateProgress()
            if (!data.dowloading) {
                handler?.removeCallbacks(progressQueryRunnable)
                dismiss()
                onUpdateFinishListener?.invoke(data.success)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        handler?.removeCallbacks(progressQueryRunnable)
    }

    override fun onResume() {
        super.onResume()
        // A missing or failed download status closes the dialog after 600 ms with a false result;
        // polling is still posted below in either case.
        if (queryCurrentUpdateStatus() == null ||
            queryCurrentUpdateStatus() == DownloadManager.STATUS_FAILED
        ) {
            delayRun(null, 600) {
                dismiss()
                onUpdateFinishListener?.invoke(false)
            }
        }

        handler?.post(progressQueryRunnable)
    }

    /**
     * Reposts itself while the reading is under 100, so polling stops on its own once the download
     * completes; handler is null before onCreate, and posts made then are skipped.
     */
    private val progressQueryRunnable: Runnable = object : Runnable {
        override fun run() {
            updateProgress()
            if (currentProgress < 100) {
                handler?.postDelayed(this, updateIntervalTime)
            }
        }
    }

    fun setOnUpdateFinishListener(listener: (Boolean) -> Unit): UpdateForceProgressDialogFragment {
        onUpdateFinishListener = listener
        return this
    }

    /**
     * updateInfo is set before super.show so that initView can display the version; no limitCheck
     * gates this dialog.
     */
    fun show(updateInfo: AppVersionSafeData, fragmentManager: FragmentManager) {
        this.updateInfo = updateInfo
        if (dialogLimit == null) dialogLimit = DialogLimit.DialogLimitBuilder().tag("update_progress_${updateInfo.versionName}").create()
        super.show(fragmentManager)
    }

}
