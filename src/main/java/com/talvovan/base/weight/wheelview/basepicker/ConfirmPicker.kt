package com.talvovan.base.weight.wheelview.basepicker

import android.content.Context
import android.view.View

/**
 * Body of a WheelPicker dialog: builds its view, then hears the dialog's cancel and confirm.
 */
interface ConfirmPicker {

    fun createBodyView(context: Context): View

    fun initView(view: View)

    /** Runs each time the dialog is attached to the window. */
    fun initData()

    fun onCancel()

    fun onOk()
}
