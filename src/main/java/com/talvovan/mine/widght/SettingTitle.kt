/*
 * Builds a settings-page title bar from layout_setting_title on top of
 * SimpleBaseCustomizeConstraint, which gets the layout and the SettingTitle attribute set through
 * the two overridden getters. customAttr applies the XML title, back icon and optional end icon.
 * The setters can later swap the back icon or attach click handlers to the back and end click
 * areas.
 */
package com.talvovan.mine.widght

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.talvovan.base.weight.customize.SimpleBaseCustomizeConstraint
import com.talvovan.mine.R

class SettingTitle @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : SimpleBaseCustomizeConstraint(context, attrs, defStyleAttr) {

    override fun customAttr(typedArray: TypedArray?) {
        // With no typed array nothing is applied, and the layout's own content stays.
        typedArray?.let {
            findViewById<TextView>(R.id.tv_title)?.text =
                it.getString(R.styleable.SettingTitle_st_title)
            findViewById<ImageView>(R.id.iv_back)?.setImageResource(
                it.getResourceId(
                    R.styleable.SettingTitle_st_icon, R.drawable.icon_back
                )
            )
            // A result of 0 means st_icon_end was not set. The end image and its clickable_end
            // area are then both GONE, so the slot takes no space and cannot be tapped.
            val endRes: Int = it.getResourceId(R.styleable.SettingTitle_st_icon_end, 0)
            val endView = findViewById<ImageView>(R.id.iv_end)
            val endSpace = findViewById<View>(R.id.clickable_end)

            if (endRes != 0) {
                endView?.visibility = View.VISIBLE
                endSpace?.visibility = View.VISIBLE
                endView?.setImageResource(endRes)
            } else {
                endView?.visibility = View.GONE
                endSpace?.visibility = View.GONE
            }
        }
    }

    override fun getLayoutResource(): Int = R.layout.layout_setting_title

    override fun getStyleableResource(): IntArray = R.styleable.SettingTitle

    fun setBackIcon(@DrawableRes backIconRes: Int) {
        findViewById<ImageView>(R.id.iv_back)?.setImageResource(backIconRes)
    }

    fun setBackListener(back: (() -> Unit)?) {
        findViewById<View>(R.id.clickable_back)?.setOnClickListener { back?.invoke() }
    }

    fun setEndListener(end: (() -> Unit)?) {
        findViewById<View>(R.id.clickable_end)?.setOnClickListener { end?.invoke() }
    }
}
