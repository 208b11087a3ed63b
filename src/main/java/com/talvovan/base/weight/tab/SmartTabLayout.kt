package com.talvovan.base.weight.tab

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView

/**
 * ViewPager tab strip: the open-source SmartTabLayout, plus the tab count and a way for subclasses
 * to build every tab from their own TextView.
 */
open class SmartTabLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : com.ogaclejapan.smarttablayout.SmartTabLayout(context, attrs, defStyleAttr) {

    /** The tab strip (the only child) holds one view per tab. */
    val tabCount: Int
        get() = (getChildAt(0) as? ViewGroup)?.childCount ?: 0

    /**
     * Each tab is made by [create], centred with 16dp side padding and given the page title.
     */
    protected fun setTabItem(create: (Context) -> TextView) {
        setCustomTabView { container, position, adapter ->
            create(container.context).apply {
                val padding = (16 * resources.displayMetrics.density).toInt()
                setPadding(padding, 0, padding, 0)
                gravity = Gravity.CENTER
                text = adapter.getPageTitle(position)
            }
        }
    }

    fun interface OnTabClickListener : com.ogaclejapan.smarttablayout.SmartTabLayout.OnTabClickListener
}
