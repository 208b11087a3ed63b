/*
 * Holds the context and the backing ArrayList for its subclasses and reports emptiness after every
 * adapter notification. The observer registered on itself calls the data-change listener with
 * mData.isEmpty() for a full change and for every ranged change, insert, move or removal. Editing
 * mData without a notify call reports nothing.
 */
package com.talvovan.base.adapter

import android.content.Context
import androidx.recyclerview.widget.RecyclerView

abstract class BaseRecyclerAdapter<T, VH : RecyclerView.ViewHolder>(
    var mContext: Context,
    var mData: ArrayList<T>
) : RecyclerView.Adapter<VH>() {
    init {
        // The observer reads onDataChangeListener only when notified, so declaring that field
        // after this init block leaves no gap.
        registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                super.onChanged()
                onDataChangeListener?.invoke(mData.isEmpty())
            }

            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
                super.onItemRangeChanged(positionStart, itemCount)
                onDataChangeListener?.invoke(mData.isEmpty())
            }

            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                super.onItemRangeInserted(positionStart, itemCount)
                onDataChangeListener?.invoke(mData.isEmpty())
            }

            override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
                super.onItemRangeMoved(fromPosition, toPosition, itemCount)
                onDataChangeListener?.invoke(mData.isEmpty())
            }

            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
                super.onItemRangeRemoved(positionStart, itemCount)
                onDataChangeListener?.invoke(mData.isEmpty())
            }
        })
    }

    private var onDataChangeListener: ((isEmpty: Boolean) -> Unit)? = null

    fun setOnDataChangeListener(listener: (isEmpty: Boolean) -> Unit) {
        onDataChangeListener = listener
    }

    /**
     * True only for 0 until size: with three items, -1 and 3 both fail.
     */
    fun checkPosition(position: Int): Boolean = position >= 0 && itemCount > position

    override fun getItemCount(): Int = mData.size
}
