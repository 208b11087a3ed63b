/*
 * Shows a blocking update prompt with a single update button and renders the release notes as
 * HTML. show builds a per-version DialogLimit once, and stores the data and shows the dialog only
 * when limitCheck runs its block. initView then reads that data, and a tap dismisses the dialog
 * and fires the update listener.
 */
package com.talvovan.exam.page.update

import android.app.Dialog
import android.os.Build
import android.text.Html
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.bytedance.applog.tracker.Tracker
import com.talvovan.base.update.AppVersionSafeData
import com.talvovan.base.weight.dialog.BaseDialogFragment
import com.talvovan.base.weight.dialog.DialogLimit
import com.talvovan.exam.R

class UpdateForceDialogFragment : BaseDialogFragment() {

    private var updateInfo: AppVersionSafeData? = null
    private var onUpdateListener: (() -> Unit)? = null


    override fun getLayoutId(): Int {
        return R.layout.dialog_update_force
    }


    override fun initView(innerDialog: Dialog, view: View) {
        val tvVersion = view.findViewById<TextView>(R.id.tv_version)
        val tvContent = view.findViewById<TextView>(R.id.tv_content)
        val tvFirst = view.findViewById<TextView>(R.id.tv_first)
        tvContent?.movementMethod = ScrollingMovementMethod.getInstance()

        tvFirst.setOnClickListener {
            Tracker.onClick(it)
            dismiss()
            onUpdateListener?.invoke()
        }

        // Both the fragment and its Dialog are set non-cancelable, so back presses and outside
        // taps cannot close the dialog; only tv_first dismisses it.
        isCancelable = false
        innerDialog.setCancelable(false)

        tvVersion.text = updateInfo?.versionName
        // FROM_HTML_MODE_LEGACY requires API 24, so older devices use the single-argument
        // fromHtml.
        if (Build.VERSION.SDK_INT>=24) {
            tvContent.text = Html.fromHtml(updateInfo?.content, Html.FROM_HTML_MODE_LEGACY)
        }else{
            tvContent.text = Html.fromHtml(updateInfo?.content)
        }
    }

    fun setOnUpdateListener(listener: () -> Unit): UpdateForceDialogFragment {
        onUpdateListener = listener
        return this
    }

    fun show(updateInfo: AppVersionSafeData, fragmentManager: FragmentManager) {
        if (dialogLimit == null) dialogLimit = DialogLimit.DialogLimitBuilder().tag("update_force_${updateInfo.versionName}").create()
        limitCheck {
            this.updateInfo = updateInfo
            super.show(fragmentManager)
        }
    }

}
