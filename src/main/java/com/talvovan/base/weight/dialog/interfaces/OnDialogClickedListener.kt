/*
 * Click callback for dialogs, passing the clicked view and the dialog, plus optional extra data.
 */
package com.talvovan.base.weight.dialog.interfaces

import android.app.Dialog
import android.view.View

/**
 * 普通dialog点击事件响应的接口
 */
interface OnDialogClickedListener {
    fun onClick(view: View?, dialog: Dialog?)
    fun onClick(view: View?, dialog: Dialog?, data: Any?)
}
