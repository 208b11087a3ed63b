/*
 * Hosts a ConfirmPicker inside a bottom sheet dialog and passes the dialog's life cycle on to it.
 * On construction the picker builds its body view, which goes into the layout's container before
 * initView receives it. initData follows once the dialog is attached to a window. Cancelling runs
 * the optional listener first and then the picker's onCancel.
 */
package com.talvovan.base.weight.wheelview.basepicker

import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView

import com.talvovan.base.R
import com.talvovan.base.weight.dialog.BaseSheetDialog

open class WheelPicker<T : ConfirmPicker>(context: Context, val confirmPicker: T) :
    BaseSheetDialog(context) {

    var onPickCancelListener: (() -> Unit)? = null


    open fun cancelListen(listener: () -> Unit): WheelPicker<T> {
        onPickCancelListener = listener
        return this
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_base_picker
    }

    /**
     * If fl_container is missing, the body view is never attached, yet initView still receives it.
     */
    init {
        val bodyView = confirmPicker.createBodyView(context)
        val container = findViewById<FrameLayout>(R.id.fl_container)
        container?.addView(bodyView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        confirmPicker.initView(bodyView)

        // Every cancel of the dialog goes through setCancel, so both the listener and the picker's
        // onCancel run.
        setOnCancelListener {
            setCancel()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        confirmPicker.initData()

    }

    /**
     * The handler receives this dialog; a null handler still installs a click listener that does
     * nothing.
     */
    fun left(text: String?, onClick: ((WheelPicker<T>) -> Unit)? = null): WheelPicker<T> {
        findViewById<TextView>(R.id.tv_left)?.text = text
        findViewById<TextView>(R.id.tv_left)?.setOnClickListener {
            onClick?.invoke(this)
        }
        return this
    }

    fun right(text: String?, onClick: ((WheelPicker<T>) -> Unit)? = null): WheelPicker<T> {
        findViewById<TextView>(R.id.tv_right)?.text = text
        findViewById<TextView>(R.id.tv_right)?.setOnClickListener {
            onClick?.invoke(this)
        }
        return this
    }

    fun setCancel() {

        onPickCancelListener?.invoke()
        confirmPicker.onCancel()
    }

    fun setConfirm() {
        confirmPicker.onOk()
    }

    /**
     * init configures the picker before super.show, so its settings are in place before
     * onAttachedToWindow calls initData.
     */
    fun show(init: T.() -> Unit) {
        confirmPicker.run(init)
        super.show()
    }

}
