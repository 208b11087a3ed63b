/*
 * Shows a dismissable two-choice dialog. Each button closes it and then reports the choice through
 * one callback: the left button sends true and the right button sends false.
 */
package com.talvovan.exam.page.epaper.dialog

import android.app.Dialog
import android.view.View
import android.widget.TextView

import com.bytedance.applog.tracker.Tracker
import com.talvovan.base.weight.dialog.BaseDialogFragment
import com.talvovan.exam.R

class ReworkChooseDialogFragment : BaseDialogFragment() {
    override fun getLayoutId(): Int = R.layout.dialog_rework_choose

    private var tvLeft: TextView? = null
    private var tvRight: TextView? = null
    /**
     * Set through setOnChooseListener and may stay null. In that case the buttons only close the
     * dialog.
     */
    private var onChooseListener: ((Boolean) -> Unit)? = null

    override fun initView(innerDialog: Dialog, view: View) {
        tvLeft = view.findViewById(R.id.tv_left)
        tvRight = view.findViewById(R.id.tv_right)
        // A back press or an outside touch closes the dialog without calling the listener.
        innerDialog.setCancelable(true)
        innerDialog.setCanceledOnTouchOutside(true)
        this.isCancelable = true

        tvLeft?.setOnClickListener {
            Tracker.onClick(it)
            dismiss()
            onChooseListener?.invoke(true)
        }

        tvRight?.setOnClickListener {
            Tracker.onClick(it)
            dismiss()
            onChooseListener?.invoke(false)
        }
    }

    fun setOnChooseListener(listener: (Boolean) -> Unit) {
        onChooseListener = listener
    }
}
