/*
 * Displays a string as a row of small inflated cells, one per character, each cell's TextView
 * holding that character. setText always clears the existing children first and rebuilds the row,
 * so repeated calls replace the row rather than append to it.
 */
package com.talvovan.exam.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.talvovan.base.utils.dip2px
import com.talvovan.base.weight.customize.SimpleBaseCustomizeLinear
import com.talvovan.exam.R

class CalenderDaysView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SimpleBaseCustomizeLinear(context, attrs, defStyleAttr) {

    override fun getLayoutResource() = R.layout.layout_calender_days_view

    /**
     * Inflated without a parent, so the item root's own layout params are dropped; setText
     * supplies the size and margin instead.
     */
    private fun createItemView(c: Char) = LayoutInflater.from(context)
        .inflate(R.layout.layout_calender_days_view_item, null)
        .let { ret ->
            ret.findViewById<TextView>(R.id.tv).also {
                it.text = c.toString()
            }
            ret
        }

    fun setText(calender: String?) {
        if (calender.isNullOrEmpty()) {
            // Null or empty input leaves the row with no cells.
            removeAllViews()
        } else {
            removeAllViews()
            // one fixed-size cell per character, spaced except after the last one
            for (i in calender.indices) {
                addView(createItemView(calender[i]), LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
                    .apply {
                        // For example, "2024" gives four cells of width 12 and height 16 after
                        // dip2px, with the 2 margin after the first three only.
                        width = 12f.dip2px().toInt()
                        height = 16f.dip2px().toInt()
                        if (i!=calender.length-1)
                            marginEnd = 2f.dip2px().toInt()
                    })
            }
        }
    }


}
