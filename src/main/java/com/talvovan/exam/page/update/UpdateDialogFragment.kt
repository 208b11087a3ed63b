/*
 * Shows an optional update prompt with the version name, scrollable plain-text release notes, and
 * update and cancel buttons. Callers set listeners through the chained setters, then call show.
 * show keeps the version data so that initView can fill the texts. Unless the prompt is mandatory,
 * it goes through limitCheck under a tag built from the version name.
 */
package com.talvovan.exam.page.update

import android.app.Dialog
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.bytedance.applog.tracker.Tracker
import com.talvovan.base.update.AppVersionSafeData
import com.talvovan.base.weight.dialog.BaseDialogFragment
import com.talvovan.base.weight.dialog.DialogLimit
import com.talvovan.exam.R
import java.util.concurrent.TimeUnit

class UpdateDialogFragment : BaseDialogFragment() {

    private var updateInfo: AppVersionSafeData? = null
    private var onUpdateListener: (() -> Unit)? = null
    private var onCancelListener: (() -> Unit)? = null


    override fun getLayoutId(): Int {
        return R.layout.dialog_update
    }

    override fun initView(innerDialog: Dialog, view: View) {
        val tvVersion = view.findViewById<TextView>(R.id.tv_version)
        val tvContent = view.findViewById<TextView>(R.id.tv_content)
        val tvFirst = view.findViewById<TextView>(R.id.tv_first)
        val tvSecond = view.findViewById<TextView>(R.id.tv_second)
        tvContent?.movementMethod = ScrollingMovementMethod.getInstance()

        // The dialog is dismissed before the listener runs; tv_first maps to update and tv_second
        // to cancel.
        tvFirst.setOnClickListener {
            Tracker.onClick(it)
            dismiss()
            onUpdateListener?.invoke()
        }

        tvSecond.setOnClickListener {
            Tracker.onClick(it)
            dismiss()
            onCancelListener?.invoke()
        }

        isCancelable = true
        innerDialog.setCancelable(false)

        tvVersion.text = updateInfo?.versionName
        tvContent.text = updateInfo?.content
    }

    /**
     * Returns this so the setters and show can be chained in one expression.
     */
    fun setOnCancelListener(listener: () -> Unit): UpdateDialogFragment {
        onCancelListener = listener
        return this
    }

    fun setOnUpdateListener(listener: () -> Unit): UpdateDialogFragment {
        onUpdateListener = listener
        return this
    }

    fun show(updateInfo: AppVersionSafeData, mustPrompt: Boolean, fragmentManager: FragmentManager) {
        // Limit for the optional prompt: at least 48 hours between showings plus the anotherDay
        // rule, applied through limitCheck below.
        if (dialogLimit == null) dialogLimit = DialogLimit.DialogLimitBuilder().tag("update_${updateInfo.versionName}")
            .anotherDay(true).priority(0).interval(48, TimeUnit.HOURS).create()
        // mustPrompt bypasses limitCheck, so the prompt shows on every call; otherwise updateInfo
        // is only assigned when limitCheck runs the block. dialogLimit is built only once per
        // fragment instance, so its tag keeps the first version name passed in.
        if (mustPrompt){
            this.updateInfo = updateInfo
            super.show(fragmentManager)
        }else{
            limitCheck {
                this.updateInfo = updateInfo
                super.show(fragmentManager)
            }
        }
    }

}
