/*
 * Binds a fixed list of CouponItem to coupon rows, showing price, name and expiry text plus one of
 * two flag labels chosen by type. Each holder finds its views lazily on first use. Row spacing is
 * set on every bind, with a larger bottom margin for the last row of longer lists.
 */
package com.talvovan.exam.page.home.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.talvovan.base.utils.marginDP
import com.talvovan.base.weight.FontTextView
import com.talvovan.exam.R
import com.talvovan.exam.entity.CouponItem

import java.util.ArrayList

import kotlin.LazyThreadSafetyMode

class CouponReceivedItemAdapter(var mContext: Context, data: ArrayList<CouponItem>) :
    RecyclerView.Adapter<CouponReceivedItemAdapter.CouponItemHolder>() {
    private var mData: List<CouponItem> = data
    override fun getItemCount() = mData.size

    override fun onBindViewHolder(holder: CouponItemHolder, position: Int) {
        val couponItem = mData[position]
        holder.tvPrice.text = couponItem.price
        holder.tvName.text = couponItem.name
        holder.tvExpire.text = couponItem.invalidTime

        // Both flags are set on every bind because holders are reused. Type 1 shows the discount
        // flag and any other type shows the RMB flag.
        if (couponItem.type == 1) {
            holder.tvFlagRmb.visibility = View.GONE
            holder.tvFlagDiscount.visibility = View.VISIBLE
        } else {
            holder.tvFlagRmb.visibility = View.VISIBLE
            holder.tvFlagDiscount.visibility = View.GONE
        }
        // Only lists of four or more items get the 45dp margin. With 3 items the last row is
        // position 2, 2 > 2 fails, and that row gets 8dp like the others.
        if (position > 2 && position == itemCount - 1) {
            //最后一个
            holder.itemView.marginDP(0f, 0f, 0f, 45f)
        } else {
            holder.itemView.marginDP(0f, 0f, 0f, 8f)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CouponItemHolder {
        return CouponItemHolder(
            LayoutInflater.from(mContext).inflate(R.layout.item_coupon_layout, parent, false)
        )

    }

    inner class CouponItemHolder constructor(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Looked up once on first access. NONE skips locking, since binding runs on the main
         * thread.
         */
        val tvPrice: FontTextView by lazy(LazyThreadSafetyMode.NONE) { view.findViewById<FontTextView>(R.id.tv_price) }
        val tvName: TextView by lazy(LazyThreadSafetyMode.NONE) { view.findViewById<TextView>(R.id.tv_name) }
        val tvExpire: TextView by lazy(LazyThreadSafetyMode.NONE) { view.findViewById<TextView>(R.id.tv_expire) }
        val tvFlagRmb: TextView by lazy(LazyThreadSafetyMode.NONE) { view.findViewById<TextView>(R.id.tv_flag_rmb) }
        val tvFlagDiscount: TextView by lazy(LazyThreadSafetyMode.NONE) { view.findViewById<TextView>(R.id.tv_flag_discount) }
    }
}
