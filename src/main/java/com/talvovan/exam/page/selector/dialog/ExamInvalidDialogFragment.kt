/*
 * Shows a dialog from the dialog_exam_invalid layout that closes on a tap of tv_first, on back, or
 * on a touch outside it.
 */
package com.talvovan.exam.page.selector.dialog

import android.app.Dialog
import android.view.View
import android.widget.TextView
import com.bytedance.applog.tracker.Tracker
import com.talvovan.base.weight.dialog.BaseDialogFragment
import com.talvovan.exam.R

class ExamInvalidDialogFragment : BaseDialogFragment() {

    override fun initView(innerDialog: Dialog, view: View) {
        // The safe call skips wiring the listener if the layout has no tv_first view.
        view.findViewById<TextView>(R.id.tv_first)?.setOnClickListener {
            Tracker.onClick(it)
            dismiss()
        }
        // The fragment flag covers back presses; the inner dialog calls also allow outside touches
        // to close it.
        isCancelable = true
        innerDialog.setCancelable(true)
        innerDialog.setCanceledOnTouchOutside(true)
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_exam_invalid
    }

}
