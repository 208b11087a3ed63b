/*
 * An empty dialog fragment that adds no view setup of its own.
 */
package com.talvovan.exam.widget.dialog

import android.app.Dialog
import android.view.View
import com.talvovan.base.weight.dialog.BaseDialogFragment

class TimeChooseDialog : BaseDialogFragment()  {
    override fun getLayoutId(): Int {
        return 0
    }

    override fun initView(innerDialog: Dialog, view: View) {
    }

}
