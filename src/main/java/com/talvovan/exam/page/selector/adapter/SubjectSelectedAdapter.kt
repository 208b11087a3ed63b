/*
 * Drives a draggable list of SubjectItem views whose state is SELECTED, UNSELECTED, STATION or
 * FLOATING. Adding and removing each take two calls: the start call sets stationIndex and
 * stationState so that one row binds as STATION, and the finish call clears stationState. An add
 * inserts its item at start, and a remove deletes its item at finish. Drag callbacks switch the
 * dragged view to FLOATING and back.
 */
package com.talvovan.exam.page.selector.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.talvovan.base.adapter.BaseItemDragRecyclerAdapter
import com.talvovan.exam.R
import com.talvovan.exam.entity.SubjectItem
import com.talvovan.exam.widget.SubjectItemView

class SubjectSelectedAdapter(mContext: Context, data: ArrayList<SubjectItem>) :
    BaseItemDragRecyclerAdapter<SubjectItem, SubjectSelectedAdapter.SubjectSelectedHolder>(mContext, data) {

    /**
     * stationIndex is not reset on finish, so the bind check depends on stationState being false
     * between operations.
     */
    var stationState = false
    var stationIndex = -1
    /**
     * Updated whenever a holder is bound at the final position.
     */
    var lastHolder: SubjectSelectedHolder? = null

    fun addStationAnimStart(subjectItem: SubjectItem) {
        mData.add(subjectItem)
        // The new item is the last element, so with two existing items stationIndex becomes 2.
        stationIndex = mData.size - 1
        stationState = true
        notifyDataSetChanged()
    }

    fun addStationFinish() {
        stationState = false
        notifyDataSetChanged()
    }

    fun removeStationAnimStart(pos: Int) {
        stationIndex = pos
        stationState = true
        notifyDataSetChanged()
    }

    fun removeStationFinish(subjectItem: SubjectItem, pos: Int) {
        // Removes the first element equal to subjectItem, not the element at stationIndex.
        mData.remove(subjectItem)
        stationState = false
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubjectSelectedHolder {
        return SubjectSelectedHolder(
            LayoutInflater.from(mContext).inflate(
                R.layout.item_selector_subject,
                parent,
                false
            )
        )
    }

    override fun onItemBindViewHolder(holder: SubjectSelectedHolder, position: Int) {
        val subjectItem = mData[position]
        holder.subjectItemView?.param = SubjectItemView.Param(subjectItem.name, subjectItem.selected)
        if (stationState && stationIndex != -1 && holder.adapterPosition == stationIndex) {
            holder.subjectItemView?.changeState(SubjectItemView.UIState.STATION)
        } else if (subjectItem.selected) {
            holder.subjectItemView?.changeState(SubjectItemView.UIState.SELECTED)
        } else {
            holder.subjectItemView?.changeState(SubjectItemView.UIState.UNSELECTED)
        }
        if (holder.adapterPosition == itemCount - 1) {
            lastHolder = holder
        }
    }

    override fun onItemDragEnd(holder: SubjectSelectedHolder) {
        // The holder is set SELECTED at once, and the rebind requested just before then sets every
        // row's state from its data again.
        notifyDataSetChanged()
        holder.subjectItemView?.changeState(SubjectItemView.UIState.SELECTED)
    }

    override fun onItemDragStart(holder: SubjectSelectedHolder) {
        holder.subjectItemView?.changeState(SubjectItemView.UIState.FLOATING)
    }

    inner class SubjectSelectedHolder(view: View) : RecyclerView.ViewHolder(view) {
        var subjectItemView: SubjectItemView? = view.findViewById(R.id.siv_item)
    }
}
