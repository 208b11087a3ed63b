/*
 * Binds a list of ProductItem entries into rows inflated from item_product. Each row shows an
 * image, a buyer count, a title with an optional type badge, and either a purchased marker or a
 * price block with stars, tags and discount. ProductHolder looks up its views once,
 * onCreateViewHolder builds holders, and onItemBindViewHolder fills them from mData by position.
 * Visibility is set in both branches of every check because holders are reused, so a row must not
 * keep anything left from an earlier item.
 */
package com.talvovan.exam.page.product.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.LeadingMarginSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.applog.tracker.Tracker
import com.google.android.flexbox.FlexboxLayout
import com.talvovan.base.adapter.BaseItemClickRecyclerAdapter
import com.talvovan.base.router.Router
import com.talvovan.base.utils.dip2px
import com.talvovan.base.utils.formatPoint
import com.talvovan.base.utils.formatPricePoint
import com.talvovan.base.utils.loadImage
import com.talvovan.base.utils.moreThanZero
import com.talvovan.base.utils.paddingDP
import com.talvovan.base.weight.FontTextView
import com.talvovan.base.weight.round.RoundedImageView
import com.talvovan.exam.R
import com.talvovan.exam.entity.ProductItem
import com.talvovan.exam.widget.StarLevelBar

class ProductAdapter(mContext: Context, data: ArrayList<ProductItem>) :
    BaseItemClickRecyclerAdapter<ProductItem, ProductAdapter.ProductHolder>(mContext, data) {

    /**
     * Builds one tag view for the flag row. A new view is made for each tag on every bind, so
     * flFlag has to be cleared before tags are added again.
     */
    private fun createFlag(text: String): TextView {
        return TextView(mContext).also {
            it.setBackgroundResource(R.drawable.bg_corner_blue_s_1)
            it.paddingDP(4f, 0f, 4f, 1f)
            it.setTextColor(Color.parseColor("#639197"))
            it.textSize = 10f
            it.text = text
        }
    }

    /**
     * View lookups are cached here; each cast throws if item_product lacks that id or holds a
     * different view type.
     */
    inner class ProductHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ivProductImg = view.findViewById(R.id.iv_product_img) as RoundedImageView
        val tvBuyNumber = view.findViewById(R.id.tv_buy_number) as TextView
        val tvTitle = view.findViewById(R.id.tv_title) as TextView
        val tvTypeFlag = view.findViewById(R.id.tv_type_flag) as TextView
        val flFlag = view.findViewById(R.id.fl_flag) as FlexboxLayout
        val slbLevel = view.findViewById(R.id.slb_level) as StarLevelBar
        val tvLevel = view.findViewById(R.id.tv_level) as TextView
        val tvPrice = view.findViewById(R.id.tv_price) as FontTextView
        val tvPricePoint = view.findViewById(R.id.tv_price_point) as FontTextView
        val llDiscountText = view.findViewById(R.id.ll_discount_text) as LinearLayout
        val tvDiscountText = view.findViewById(R.id.tv_discount_text) as TextView
        val tvSrcPrice = view.findViewById(R.id.tv_src_price) as FontTextView
        val tvSrcFlag = view.findViewById(R.id.tv_src_flag) as FontTextView
        val clBuyContainer = view.findViewById(R.id.cl_buy_container) as ConstraintLayout
        val ivBuy = view.findViewById(R.id.iv_buy) as ImageView
        val line = view.findViewById(R.id.line) as View
        val flMore = view.findViewById(R.id.fl_more) as View

        /**
         * The listener is set once per holder, not per bind, and goes to the same path whichever
         * item the row shows.
         */
        init {
            flMore.setOnClickListener {
                Tracker.onClick(it)
                Router.toPage("/mine/feed_back/")
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductHolder {
        return ProductHolder(
            LayoutInflater.from(mContext).inflate(R.layout.item_product, parent, false)
        )
    }


    @SuppressLint("SetTextI18n")
    override fun onItemBindViewHolder(holder: ProductHolder, position: Int) {
        val item = mData[position]
        holder.ivProductImg.loadImage(item.image)
        // The count line is shown only when moreThanZero holds; the ?: 0 keeps a literal null out
        // of the text.
        if (item.number.moreThanZero()) {
            // Comparing with true treats a null flag as false, so such items get the "bought"
            // wording rather than the "claimed" one.
            if (item.isGuideItemEnter == true) {
                holder.tvBuyNumber.text = "${item.number ?: 0}人领取"
            } else {
                holder.tvBuyNumber.text = "${item.number ?: 0}人购买"
            }
            holder.tvBuyNumber.isVisible = true
        } else {
            holder.tvBuyNumber.isVisible = false
        }
        if (item.typeFlag.isNullOrEmpty()) {
            holder.tvTitle.text = item.title
            holder.tvTypeFlag.isVisible = false
        } else {
            holder.tvTypeFlag.text = item.typeFlag
            holder.tvTypeFlag.isVisible = true
            // LeadingMarginSpan.Standard(54dp, 0) indents only the first line of the title, so the
            // first line starts 54dp in and wrapped lines start at 0.
            val spannableString = SpannableString(item.title)
            spannableString.setSpan(
                LeadingMarginSpan.Standard(54f.dip2px().toInt(), 0),
                0,
                spannableString.length,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
            holder.tvTitle.text = spannableString
        }
        // A null hasBuy counts as not bought, so the price block is shown.
        if (item.hasBuy == true) {
            holder.clBuyContainer.isVisible = false
            holder.ivBuy.isVisible = true
        } else {
            holder.clBuyContainer.isVisible = true
            holder.ivBuy.isVisible = false

            // The star bar falls back to 5 for a null level, but tvLevel below passes item.level
            // to formatPoint without that fallback.
            holder.slbLevel.changeLevel(item.level ?: 5f)

            // Clearing first stops tags from a previous item piling up in a reused row.
            holder.flFlag.removeAllViews()
            item.flag?.forEach {
                holder.flFlag.addView(createFlag(it))
            }
            holder.tvLevel.text = item.level.formatPoint(1)
            // The price is split at the dot into two views: "12.50" puts "12" in tvPrice and ".50"
            // in tvPricePoint, while "12" hides tvPricePoint. A null price shows "0".
            var price = item.price?.formatPricePoint() ?: "0"
            if (price.contains(".")) {
                val split = price.split(".")
                holder.tvPrice.text = split[0]
                holder.tvPricePoint.text = ".${split[1]}"
                holder.tvPricePoint.isVisible = true
            } else {
                holder.tvPrice.text = price
                holder.tvPricePoint.isVisible = false
            }
            if (item.discountText.isNullOrEmpty()) {
                holder.llDiscountText.isVisible = false
            } else {
                holder.llDiscountText.isVisible = true
                holder.tvDiscountText.text = item.discountText
            }
            // The original price and its flag are shown or hidden together.
            if (item.srcPrice.isNullOrEmpty()) {
                holder.tvSrcPrice.isVisible = false
                holder.tvSrcFlag.isVisible = false
            } else {
                holder.tvSrcPrice.text = item.srcPrice?.formatPricePoint()
                holder.tvSrcPrice.isVisible = true
                holder.tvSrcFlag.isVisible = true
            }
        }
        // Only the last position hides the divider and shows the feedback entry.
        if (position == itemCount - 1) {
            holder.line.isVisible = false
            holder.flMore.isVisible = true
        } else {
            holder.line.isVisible = true
            holder.flMore.isVisible = false
        }
    }

}
