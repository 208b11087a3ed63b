package com.talvovan.exam.widget.tablayout

import android.content.Context
import android.util.AttributeSet
import com.talvovan.base.weight.tab.SmartTabLayout

/**
 * Tabs are CurriculumTitleTabItem; all constructor arguments are passed through unchanged.
 */
class CurriculumTitleTabLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : SmartTabLayout(context, attrs, defStyleAttr) {

    init {
        setTabItem { CurriculumTitleTabItem(it) }
    }
}
