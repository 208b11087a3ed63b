/*
 * Shows a list of OrderItem entries as RecyclerView rows built from the item_order_list layout.
 * onCreateViewHolder inflates a row and wraps it in OrderListHolder, and onItemBindViewHolder
 * copies the item's name, date, description and price into that holder's text views.
 */
package com.talvovan.exam.page.order.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talvovan.base.adapter.BaseItemClickRecyclerAdapter
import com.talvovan.base.utils.removeLastZero
import com.talvovan.base.weight.FontTextView
import com.talvovan.exam.R
import com.talvovan.exam.entity.OrderItem

class OrderListAdapter(mContext: Context, data: ArrayList<OrderItem>) :
    BaseItemClickRecyclerAdapter<OrderItem, OrderListAdapter.OrderListHolder>(mContext, data) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderListHolder {
        // Passing parent with attachToRoot false gives the row the parent's layout params but
        // leaves attaching the view to RecyclerView.
        return OrderListHolder(LayoutInflater.from(mContext).inflate(R.layout.item_order_list, parent, false))
    }

    override fun onItemBindViewHolder(holder: OrderListHolder, position: Int) {
        val item = mData[position]
        holder.tvTitle.text = item.name
        holder.tvDate.text = item.date
        holder.tvDesc.text = item.desc
        // A null price gives null text, which a TextView shows as empty.
        holder.tvPrice.text = item.price?.removeLastZero()

    }

    inner class OrderListHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Each view is looked up once per holder, on first access, and then cached; NONE skips
         * locking, so these properties should only be touched from one thread.
         */
        val tvTitle by lazy(LazyThreadSafetyMode.NONE) {
            view.findViewById<TextView>(R.id.tv_title)
        }
        val tvDesc by lazy(LazyThreadSafetyMode.NONE) {
            view.findViewById<TextView>(R.id.tv_desc)
        }
        val tvDate by lazy(LazyThreadSafetyMode.NONE) {
            view.findViewById<TextView>(R.id.tv_date)
        }
        val tvFlag by lazy(LazyThreadSafetyMode.NONE) {
            view.findViewById<TextView>(R.id.tv_goods_flag)
        }
        val tvPrice by lazy(LazyThreadSafetyMode.NONE) {
            view.findViewById<FontTextView>(R.id.tv_price)
        }

    }
}
