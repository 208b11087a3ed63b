/*
 * A tab label text view that restyles itself whenever its selected state changes. Selected tabs
 * get dark gray fake-bold text and unselected tabs get light gray regular text, both at 16sp.
 */
package com.talvovan.exam.widget.tablayout

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class CurriculumTitleTabItem @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AppCompatTextView(context, attrs, defStyleAttr) {


    /**
     * Both colors are parsed once per item instead of on every selection change.
     */
    private val selectColor = Color.parseColor("#333333")
    private val unSelectLightColor = Color.parseColor("#999999")

    /**
     * The styling runs after super, so each setSelected call resets size, weight and color
     * together.
     */
    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        if (selected) {
            this.textSize = 16F
            paint?.isFakeBoldText = true
            this.setTextColor(selectColor)
        } else {
            this.textSize = 16F
            paint?.isFakeBoldText = false
            this.setTextColor(unSelectLightColor)
        }
    }
}
