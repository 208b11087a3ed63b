/*
 * Binds each ExamNode's name into an item_exam_indicator row and styles the final row apart from
 * the rest. BaseItemClickRecyclerAdapter supplies mContext and mData, so this class only inflates
 * the row and sets its look for each position.
 */
package com.talvovan.exam.page.selector.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talvovan.base.adapter.BaseItemClickRecyclerAdapter
import com.talvovan.exam.R
import com.talvovan.exam.entity.ExamNode

class ExamIndicatorAdapter(mContext: Context, data: ArrayList<ExamNode>) :
    BaseItemClickRecyclerAdapter<ExamNode, ExamIndicatorAdapter.ExamIndicatorHolder>(mContext, data) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ExamIndicatorHolder {
        return ExamIndicatorHolder(LayoutInflater.from(mContext).inflate(R.layout.item_exam_indicator, parent, false))
    }

    override fun onItemBindViewHolder(holder: ExamIndicatorHolder, position: Int) {
        holder.tvText?.text = mData[position].name
        // Only the last position hides the next arrow and gets bold #333333 text. With three
        // nodes, position 2 is styled this way, and positions 0 and 1 keep the arrow.
        if (position == itemCount - 1) {
            holder.ivNext?.visibility = View.GONE
            holder.tvText?.paint?.isFakeBoldText = true
            holder.tvText?.setTextColor(Color.parseColor("#333333"))
        } else {
            holder.tvText?.paint?.isFakeBoldText = false
            holder.ivNext?.visibility = View.VISIBLE
            holder.tvText?.setTextColor(Color.parseColor("#666666"))
        }
    }

    inner class ExamIndicatorHolder(view: View) : RecyclerView.ViewHolder(view) {
        var tvText: TextView? = view.findViewById(R.id.tv_text)
        var ivNext: ImageView? = view.findViewById(R.id.iv_next)
    }
}
