/*
 * Base for dialog fragments whose subclasses supply a layout and bind its views. onCreateDialog
 * inflates the layout, hands the dialog and view to initView before setting the content, and sizes
 * the view to three quarters of the screen width. show flushes pending transactions first and
 * skips showing when the fragment is already added or visible. A callback set through
 * setOnDismissListener runs after the framework's own dismissal.
 */
package com.talvovan.exam.widget.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

import androidx.annotation.LayoutRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.talvovan.base.utils.getScreenWidth
import com.talvovan.exam.R

import java.util.UUID

abstract class BaseDialogFragment : DialogFragment() {
    @LayoutRes
    abstract fun getLayoutId(): Int
    abstract fun initView(innerDialog: Dialog, view: View)
    private var innerDialog: Dialog? = null

    fun isShowing(): Boolean {
        return dialog?.isShowing ?: false
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        innerDialog = Dialog(requireContext(), R.style.base_dialog)
        val view = LayoutInflater.from(context).inflate(getLayoutId(), null, false)
        initView(innerDialog!!, view)
        innerDialog!!.setContentView(view)
        // This runs after setContentView, which gives the root view the layout params it lacks
        // when inflated without a parent; e.g. a 1080 px screen yields 810.
        view.layoutParams.width = (3.0 * getScreenWidth() / 4).toInt()
        isCancelable = true
        return innerDialog!!
    }

    private var onDismissListener: (() -> Unit)? = null

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismissListener?.invoke()
    }

    fun setOnDismissListener(listener: () -> Unit) {
        this.onDismissListener = listener
    }

    open fun show(fragmentManager: FragmentManager) {
        this.show(fragmentManager, UUID.randomUUID().toString())
    }

    override fun show(fragmentManager: FragmentManager, tag: String?) {
        fragmentManager.executePendingTransactions()
        if (!isAdded && !isShowing()) {
            super.show(fragmentManager, tag)
        }
    }
}
