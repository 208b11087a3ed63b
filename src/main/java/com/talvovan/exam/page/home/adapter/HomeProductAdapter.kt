/*
 * Binds ProductItem entries to home-page product cards in a RecyclerView. onCreateViewHolder
 * inflates the item layout and wraps it in HomeProductHolder, which looks up every child view
 * once. The onItemBindViewHolder override reads mData at the position and sets text, images,
 * styling and visibility. A purchased item shows the purchased label in place of the button.
 * Otherwise the item's type (1, 2 or 3) chooses the description style, the countdown, the progress
 * bar and the button look.
 */
package com.talvovan.exam.page.home.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.ContentLoadingProgressBar
import androidx.recyclerview.widget.RecyclerView

import com.talvovan.base.adapter.BaseItemClickRecyclerAdapter
import com.talvovan.base.utils.dip2px
import com.talvovan.base.utils.loadImage
import com.talvovan.base.utils.removeLastZero
import com.talvovan.base.utils.resString
import com.talvovan.base.weight.FontTextView
import com.talvovan.exam.R
import com.talvovan.exam.entity.ProductItem
import com.talvovan.exam.widget.ClockTimeView

import java.util.ArrayList

/**
 * @Desc:首页商品列表适配器
 */
class HomeProductAdapter(mContext: Context, data: ArrayList<ProductItem>) :
    BaseItemClickRecyclerAdapter<ProductItem, HomeProductAdapter.HomeProductHolder>(mContext, data) {
    /**
     * The layout is inflated against parent with attachToRoot false, so it gets the parent's
     * layout params while RecyclerView does the attaching itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeProductHolder {
        val view =
            LayoutInflater.from(mContext).inflate(R.layout.item_home_product, parent, false);
        return HomeProductHolder(view);
    }

    /**
     * Holders are reused, so both branches below set every view they change; a view left untouched
     * would keep the state of whichever item was bound to this holder before. position must be a
     * valid index into mData.
     */
    override fun onItemBindViewHolder(holder: HomeProductHolder, position: Int) {
        var data = mData[position]
        holder.tvTitle.text = data.name
        holder.tvDesc.setText(data.desc)
        holder.ivProductImg.loadImage(data.imageUrl)
        holder.tvDesc.text = data.desc
        // Only a true isZero() forces "0". False or null fall through to price, and a null price
        // leaves the text null, so the view shows nothing.
        holder.tvPrice.text = if (data.isZero() == true) "0" else data.price?.removeLastZero()
        holder.tvSrcPrice.text = data.marketPrice?.removeLastZero()
        // The strike-through flag is OR-ed into the existing flags, so binding a recycled holder
        // again leaves it set instead of toggling it.
        holder.tvSrcPrice.paintFlags = holder.tvSrcPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        // buyState is nullable; only true counts as purchased, and null or false take the else
        // branch. INVISIBLE keeps the button's space in the layout, where GONE would give it up.
        if (data.buyState == true) {
            //已购买
            holder.clBtn.visibility = View.INVISIBLE
            holder.tvHasBy.visibility = View.VISIBLE
            holder.tvState.visibility = View.GONE
            holder.tvDesc.visibility = View.GONE
            // The description is put back to the plain grey style, the same as the non-type-1
            // path, so no type-1 background or padding is carried over from a recycled holder.
            holder.tvDesc.setTextColor(Color.parseColor("#999999"))
            holder.tvDesc.setBackgroundResource(0)
            holder.tvDesc.setPadding(0, 0, 0, 0)
        } else {
            holder.clBtn.visibility = View.VISIBLE
            holder.tvHasBy.visibility = View.GONE
            holder.tvState.visibility = View.VISIBLE
            holder.tvDesc.visibility = View.VISIBLE
            // Type 1 gives the description a coloured background with horizontal padding from
            // dip2px and 1 px top and bottom. Every other type gets the grey style with no
            // background and no padding.
            if (data.type == 1) {
                holder.tvDesc.setTextColor(Color.parseColor("#F75934"))
                holder.tvDesc.setBackgroundResource(R.drawable.bg_product_desc)
                holder.tvDesc.setPadding(4f.dip2px().toInt(), 1, 4.dip2px().toInt(), 1)
            } else {
                holder.tvDesc.setTextColor(Color.parseColor("#999999"))
                holder.tvDesc.setBackgroundResource(0)
                holder.tvDesc.setPadding(0, 0, 0, 0)
            }
            // The countdown shows only for type 2 with a positive countDownTime. For example, type
            // 2 with a countDownTime of 0 or null hides both the label and the clock, and so does
            // type 1 with any value.
            if (data.type == 2 && data.countDownTime != null && data.countDownTime!! > 0) {
                holder.tvClockStart.visibility = View.VISIBLE
                holder.clockTimeView.visibility = View.VISIBLE
                holder.clockTimeView.countDownTime(data.countDownTime!!)
            } else {
                holder.tvClockStart.visibility = View.GONE
                holder.clockTimeView.visibility = View.GONE
            }
            if (data.type == 3) {
                holder.tvProgress.visibility = View.VISIBLE
                holder.progressBar.visibility = View.VISIBLE
                // A null process is shown as 0 on the bar.
                holder.progressBar.progress = data.process ?: 0
                holder.tvProgress.text = data.processText
            } else {
                holder.tvProgress.visibility = View.GONE
                holder.progressBar.visibility = View.GONE
            }
            // Types 1 and 2 use the same button, dot and flag drawables and differ only in their
            // strings, while type 3 uses the second set of drawables. A type outside 1 to 3
            // matches no branch, so these views keep what was last set on the holder.
            when (data.type) {
                1 -> {
                    holder.clBtn.setBackgroundResource(R.drawable.bg_product_btn_1)
                    holder.ivDian.setImageResource(R.mipmap.icon_dian_1)
                    holder.tvState.text = resString(R.string.value_grab_flag)
                    holder.tvState.setBackgroundResource(R.drawable.bg_product_flag_1)
                    holder.tvBtnText.text = resString(R.string.value_grab)
                }
                2 -> {
                    holder.clBtn.setBackgroundResource(R.drawable.bg_product_btn_1)
                    holder.ivDian.setImageResource(R.mipmap.icon_dian_1)
                    holder.tvState.text = resString(R.string.go_grab_flag)
                    holder.tvState.setBackgroundResource(R.drawable.bg_product_flag_1)
                    holder.tvBtnText.text = resString(R.string.go_grab)
                }
                3 -> {
                    holder.clBtn.setBackgroundResource(R.drawable.bg_product_btn_2)
                    holder.ivDian.setImageResource(R.mipmap.icon_dian_2)
                    holder.tvState.text = resString(R.string.grab_now_flag)
                    holder.tvState.setBackgroundResource(R.drawable.bg_product_flag_2)
                    holder.tvBtnText.text = resString(R.string.grab_now)
                }
            }
        }

    }

    /**
     * The holder is an inner class, so it keeps a reference to the adapter. Each findViewById runs
     * once, when the holder is created, not on every bind.
     */
    inner class HomeProductHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ivProductImg: ImageView = itemView.findViewById(R.id.iv_product_img)
        val tvTitle: TextView = itemView.findViewById(R.id.tv_title)
        val tvDesc: TextView = itemView.findViewById(R.id.tv_desc)
        val tvState: TextView = itemView.findViewById(R.id.tv_state)
        val tvFlag: TextView = itemView.findViewById(R.id.tv_flag)
        val tvPrice: FontTextView = itemView.findViewById(R.id.tv_price)
        val tvSrcPrice: TextView = itemView.findViewById(R.id.tv_src_price)
        val clBtn: ConstraintLayout = itemView.findViewById(R.id.cl_btn)
        val tvHasBy: TextView = itemView.findViewById(R.id.tv_has_by)
        val line: View = itemView.findViewById(R.id.line)
        val tvBtnText: TextView = itemView.findViewById(R.id.tv_btn_text)
        val ivDian: ImageView = itemView.findViewById(R.id.iv_dian)
        val tvProgress: TextView = itemView.findViewById(R.id.tv_progress)
        val progressBar: ContentLoadingProgressBar = itemView.findViewById(R.id.progress_bar)
        val clockTimeView: ClockTimeView = itemView.findViewById(R.id.clock_time_view)
        val tvClockStart: TextView = itemView.findViewById(R.id.tv_clock_start)
    }

}
