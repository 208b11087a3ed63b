/*
 * Keeps one chosen position on top of the click adapter and passes isChoose to each bind. A click
 * goes through onItemClick to choose, which swaps the index, rebinds all rows with
 * notifyDataSetChanged and then reports the old and new items to the listener. silentChoose does
 * the same without the report.
 */
package com.talvovan.base.adapter

import android.content.Context
import androidx.recyclerview.widget.RecyclerView

abstract class BaseItemChooseRecyclerAdapter<T, VH : RecyclerView.ViewHolder>(
    mContext: Context,
    data: ArrayList<T>
) : BaseItemClickRecyclerAdapter<T, VH>(mContext, data) {
    private var defaultChoose: Int = 0
    /**
     * Starts at 0 before any setter runs; setDefaultChoose later changes only the position
     * resetChoose returns to, not this value.
     */
    private var currentChoose: Int = defaultChoose
    private var onItemChooseListener: ((oldBean: T?, oldPosition: Int, newBean: T?, newPosition: Int) -> Unit)? =
        null

    override fun onItemBindViewHolder(holder: VH, position: Int) {
        onItemBindViewHolder(holder, position, currentChoose == position)
    }

    abstract fun onItemBindViewHolder(holder: VH, position: Int, isChoose: Boolean)

    override fun onItemClick(bean: T, adapterPosition: Int, holder: VH) {
        choose(adapterPosition)
    }

    fun setDefaultChoose(position: Int) {
        defaultChoose = position
    }

    fun setOnItemChooseListener(listener: (oldBean: T?, oldPosition: Int, newBean: T?, newPosition: Int) -> Unit) {
        onItemChooseListener = listener
    }

    fun choose(position: Int) {
        val oldChoose = currentChoose
        currentChoose = position
        // An index out of range, such as -1 or one past the end, yields a null bean rather than an
        // exception.
        val old = if (checkPosition(oldChoose)) {
            mData[oldChoose]
        } else {
            null
        }
        val new = if (checkPosition(currentChoose)) {
            mData[currentChoose]
        } else {
            null
        }
        notifyDataSetChanged()
        onItemChooseListener?.invoke(old, oldChoose, new, currentChoose)
    }

    fun silentChoose(position: Int) {
        currentChoose = position
        notifyDataSetChanged()
    }

    fun getChoose(): Int {
        return currentChoose
    }

    fun resetChoose() {
        choose(defaultChoose)
    }
}
