/*
 * Binds each row through the abstract onItemBindViewHolder and attaches click and long-click
 * handlers to its itemView. Each handler first calls the overridable hook and then the listener
 * set from outside. Both get the bean captured at bind time and the holder's adapterPosition read
 * at click time.
 */
package com.talvovan.base.adapter

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.applog.tracker.Tracker

abstract class BaseItemClickRecyclerAdapter<T, VH : RecyclerView.ViewHolder>(
    mContext: Context,
    data: ArrayList<T>
) : BaseRecyclerAdapter<T, VH>(mContext, data) {
    private var onItemClickListener: ((bean: T, adapterPosition: Int, holder: VH) -> Unit)? = null
    private var onItemLongClickListener: ((bean: T, adapterPosition: Int, holder: VH) -> Unit)? = null
    override fun onBindViewHolder(holder: VH, position: Int) {
        val bean = mData[position]
        onItemBindViewHolder(holder, position)
        // Handlers are set again on every bind, so a recycled holder always points at its latest
        // bean.
        holder.itemView.setOnClickListener {
            Tracker.onClick(it)
            onItemClick(bean, holder.adapterPosition, holder)
            onItemClickListener?.invoke(bean, holder.adapterPosition, holder)
        }
        holder.itemView.setOnLongClickListener {
            onItemLongClick(bean, holder.adapterPosition, holder)
            onItemLongClickListener?.invoke(bean, holder.adapterPosition, holder)
            // The long click counts as consumed only while a long-click listener is set.
            onItemLongClickListener != null
        }
    }

    fun setOnItemClickListener(listener: (bean: T, adapterPosition: Int, holder: VH) -> Unit) {
        onItemClickListener = listener
    }

    fun setOnItemLongClickListener(listener: (bean: T, adapterPosition: Int, holder: VH) -> Unit) {
        onItemLongClickListener = listener
    }

    abstract fun onItemBindViewHolder(holder: VH, position: Int)

    open fun onItemClick(bean: T, adapterPosition: Int, holder: VH) {

    }

    open fun onItemLongClick(bean: T, adapterPosition: Int, holder: VH) {

    }
}
