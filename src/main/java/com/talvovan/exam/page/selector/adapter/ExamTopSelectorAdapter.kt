/*
 * Shows ExamNode names as a selectable list in which the chosen item and the items directly beside
 * it each get their own background. The chosen index comes from the base class through isChoose
 * and getChoose(). A change of choice therefore has to rebind both neighbors as well as the old
 * and new chosen items.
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

class ExamTopSelectorAdapter(mContext: Context, data: ArrayList<ExamNode>) :
    BaseItemChooseRecyclerAdapter<ExamNode, ExamTopSelectorAdapter.ExamTopSelectorHolder>(mContext, data) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ExamTopSelectorHolder {
        return ExamTopSelectorHolder(
            LayoutInflater.from(mContext).inflate(
                R.layout.item_selector_exam_top_list,
                parent,
                false
            )
        )
    }

    override fun onItemBindViewHolder(holder: ExamTopSelectorHolder, position: Int, isChoose: Boolean) {
        holder.tvText?.text = mData[position].name
        if (isChoose) {
            holder.tvText?.setBackgroundResource(R.drawable.bg_exam_item_selected)
            holder.tvText?.setTextColor(resColor(R.color.theme_color))
            holder.tvText?.paint?.isFakeBoldText = true
        } else {
            // With getChoose() at 3, position 2 gets bg_exam_item_radius_r_b, position 4 gets
            // bg_exam_item_radius_r_t, and all other unchosen positions get bg_exam_item. If
            // getChoose() is -1, position 0 matches the second branch.
            when (position) {
                getChoose() - 1 -> holder.tvText?.setBackgroundResource(R.drawable.bg_exam_item_radius_r_b)
                getChoose() + 1 -> holder.tvText?.setBackgroundResource(R.drawable.bg_exam_item_radius_r_t)
                else -> holder.tvText?.setBackgroundResource(R.drawable.bg_exam_item)
            }
            holder.tvText?.setTextColor(Color.parseColor("#666666"))
            holder.tvText?.paint?.isFakeBoldText = false
        }
    }

    inner class ExamTopSelectorHolder(view: View) : RecyclerView.ViewHolder(view) {
        var tvText: TextView? = view.findViewById(R.id.tv_text)
    }
}
