/*
 * Shows area names in a RecyclerView through a base adapter that tells each bind whether that
 * position is the chosen one. The chosen row is drawn in the theme color and the other rows in a
 * fixed hex color.
 */
package com.talvovan.exam.page.selector.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talvovan.base.adapter.BaseItemChooseRecyclerAdapter
import com.talvovan.base.utils.resColor
import com.talvovan.exam.R
import com.talvovan.exam.entity.AreaItem

/**
 * The constructor takes the context used to inflate rows and the list that is bound by position.
 */
class AreaSelectorAdapter(mContext: Context, data: ArrayList<AreaItem>) :
    BaseItemChooseRecyclerAdapter<AreaItem, AreaSelectorAdapter.AreaSelectorHolder>(
        mContext,
        data
    ) {
    /**
     * Passes -1 to the base class as the default choice before any row is bound.
     */
    init {
        setDefaultChoose(-1)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): AreaSelectorHolder {
        return AreaSelectorHolder(
            LayoutInflater.from(mContext).inflate(
                R.layout.item_selector_area, parent, false
            )
        )
    }

    override fun onItemBindViewHolder(
        holder: AreaSelectorHolder,
        position: Int,
        isChoose: Boolean
    ) {
        val item = mData[position]
        holder.tvText?.text = item.name

        // Sets the color on every bind, so a recycled row never keeps the color it had at another
        // position.
        if (isChoose) {
            holder.tvText?.setTextColor(resColor(R.color.theme_color))
        } else {
            holder.tvText?.setTextColor(Color.parseColor("#333333"))
        }
    }

    inner class AreaSelectorHolder(view: View) :
        RecyclerView.ViewHolder(view) {
        var tvText: TextView? = null

        init {
            tvText = view.findViewById(R.id.tv_text)
        }
    }
}
