/*
 * A FrameLayout base that runs setUpCustomize during construction, before subclass properties are
 * set, so the hooks can't rely on those properties.
 */
package com.talvovan.base.weight.customize

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

abstract class SimpleBaseCustomizeFrame @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), SimpleBaseCustomize {

    init {
        setUpCustomize(attrs, defStyleAttr)
    }
}
