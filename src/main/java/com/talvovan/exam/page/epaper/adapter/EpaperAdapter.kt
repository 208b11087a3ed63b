/*
 * Binds EpaperItem rows into item_epaper_layout, picking the action button's background, text,
 * colour and icon from the item's examState. Taps on that button are reported with the bound item
 * to the listener given through setOnEpaperBtnClickListener. EpaperHolder looks up each child view
 * only on first access and keeps it.
 */
package com.talvovan.exam.page.epaper.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.applog.tracker.Tracker
import com.talvovan.base.adapter.BaseItemClickRecyclerAdapter
import com.talvovan.base.utils.resString
import com.talvovan.exam.R
import com.talvovan.exam.entity.EpaperItem

class EpaperAdapter(
    mContext: Context,
    data: ArrayList<EpaperItem>
) : BaseItemClickRecyclerAdapter<EpaperItem, EpaperAdapter.EpaperHolder>(mContext, data) {
    /**
     * Null until set; button taps are then still passed to Tracker but reach no handler.
     */
    private var onEpaperBtnClickListener: ((EpaperItem) -> Unit)? = null

    fun setOnEpaperBtnClickListener(listener: ((EpaperItem) -> Unit)) {
        onEpaperBtnClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EpaperHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_epaper_layout, parent, false)

        return EpaperHolder(view)
    }

    @SuppressLint("SetTextI18n")
    override fun onItemBindViewHolder(holder: EpaperHolder, position: Int) {
        val paper: EpaperItem = mData[position]
        holder.tvName.text = paper.title
        holder.tvWorkNumber.text = "${paper.workNumber}人做过"
        //是否购买
        if (paper.examState.buyState) {
            if (paper.examState.workState)//继续答题
            {
                holder.llBtn.setBackgroundResource(R.drawable.bg_corner_red_f9830b_r_50_s_1)
                holder.tvBtnText.text = resString(R.string.exam_rework_continue_title)
                holder.tvBtnText.setTextColor(Color.parseColor("#F9830B"))
            } else {
                holder.llBtn.setBackgroundResource(R.drawable.bg_corner_red_f9830b_r_50_s_1)
                holder.tvBtnText.text = resString(R.string.exam_work_title)
                holder.tvBtnText.setTextColor(Color.parseColor("#F9830B"))
            }
            // Each branch sets background, text, colour and icon visibility, so a recycled holder
            // keeps nothing from its previous row.
            holder.ivBtnIcon.visibility = View.GONE
        } else {
            holder.llBtn.setBackgroundResource(R.drawable.bg_corner_red_f8400f_r_50)
            holder.tvBtnText.text = resString(R.string.exam_buy_title)
            holder.tvBtnText.setTextColor(Color.WHITE)
            holder.ivBtnIcon.setImageResource(R.drawable.icon_lock)
            holder.ivBtnIcon.visibility = View.VISIBLE
        }

        // Only the last position hides its divider. With 5 items only position 4 does, and
        // INVISIBLE keeps the divider's space so row heights match. The check uses itemCount at
        // bind time, so a row bound as last keeps its divider hidden until it is bound again.
        if (position == itemCount - 1) {
            holder.line.visibility = View.INVISIBLE
        } else {
            holder.line.visibility = View.VISIBLE
        }


        // The listener is replaced on every bind, so a recycled holder reports the item it
        // currently shows, captured as paper.
        holder.llBtn.setOnClickListener {
            Tracker.onClick(it)
            onEpaperBtnClickListener?.invoke(paper)
        }
    }


    inner class EpaperHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * NONE skips locking, which holds only while these fields are read on the thread that
         * binds the views. Each findViewById runs at most once per holder.
         */
        val tvName: TextView by lazy(LazyThreadSafetyMode.NONE) {
            view.findViewById(R.id.tv_name)
        }

        val tvWorkNumber: TextView by lazy(LazyThreadSafetyMode.NONE) {
            view.findViewById(R.id.tv_work_number)
        }

        val ivBtnIcon: ImageView by lazy(LazyThreadSafetyMode.NONE) {
            view.findViewById(R.id.iv_btn_icon)
        }
        val tvBtnText: TextView by lazy(LazyThreadSafetyMode.NONE) {
            view.findViewById(R.id.tv_btn_text)
        }
        val llBtn: ConstraintLayout by lazy(LazyThreadSafetyMode.NONE) {
            view.findViewById(R.id.ll_btn)
        }

        val line: View by lazy(LazyThreadSafetyMode.NONE) {
            view.findViewById(R.id.line)
        }
    }
}
