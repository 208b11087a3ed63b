/*
 * Binds one HomeMenuItem to a menu cell inflated from layout_home_menu_item, filling its icon,
 * title and an optional flag label. setParam keeps the item, so getParam returns the last one
 * bound, or null before the first call.
 */
package com.talvovan.exam.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.talvovan.base.utils.RomUtils
import com.talvovan.base.utils.loadImage
import com.talvovan.base.weight.customize.SimpleBaseCustomizeConstraint
import com.talvovan.exam.R
import com.talvovan.exam.entity.HomeMenuItem

class HomeMenuItemView @JvmOverloads constructor(context: Context,
                                           attributeSet: AttributeSet? = null,
                                           defStyleAttr: Int = 0
) : SimpleBaseCustomizeConstraint(context, attributeSet, defStyleAttr) {

    private var homeMenuItem: HomeMenuItem? = null

    fun getParam(): HomeMenuItem? = homeMenuItem

    fun setParam(data: HomeMenuItem) {
        homeMenuItem = data
        // A null or empty imgUrl falls back to the local imgRes, with a null imgRes passed as
        // resource id 0; otherwise the URL is loaded through loadImage.
        if (data.imgUrl.isNullOrEmpty()) {
            findViewById<ImageView>(R.id.iv_icon)?.setImageResource(data.imgRes ?: 0)
        }else {
            findViewById<ImageView>(R.id.iv_icon)?.run { loadImage(data.imgUrl) }
        }
        findViewById<TextView>(R.id.tv_title)?.text = data.title
        // Fake bold is turned on only on MIUI ROMs, and nothing here turns it off again.
        if (RomUtils.checkIsMiuiRom()) {
            findViewById<TextView>(R.id.tv_title)?.paint?.isFakeBoldText = true
        }
        // Both branches set visibility, so binding a new item leaves the flag label matching that
        // item's flagText, whatever the previous item showed.
        if (data.flagText.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tv_flag)?.visibility = View.GONE
        }else {
            findViewById<TextView>(R.id.tv_flag)?.text = data.flagText
            findViewById<TextView>(R.id.tv_flag)?.visibility = View.VISIBLE
        }
    }

    override fun getLayoutResource(): Int {
        return R.layout.layout_home_menu_item
    }
}
