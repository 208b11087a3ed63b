/*
 * A tab text view whose look follows its selection state. Selected tabs show 20sp fake-bold text
 * and unselected tabs show 16sp regular text, since setTextSize(float) uses sp.
 */
package com.talvovan.exam.widget

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

class HomeTitleTabItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    AppCompatTextView(context, attrs, defStyleAttr) {

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        if (selected) {
            this.setTextSize(20f)
            paint?.isFakeBoldText = true
        } else {
            this.setTextSize(16f)
            paint?.isFakeBoldText = false
        }
    }
}
