/*
 * A text tab that restyles itself on selection: bold with the darker color when selected, and
 * normal weight with the lighter gray otherwise. The size is 16 in both states, so only weight and
 * color set tabs apart.
 */
package com.talvovan.exam.widget.tablayout

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class ProductTitleTabItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AppCompatTextView(context, attrs, defStyleAttr) {

    private val selectColor = Color.parseColor("#333333")
    private val unSelectLightColor = Color.parseColor("#999999")

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        if (selected) {
            textSize = 16f
            paint?.isFakeBoldText = true
            setTextColor(selectColor)
        } else {
            textSize = 16f
            paint?.isFakeBoldText = false
            setTextColor(unSelectLightColor)
        }
    }
}
