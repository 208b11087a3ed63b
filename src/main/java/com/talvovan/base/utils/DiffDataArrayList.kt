/*
 * Holds a list's current and previous contents and reports changes in one of two ways.
 * updateDataForChange only swaps the contents. updateDataForDiff swaps the contents, then hands a
 * DiffUtil computation over copies of both lists to runInBack together with the caller's callback.
 * Subclasses supply identity through getItemKey and content equality through cEquals.
 */
package com.talvovan.base.utils

import androidx.recyclerview.widget.DiffUtil

/**
 * list 数据源
 * 1·> 可以替换对象比较,也可以使用差量比较
 */
abstract class DiffDataArrayList<T> {
    /**
     * Current contents. oldList holds the previous contents, snapshotted by pushData (after
     * updateDataForChange, only those still in list).
     */
    val list: ArrayList<T> = arrayListOf()
    private val oldList: ArrayList<T> = arrayListOf()

    /**
     * 唯一向 list 填充数据的方法
     */
    private fun pushData(data: ArrayList<T>) {
        // The old contents are snapshotted before list is cleared; reversing this order would
        // leave oldList empty.
        oldList.clear()
        oldList.addAll(list)
        list.clear()
        list.addAll(data)
    }

    val isEmptyData: Boolean get() = list.isEmpty()


    abstract fun cEquals(oldItem: T, newItem: T): Boolean
    abstract fun getItemKey(item: T): String?

    /**
     * 更新数据源,对象比较
     */
    fun updateDataForChange(data: ArrayList<T>) {
        pushData(data)
        // After this, oldList keeps only the previous items that are also in the new list,
        // compared with equals.
        oldList.retainAll(list)
    }

    /**
     * 更新数据源,差量比较
     */
    fun updateDataForDiff(data: ArrayList<T>, callback: (DiffUtil.DiffResult) -> Unit) {
        pushData(data)
        // Copies taken now, so a later update does not change what this diff compares.
        val oldList = ArrayList(oldList)
        val list = ArrayList(list)
        runInBack({
            return@runInBack DiffUtil.calculateDiff(object : DiffUtil.Callback() {
                override fun areItemsTheSame(
                    oldItemPosition: Int,
                    newItemPosition: Int
                ): Boolean {
                    // Positions outside either list count as different items. Two null keys
                    // compare equal, so items without keys match each other.
                    return if (oldItemPosition >= 0 && oldList.size > oldItemPosition && newItemPosition >= 0 && list.size > newItemPosition) {
                        getItemKey(oldList[oldItemPosition]) == getItemKey(list[newItemPosition])
                    } else false
                }

                override fun getOldListSize(): Int {
                    return oldList.size
                }

                override fun getNewListSize(): Int {
                    return list.size
                }

                override fun areContentsTheSame(
                    oldItemPosition: Int,
                    newItemPosition: Int
                ): Boolean {
                    // DiffUtil calls this only for pairs that areItemsTheSame accepted, so cEquals
                    // decides whether a matched item needs rebinding.
                    val oldData = oldList[oldItemPosition]
                    val newData = list[newItemPosition]
                    return cEquals(oldData, newData)
                }
            })
        }, callback)
    }
}
