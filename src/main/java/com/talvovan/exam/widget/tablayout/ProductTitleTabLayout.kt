package com.talvovan.exam.widget.tablayout

import android.content.Context
import android.util.AttributeSet
import com.talvovan.base.weight.tab.SmartTabLayout

/**
 * Tabs are ProductTitleTabItem; all other tab handling comes from SmartTabLayout.
 */
class ProductTitleTabLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): SmartTabLayout(context, attrs, defStyleAttr) {

    init {
        setTabItem { ProductTitleTabItem(it) }
    }
}
