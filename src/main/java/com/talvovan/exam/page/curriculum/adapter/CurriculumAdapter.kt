/*
 * Binds course items to rows of a RecyclerView. Each row shows an image, an optional buyer or
 * claim count, and a title indented after an optional type label. It then shows either a bought
 * icon or a price block with rating, tags and an optional struck-through source price. The last
 * row swaps its divider for a feedback entry. Because holders are recycled, every branch sets the
 * visibility of both of its views explicitly, so no state is left over from an earlier item.
 */
package com.talvovan.exam.page.curriculum.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.text.Spannable
import android.text.SpannableString
import android.text.style.LeadingMarginSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.applog.tracker.Tracker
import com.google.android.flexbox.FlexboxLayout
import com.talvovan.base.adapter.BaseItemClickRecyclerAdapter
import com.talvovan.base.router.Router
import com.talvovan.base.utils.dip2px
import com.talvovan.base.utils.formatPoint
import com.talvovan.base.utils.loadImage
import com.talvovan.base.utils.moreThanZero
import com.talvovan.base.utils.paddingDP
import com.talvovan.base.utils.removeLastZero
import com.talvovan.base.weight.FontTextView
import com.talvovan.base.weight.round.RoundedImageView
import com.talvovan.exam.R
import com.talvovan.exam.entity.CurriculumItem
import com.talvovan.exam.widget.StarLevelBar

class CurriculumAdapter(mContext: Context, data: ArrayList<CurriculumItem>) :
    BaseItemClickRecyclerAdapter<CurriculumItem, CurriculumAdapter.CurriculumHolder>(
        mContext, data
    ) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CurriculumHolder {
        return CurriculumHolder(
            LayoutInflater.from(mContext).inflate(R.layout.item_curriculum, parent, false)
        )
    }

    @SuppressLint("SetTextI18n")
    override fun onItemBindViewHolder(holder: CurriculumHolder, position: Int) {
        // The count line appears only when the number is above zero; rows with a non-null
        // isGuideItemEnter read as claims, all others as purchases.
        val item = mData[position]

        holder.ivProductImg.loadImage(item.image)
        if (item.number.moreThanZero()) {
            if (item.isGuideItemEnter != null) {
                holder.tvBuyNumber.text = "${item.number ?: 0}人领取"
            } else {
                holder.tvBuyNumber.text = "${item.number ?: 0}人购买"
            }
            holder.tvBuyNumber.visibility = View.VISIBLE
        } else {
            holder.tvBuyNumber.visibility = View.GONE
        }

        if (item.typeFlag.isNullOrEmpty()) {
            holder.tvTitle.text = item.title
            holder.tvTypeFlag.visibility = View.GONE
        } else {
            holder.tvTypeFlag.text = item.typeFlag
            holder.tvTypeFlag.visibility = View.VISIBLE

            // Indent the first line so the title starts after the type flag label
            val spannableTitle = SpannableString(item.title)
            // The first argument indents the first line by 54dp; the second, 0, leaves wrapped
            // lines at the normal margin.
            val leadingMarginSpan2 = LeadingMarginSpan.Standard(dip2px(54f).toInt(), 0)
            spannableTitle.setSpan(
                leadingMarginSpan2,
                0,
                spannableTitle.length,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
            holder.tvTitle.text = spannableTitle
        }

        // Bought items hide the whole price and rating block. Its children are not rebound, which
        // is harmless while the block stays hidden.
        if (item.hasBuy == true) {
            holder.clBuyContainer.visibility = View.GONE
            holder.ivBuy.visibility = View.VISIBLE
        } else {
            holder.clBuyContainer.visibility = View.VISIBLE
            holder.ivBuy.visibility = View.GONE

            // A missing level draws five stars.
            holder.slbLevel.changeLevel(item.level ?: 5f)
            holder.flFlag.apply {
                // Clearing first matters because a recycled holder still holds the tag views of
                // its previous item, which would otherwise pile up.
                removeAllViews()
                item.flag?.forEach {
                    addView(createFlag(it))
                }
            }
            holder.tvLevel.text = item.level.formatPoint(1)
            holder.tvPrice.text = item.price?.removeLastZero()

            if (item.srcPrice.isNullOrEmpty()) {
                holder.tvSrcPrice.visibility = View.GONE
            } else {
                holder.tvSrcPrice.text = item.srcPrice?.removeLastZero()
                // The strike-through bit is OR-ed into the existing paint flags, so the other text
                // paint settings are kept.
                holder.tvSrcPrice.paintFlags =
                    holder.tvSrcPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                holder.tvSrcPrice.visibility = View.VISIBLE
            }
        }
        // Compared against itemCount, so only the final row shows the feedback entry instead of a
        // divider.
        if (position == itemCount - 1) {
            holder.line.visibility = View.GONE
            holder.flMore.visibility = View.VISIBLE
        } else {
            holder.line.visibility = View.VISIBLE
            holder.flMore.visibility = View.GONE
        }
    }

    /**
     * Builds one small tag view with a rounded background, 10sp text and a fixed colour, added to
     * the FlexboxLayout for each flag string.
     */
    private fun createFlag(text: String): TextView {
        return TextView(mContext).apply {
            setBackgroundResource(R.drawable.bg_corner_blue_s_1)
            paddingDP(4f, 0f, 4f, 1f)
            setTextColor(Color.parseColor("#639197"))
            textSize = 10f
            this.text = text
        }
    }


    inner class CurriculumHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * The non-null assertions make holder creation fail at once if the inflated layout lacks
         * any of these ids.
         */
        val ivProductImg = itemView.findViewById<RoundedImageView>(R.id.iv_product_img)!!
        val tvBuyNumber = itemView.findViewById<TextView>(R.id.tv_buy_number)!!
        /**
         * This id comes from the pay module's R class, not this module's.
         */
        val tvTitle = itemView.findViewById<TextView>(com.talvovan.pay.R.id.tv_title)!!
        val tvTypeFlag = itemView.findViewById<TextView>(R.id.tv_type_flag)!!
        val flFlag = itemView.findViewById<FlexboxLayout>(R.id.fl_flag)!!
        val slbLevel = itemView.findViewById<StarLevelBar>(R.id.slb_level)!!
        val tvLevel = itemView.findViewById<TextView>(R.id.tv_level)!!
        val tvPrice = itemView.findViewById<FontTextView>(R.id.tv_price)!!
        val tvSrcPrice = itemView.findViewById<TextView>(R.id.tv_src_price)!!

        val clBuyContainer = itemView.findViewById<ConstraintLayout>(R.id.cl_buy_container)!!
        val ivBuy = itemView.findViewById<ImageView>(R.id.iv_buy)!!
        val line = itemView.findViewById<View>(R.id.line)!!
        val flMore = itemView.findViewById<View>(R.id.fl_more)!!

        init {
            // Set once when the holder is created, since the same holder is reused across binds;
            // the click is recorded with Tracker before the feedback page opens.
            flMore.setOnClickListener {
                Tracker.onClick(it)
                Router.toPage("/mine/feed_back/")
            }
        }
    }

}
