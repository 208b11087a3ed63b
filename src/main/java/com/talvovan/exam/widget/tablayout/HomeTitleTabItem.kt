/*
 * A text tab styled by two flags, selection and light mode. Selecting it sets a 20 size with fake
 * bold; deselecting sets 16 without bold. Both setSelected and setLightMode then reapply the
 * color. Light mode uses a darker color when selected and a lighter one otherwise; dark mode is
 * always white.
 */
package com.talvovan.exam.widget.tablayout

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class HomeTitleTabItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AppCompatTextView(context, attrs, defStyleAttr) {

    private val lightColor = Color.parseColor("#333333")
    private val unSelectLightColor = Color.parseColor("#666666")
    private val darkColor = Color.WHITE
    /**
     * Defaults to false, so tabs show white text until setLightMode(true) is called.
     */
    private var light = false

    private fun changeTextColor() {
        if (light) {
            if (isSelected) {
                setTextColor(lightColor)
            } else {
                setTextColor(unSelectLightColor)
            }
        } else {
            setTextColor(darkColor)
        }
    }

    fun setLightMode(light: Boolean) {
        this.light = light
        changeTextColor()
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        if (selected) {
            textSize = 20f
            paint?.isFakeBoldText = true
        } else {
            textSize = 16f
            paint?.isFakeBoldText = false
        }
        changeTextColor()
    }
}
