/*
 * A LinearLayout base that runs setUpCustomize during construction, before subclass properties are
 * set, so the hooks can't rely on those properties.
 */
package com.talvovan.base.weight.customize

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

abstract class SimpleBaseCustomizeLinear @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), SimpleBaseCustomize {

    init {
        setUpCustomize(attrs, defStyleAttr)
    }
}
