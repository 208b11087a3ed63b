/*
 * A ConstraintLayout base that runs setUpCustomize in its init, before a subclass's own properties
 * are initialized, so the hooks must not rely on those properties.
 */
package com.talvovan.base.weight.customize

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout

abstract class SimpleBaseCustomizeConstraint @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), SimpleBaseCustomize {

    init {
        setUpCustomize(attrs, defStyleAttr)
    }
}
