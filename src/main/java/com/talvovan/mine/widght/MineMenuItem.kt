/*
 * A menu row built on SimpleBaseCustomizeConstraint that inflates its own layout. It fills an
 * icon, title, description and optional arrow from MineMenuItem XML attributes, and setDesc lets
 * callers replace the description text later.
 */
package com.talvovan.mine.widght

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.talvovan.base.weight.customize.SimpleBaseCustomizeConstraint
import com.talvovan.mine.R

/**
 * 说明：
 * 我的界面菜单项
 */
class MineMenuItem @JvmOverloads constructor(context: Context,
                                             attrs: AttributeSet? = null,
                                             defStyleAttr: Int = 0) : SimpleBaseCustomizeConstraint(context, attrs, defStyleAttr) {
    override fun getLayoutResource(): Int {
        return R.layout.layout_mine_menu_item
    }

    override fun getStyleableResource(): IntArray {
        return R.styleable.MineMenuItem
    }

    override fun customAttr(typedArray: TypedArray?) {
        typedArray?.apply {
            // A missing mmi_icon yields resource id 0, and a missing title or desc gives null
            // text, which leaves that TextView empty.
            findViewById<ImageView>(R.id.iv_icon)?.setImageResource(getResourceId(R.styleable.MineMenuItem_mmi_icon, 0))
            findViewById<TextView>(R.id.tv_title)?.text = getString(R.styleable.MineMenuItem_mmi_title)
            findViewById<TextView>(R.id.tv_desc)?.text = getString(R.styleable.MineMenuItem_mmi_desc)
            // The arrow stays hidden unless mmi_more is set to true.
            findViewById<ImageView>(R.id.iv_more)?.visibility = if (getBoolean(R.styleable.MineMenuItem_mmi_more, false)) View.VISIBLE else View.GONE
        }
    }

    fun setDesc(desc: String?) {
        findViewById<TextView>(R.id.tv_desc)?.text = desc
    }
}
