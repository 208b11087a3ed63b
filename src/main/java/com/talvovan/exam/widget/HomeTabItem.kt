/*
 * A checkable tab item whose title, checked and unchecked icons, starting state and content bias
 * come from HomeTabItem XML attributes read in customAttr. initEventAndData applies the starting
 * state and the bias, and the onChecked and onUnchecked callbacks swap the title color and icon.
 * title is lateinit, so customAttr must assign it before either callback runs.
 */
package com.talvovan.exam.widget

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView

import com.talvovan.base.utils.ConstraintUtil
import com.talvovan.base.utils.resColor
import com.talvovan.base.weight.checklabel.CheckLabelView
import com.talvovan.exam.R

class HomeTabItem @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0) :
    CheckLabelView(context, attributeSet, defStyleAttr) {

    /**
     * Assigned only when customAttr gets a non-null TypedArray; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var title: String

    private var iconCheck: Int = 0
    private var iconUnCheck: Int = 0
    private var defaultCheck: Boolean = false
    private var bias: Float = 0.5f

    override fun onChecked() {
        // Both callbacks rewrite the title from this field, so text set through setTitleText lasts
        // only until the next state change.
        findViewById<TextView>(R.id.tv_title).text = title
        findViewById<TextView>(R.id.tv_title).setTextColor(resColor(R.color.theme_color))
        findViewById<ImageView>(R.id.iv_icon).setImageResource(iconCheck)
    }

    override fun onUnchecked() {
        findViewById<TextView>(R.id.tv_title).text = title
        findViewById<TextView>(R.id.tv_title).setTextColor(Color.parseColor("#999999"))
        findViewById<ImageView>(R.id.iv_icon).setImageResource(iconUnCheck)
    }

    override fun getLayoutResource(): Int {
        return R.layout.layout_home_tab_item
    }

    override fun getStyleableResource(): IntArray {
        return R.styleable.HomeTabItem
    }

    override fun customAttr(typedArray: TypedArray?) {
        typedArray?.run {
            title = getString(R.styleable.HomeTabItem_text_article) ?: ""
            iconCheck = getResourceId(R.styleable.HomeTabItem_article_iconCheck, 0)
            iconUnCheck = getResourceId(R.styleable.HomeTabItem_article_iconUnCheck, 0)
            defaultCheck = getBoolean(R.styleable.HomeTabItem_article_defaultCheck, false)
            // Missing attributes give an empty title, icon id 0 for both states, an unchecked
            // start and a bias of 0.5.
            bias = getFloat(R.styleable.HomeTabItem_biasPercent, 0.5f)
        }
    }

    override fun initEventAndData() {
        isChecked = defaultCheck
        ConstraintUtil(findViewById(R.id.layout_constraint))
            .begin()
            .apply { setHorizontalBias(R.id.ll_content, bias) }
            .commit()
    }

    fun setTitleText(title: String?) {
        findViewById<TextView>(R.id.tv_title).text = title
    }
}
