/*
 * Shows ExamNode names as selectable items, and BaseItemChooseRecyclerAdapter passes the chosen
 * state to each bind as isChoose. Binding only reads mData and isChoose, and the base class keeps
 * track of which item is chosen.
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
import com.talvovan.exam.entity.ExamNode

class ExamOtherSelectorAdapter(mContext: Context, data: ArrayList<ExamNode>) :
    BaseItemChooseRecyclerAdapter<ExamNode, ExamOtherSelectorAdapter.ExamOtherSelectorHolder>(mContext, data) {

    init {
        // -1 lies outside every valid position from 0 to itemCount - 1, so it names no item as the
        // starting choice.
        setDefaultChoose(-1)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ExamOtherSelectorHolder {
        return ExamOtherSelectorHolder(
            LayoutInflater.from(mContext).inflate(R.layout.item_selector_exam_other_list, parent, false)
        )
    }

    override fun onItemBindViewHolder(holder: ExamOtherSelectorHolder, position: Int, isChoose: Boolean) {
        holder.tvText?.text = mData[position].name
        if (isChoose) {
            holder.tvText?.setTextColor(resColor(R.color.theme_color))
            holder.tvText?.setBackgroundResource(R.drawable.bg_exam_item_radius_all_check)
        } else {
            holder.tvText?.setTextColor(Color.parseColor("#333333"))
            holder.tvText?.setBackgroundResource(R.drawable.bg_exam_item_radius_all)
        }
    }

    inner class ExamOtherSelectorHolder(view: View) : RecyclerView.ViewHolder(view) {
        var tvText: TextView? = view.findViewById(R.id.tv_text)
    }
}
