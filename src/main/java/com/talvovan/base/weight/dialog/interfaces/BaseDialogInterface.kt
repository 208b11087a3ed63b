/*
 * Contract for code that shows a dialog from a BaseDialogBuilder, cancels or dismisses it, and
 * reports whether it is showing.
 */
package com.talvovan.base.weight.dialog.interfaces

import android.app.Dialog

import com.talvovan.base.weight.dialog.base.BaseDialogBuilder

interface BaseDialogInterface {

    fun show(baseBuilder: BaseDialogBuilder<*, *>): Dialog?

    fun cancelDialog()

    fun dismissDialog()

    fun dialogIsShow(): Boolean


}
