/*
 * A SmartTabLayout whose tabs are built as HomeTitleTabItem. It can switch between light and dark
 * styling, which sets the indicator color and each tab's text mode together.
 */
package com.talvovan.exam.widget.tablayout

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import com.talvovan.base.weight.tab.SmartTabLayout

class HomeTitleTabLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): SmartTabLayout(context, attrs, defStyleAttr) {

    init {
        setTabItem { HomeTitleTabItem(it) }
    }

    fun setBackgroundLight(light: Boolean) {
        if (light) {
            setSelectedIndicatorColors(Color.parseColor("#333333"))
        } else {
            setSelectedIndicatorColors(Color.WHITE)
        }
        // Only tabs that exist now are updated; tabs built later start in dark mode until this
        // runs again.
        for (i in 0 until tabCount) {
            val view = getTabAt(i)
            if (view is HomeTitleTabItem) {
                view.setLightMode(light)
            }
        }
    }
}
