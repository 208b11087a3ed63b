/*
 * A settings row that fills a title, optional description, news badge, check box and arrow from
 * SettingItem XML attributes, and exposes setters for them at runtime. When its check box is
 * shown, a tap anywhere on the row goes through performClick, which flips the box and reports the
 * new state to the one callback set with setOnCheckChangeListener. Taps on the box itself reach
 * the same callback through the box's own change listener.
 */
package com.talvovan.mine.widght

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import com.bytedance.applog.tracker.Tracker
import com.talvovan.base.weight.customize.SimpleBaseCustomizeConstraint
import com.talvovan.mine.R

class SettingItem @JvmOverloads constructor(context: Context,
                                            attrs: AttributeSet? = null,
                                            defStyleAttr: Int = 0) : SimpleBaseCustomizeConstraint(context, attrs, defStyleAttr) {
    private var onCheckChangeListener: ((isCheck: Boolean) -> Unit)? = null

    override fun getLayoutResource(): Int {
        return R.layout.layout_setting_item
    }

    override fun getStyleableResource(): IntArray {
        return R.styleable.SettingItem
    }

    override fun customAttr(typedArray: TypedArray?) {
        typedArray?.apply {
            findViewById<TextView>(R.id.tv_title)?.text = getString(R.styleable.SettingItem_si_title)

            // The description is made visible only when the attribute is present; otherwise it
            // keeps whatever visibility the layout gives it.
            getString(R.styleable.SettingItem_si_desc)?.let {
                findViewById<TextView>(R.id.tv_desc).text = it
                findViewById<TextView>(R.id.tv_desc)?.visibility = View.VISIBLE
            }

            findViewById<TextView>(R.id.tv_news)?.visibility = if (getBoolean(R.styleable.SettingItem_si_news, false)) View.VISIBLE else View.GONE
            findViewById<CheckBox>(R.id.cb_check)?.visibility = if (getBoolean(R.styleable.SettingItem_si_show_check, false)) View.VISIBLE else View.GONE
            findViewById<ImageView>(R.id.iv_more)?.visibility = if (getBoolean(R.styleable.SettingItem_si_show_more, false)) View.VISIBLE else View.GONE
        }
    }

    /**
     * Makes the description visible even when desc is null, unlike customAttr.
     */
    fun setDesc(desc: String?) {
        findViewById<TextView>(R.id.tv_desc)?.text = desc
        findViewById<TextView>(R.id.tv_desc)?.visibility = View.VISIBLE
    }


    fun setCheck(check: Boolean) {
        findViewById<CheckBox>(R.id.cb_check)?.isChecked = check
    }

    /**
     * Returns an empty string rather than null when the view or its text is missing.
     */
    fun getDesc(): String {
        return findViewById<TextView>(R.id.tv_desc)?.text?.toString() ?: ""
    }

    override fun initEventAndData() {
        // Listeners are attached only if the check box is visible when this runs, so a box made
        // visible later gets neither the row click handler nor the forwarding listener.
        if (findViewById<CheckBox>(R.id.cb_check) != null
                && findViewById<CheckBox>(R.id.cb_check).visibility == View.VISIBLE) {
            // Make the whole item clickable so performClick toggles the check box
            setOnClickListener { Tracker.onClick(it) }
            findViewById<CheckBox>(R.id.cb_check).setOnCheckedChangeListener { buttonView, isChecked ->
                Tracker.onCheckedChanged(buttonView, isChecked)
                // The isPressed check filters out changes made in code, such as setCheck or the
                // toggle in supportCheck, so a single row tap reports once rather than twice.
                if (buttonView.isPressed)
                    onCheckChangeListener?.invoke(isChecked)
            }
        }
    }

    fun visibleNews(show: Boolean) {
        findViewById<TextView>(R.id.tv_news)?.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun setOnCheckChangeListener(listener: (isCheck: Boolean) -> Unit) {
        onCheckChangeListener = listener
    }

    override fun performClick(): Boolean {
        // Toggling runs before super.performClick, so the callback sees the new state before any
        // click listener on the row runs.
        supportCheck()
        return super.performClick()
    }

    private fun supportCheck() {
        // Only GONE is excluded here, so an INVISIBLE box is still toggled and reported.
        if (findViewById<CheckBox>(R.id.cb_check) != null
                && findViewById<CheckBox>(R.id.cb_check).visibility != View.GONE) {
            findViewById<CheckBox>(R.id.cb_check)?.isChecked = !findViewById<CheckBox>(R.id.cb_check).isChecked
            onCheckChangeListener?.invoke(findViewById<CheckBox>(R.id.cb_check).isChecked)
        }
    }
}
