/*
 * Shows a dialog that cannot be cancelled and reports the user's choice through one callback: the
 * first view passes true and the second passes false. The callback is set with a chainable setter
 * before showing. Each click records the tap, dismisses the dialog and then invokes the callback.
 */
package com.talvovan.exam.page.update

import android.app.Dialog
import android.view.View
import android.widget.TextView
import com.bytedance.applog.tracker.Tracker
import com.talvovan.base.weight.dialog.BaseDialogFragment
import com.talvovan.base.weight.dialog.DialogLimit
import com.talvovan.exam.R

class UpdatePermissionDialogFragment : BaseDialogFragment() {

    /**
     * Stays null until setOnAgreeListener is called, so a click without a listener still dismisses
     * but reports nothing.
     */
    private var onAgreeListener : ((Boolean) -> Unit)? = null

    init {
        dialogLimit = DialogLimit
            .DialogLimitBuilder()
            .tag("update_permission")
            .create()
    }

    override fun initView(innerDialog: Dialog, view: View) {
        val tvFirst: TextView = view.findViewById(R.id.tv_first)
        val tvSecond: TextView = view.findViewById(R.id.tv_second)

        tvFirst.setOnClickListener {
            Tracker.onClick(it)
            dismiss()
            onAgreeListener?.invoke(true)
        }

        tvSecond.setOnClickListener {
            Tracker.onClick(it)
            dismiss()
            onAgreeListener?.invoke(false)
        }

        // Both the fragment flag and the inner Dialog are set, so back presses and outside touches
        // leave only the two choices.
        isCancelable = false
        innerDialog.setCancelable(false)
    }

    fun setOnAgreeListener(listener: (Boolean) -> Unit): UpdatePermissionDialogFragment {
        onAgreeListener = listener
        return this
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_permission_dialog
    }
}
