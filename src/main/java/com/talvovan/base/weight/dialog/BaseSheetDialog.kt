/*
 * Bottom sheet dialog that fills the screen width, with no decor padding, and slides in with the
 * sheet_dialog animation. The init block calls the abstract getLayoutId during construction,
 * before subclass fields are initialised, so getLayoutId should return a constant. show skips the
 * call when already visible.
 */
package com.talvovan.base.weight.dialog

import android.content.Context
import android.view.Gravity
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatDialog
import com.talvovan.base.R
import com.talvovan.base.utils.getScreenWidth

abstract class BaseSheetDialog(context: Context?) : AppCompatDialog(context, R.style.sheet_dialog) {

    @LayoutRes
    abstract fun getLayoutId(): Int

    init {
        setContentView(getLayoutId())
        val window = window
        if (window != null) {
            window.decorView.setPadding(0, 0, 0, 0) //消除边距
            window.setWindowAnimations(R.style.sheet_dialog) //设置窗口弹出动画
            window.attributes.width = getScreenWidth() //设置横向全屏
            window.attributes.gravity = Gravity.BOTTOM
            // Pushes the modified width and gravity back to the window.
            onWindowAttributesChanged(window.attributes)
        }
        setCanceledOnTouchOutside(true) //点击外部Dialog消失
    }

    override fun show() {
        if (!isShowing) {
            super.show()
        }
    }
}
