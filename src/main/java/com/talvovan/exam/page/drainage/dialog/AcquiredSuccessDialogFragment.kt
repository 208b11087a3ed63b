/*
 * Shows a fixed success dialog from the dialog_acquired_success layout. Its close icon and its
 * button both record the click with Tracker and then dismiss the dialog.
 */
package com.talvovan.exam.page.drainage.dialog

import android.app.Dialog
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bytedance.applog.tracker.Tracker
import com.talvovan.base.weight.dialog.BaseDialogFragment
import com.talvovan.exam.R

class AcquiredSuccessDialogFragment : BaseDialogFragment() {
    private var ivClose: ImageView? = null
    private var tvBtn: TextView? = null
    override fun getLayoutId(): Int = R.layout.dialog_acquired_success

    /**
     * A missing view id leaves that field null, and the ?. calls then skip attaching its listener.
     */
    override fun initView(innerDialog: Dialog, view: View) {
        ivClose = view.findViewById(R.id.iv_close)
        tvBtn = view.findViewById(R.id.tv_btn)
        ivClose?.setOnClickListener {
            Tracker.onClick(it)
            dismiss()
        }
        tvBtn?.setOnClickListener {
            Tracker.onClick(it)
            dismiss()
        }
    }
}
