/*
 * A SmartTabLayout subclass that adds no behavior of its own and relies entirely on the inherited
 * layout.
 */
package com.talvovan.exam.widget

import android.content.Context
import android.util.AttributeSet

import com.talvovan.base.weight.tab.SmartTabLayout

class HomeTitleTabLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    SmartTabLayout(context, attrs, defStyleAttr)
