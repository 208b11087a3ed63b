package com.talvovan.base.weight.customize

import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup

/**
 * A custom view made of a layout: it inflates getLayoutResource() into itself, calls the
 * inflateView hook, hands its getStyleableResource() attributes to customAttr, then calls
 * initEventAndData.
 */
interface SimpleBaseCustomize {

    fun getLayoutResource(): Int

    fun getStyleableResource(): IntArray? = null

    fun customAttr(typedArray: TypedArray?) {}

    fun initEventAndData() {}

    fun inflateView() {}
}

internal fun <T> T.setUpCustomize(attrs: AttributeSet?, defStyleAttr: Int) where T : ViewGroup, T : SimpleBaseCustomize {
    if (getLayoutResource() != 0) LayoutInflater.from(context).inflate(getLayoutResource(), this, true)
    inflateView()
    val styleable = getStyleableResource()
    if (styleable == null) {
        customAttr(null)
    } else {
        val typedArray = context.obtainStyledAttributes(attrs, styleable, defStyleAttr, 0)
        customAttr(typedArray)
        typedArray.recycle()
    }
    initEventAndData()
}
