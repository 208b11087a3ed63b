/*
 * A bottom-anchored dialog. The constructor inflates the subclass layout, removes the decor
 * padding, spans the full screen width and pins the window to the bottom, and show ignores repeat
 * calls while the dialog is visible.
 */
package com.talvovan.exam.widget.dialog

import android.content.Context
import android.view.Gravity

import androidx.appcompat.app.AppCompatDialog

import com.talvovan.base.utils.getScreenWidth
import com.talvovan.exam.R

abstract class BaseSheetDialog(context: Context) :
    AppCompatDialog(context, R.style.sheet_dialog) {

    abstract fun getLayoutId(): Int

    init {
        // getLayoutId is called during construction, before subclass fields are initialized, so
        // overrides must not depend on them.
        setContentView(getLayoutId())
        val dialogWindow = window
        if (dialogWindow != null) {
            dialogWindow.decorView.setPadding(0, 0, 0, 0)
            dialogWindow.setWindowAnimations(R.style.sheet_dialog)
            dialogWindow.attributes.width = getScreenWidth()
            dialogWindow.attributes.gravity = Gravity.BOTTOM
            onWindowAttributesChanged(dialogWindow.attributes)
        }
        setCanceledOnTouchOutside(true)
    }

    override fun show() {
        if (!isShowing) {
            super.show()
        }
    }

}
