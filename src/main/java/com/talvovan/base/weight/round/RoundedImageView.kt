package com.talvovan.base.weight.round

import android.content.Context
import android.util.AttributeSet

/**
 * ImageView with rounded corners (com.makeramen:roundedimageview; riv_* attributes).
 */
open class RoundedImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : com.makeramen.roundedimageview.RoundedImageView(context, attrs, defStyleAttr)
