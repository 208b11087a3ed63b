/*
 * Shows a list of coupons as RecyclerView rows with price, name, expiry and a flag picked by
 * coupon type. Each row's layout is inflated once per holder, and its views are looked up on first
 * access. Binding fills a row from the item at its position. A tap on the row button goes to the
 * click tracker, then to the listener set through setOnItemBtnListener, if one is set.
 */
package com.talvovan.exam.page.coupon.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.applog.tracker.Tracker
import com.talvovan.base.weight.FontTextView
import com.talvovan.exam.R
import com.talvovan.exam.entity.CouponItem

class CouponListAdapter(var mContext: Context, data: ArrayList<CouponItem>) :
    RecyclerView.Adapter<CouponListAdapter.CouponListHolder>() {

    /**
     * Holds the list that was passed in, and its size is the row count.
     */
    private var mData: List<CouponItem> = data

    private var onItemBtnListener: ((CouponItem, position: Int) -> Unit)? = null

    override fun getItemCount(): Int {
        return mData.size
    }

    fun setOnItemBtnListener(listener: (CouponItem, Int) -> Unit) {
        onItemBtnListener = listener
    }

    override fun onBindViewHolder(holder: CouponListHolder, position: Int) {
        val couponItem: CouponItem = mData[position]
        holder.tvPrice.text = couponItem.price
        holder.tvName.text = couponItem.name
        holder.tvExpire.text = couponItem.invalidTime
        // Type 1 shows the discount flag. Any other type, such as 0 or 2, shows the currency flag
        // instead.
        if (couponItem.type == 1) {
            holder.tvFlagRmb.visibility = View.GONE
            holder.tvFlagDiscount.visibility = View.VISIBLE

        } else {
            holder.tvFlagRmb.visibility = View.VISIBLE
            holder.tvFlagDiscount.visibility = View.GONE
        }
        // The click handler is set again on each bind, so a recycled holder reports the item it
        // was bound to last.
        holder.tvBtn.setOnClickListener {
            Tracker.onClick(it)
            // The position is read when the tap happens, not when the row is bound.
            onItemBtnListener?.let { it(couponItem, holder.adapterPosition) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CouponListHolder {
        // attachToRoot is false because RecyclerView adds the row view itself. The parent only
        // supplies layout params.
        val inflate = LayoutInflater.from(mContext).inflate(R.layout.item_coupon_list_layout, parent, false)
        return CouponListHolder(inflate)
    }

    /**
     * Each view is found once and then cached. NONE means the lazy lookup takes no lock.
     */
    inner class CouponListHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvPrice: FontTextView by lazy(LazyThreadSafetyMode.NONE) { view.findViewById(R.id.tv_price) }
        val tvName: TextView by lazy(LazyThreadSafetyMode.NONE) { view.findViewById(R.id.tv_name) }
        val tvExpire: TextView by lazy(LazyThreadSafetyMode.NONE) { view.findViewById(R.id.tv_expire) }
        val tvFlagRmb: TextView by lazy(LazyThreadSafetyMode.NONE) { view.findViewById(R.id.tv_flag_rmb) }
        val tvBtn: TextView by lazy(LazyThreadSafetyMode.NONE) { view.findViewById(R.id.tv_btn) }
        val tvFlagDiscount: TextView by lazy(LazyThreadSafetyMode.NONE) { view.findViewById(R.id.tv_flag_discount) }
    }
}
