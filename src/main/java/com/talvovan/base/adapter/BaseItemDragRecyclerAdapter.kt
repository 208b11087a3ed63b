/*
 * Adds drag-to-reorder to the click adapter through a lazily built ItemTouchHelper. Dragging never
 * starts by itself: a long-click listener set in init calls startDrag, and only after
 * attachRecyclerView has stored a RecyclerView. During the drag, onMove reorders mData and
 * notifies the move, and onChildDraw keeps the item inside the list. The start and end of the
 * interaction are reported through onItemDragStart and onItemDragEnd.
 */
package com.talvovan.base.adapter

import android.content.Context
import android.graphics.Canvas
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import java.util.Collections

abstract class BaseItemDragRecyclerAdapter<T, VH : RecyclerView.ViewHolder>(
    mContext: Context,
    data: ArrayList<T>
) : BaseItemClickRecyclerAdapter<T, VH>(mContext, data) {

    private var recyclerView: RecyclerView? = null

    private val dragHelper: ItemTouchHelper by lazy {
        val itemTouchHelperCallback = object : ItemTouchHelperCallbackAdapter() {
            // Off so the long press is handled by the click adapter's listener instead, which
            // calls startDrag itself.
            override fun isLongPressDragEnabled(): Boolean = false
            // 拖动选中
            override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
                super.onSelectedChanged(viewHolder, actionState)
                // Any non-idle state counts as a drag start; the swipe flags below are 0, so a
                // swipe never triggers it.
                if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder != null) {
                    try {
                        onItemDragStart(viewHolder as VH)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
            }

            override fun getMovementFlags(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder
            ): Int {
                val layoutManager = recyclerView.layoutManager
                // Grids can move items in all four directions and other layouts only up and down;
                // the second argument of 0 turns swiping off.
                return if (layoutManager is GridLayoutManager || layoutManager is StaggeredGridLayoutManager) {
                    // 表格布局

                    ItemTouchHelper.Callback.makeMovementFlags(
                        ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT,
                        0
                    )
                } else {
                    // 其他布局

                    ItemTouchHelper.Callback.makeMovementFlags(
                        ItemTouchHelper.UP or ItemTouchHelper.DOWN,
                        0
                    )
                }
            }

            override fun onChildDraw(
                c: Canvas,
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                dX: Float,
                dY: Float,
                actionState: Int,
                isCurrentlyActive: Boolean
            ) {
                val itemView = viewHolder.itemView
                var clampedDY = dY
                var clampedDX = dX
                if ((itemView.top + dY) < 0) {
                    clampedDY = 0f
                } else if ((itemView.top + dY) + itemView.height > recyclerView.height) {
                    clampedDY = ((recyclerView.height - itemView.height) - itemView.top).toFloat()
                }
                if (itemView.left + dX < 0) {
                    clampedDX = 0f
                } else if (itemView.left + dX + itemView.width > recyclerView.width) {
                    clampedDX = (recyclerView.width - itemView.width - itemView.left).toFloat()
                }
                super.onChildDraw(c, recyclerView, viewHolder, clampedDX, clampedDY, actionState, isCurrentlyActive)
            }

            // 拖动中
            override fun onMove(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean {
                val fromPosition = viewHolder.adapterPosition
                val toPosition = target.adapterPosition
                // Adjacent swaps move the dragged bean to toPosition and shift the beans in
                // between by one: from 1 to 4 swaps 1-2, 2-3, 3-4.
                if (fromPosition != toPosition) {
                    if (fromPosition < toPosition) {
                        // 向后移动
                        (fromPosition until toPosition).forEach {
                            Collections.swap(mData, it, it + 1)
                        }
                    } else if (fromPosition >= toPosition + 1) {
                        // 向前移动
                        for (i in fromPosition downTo toPosition + 1) {
                            Collections.swap(mData, i, i - 1)
                        }
                    }
                    notifyItemMoved(fromPosition, toPosition)
                }
                // Always true, telling the helper the holder now sits at the target's position.
                return true
            }

            // 拖动结束
            override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
                // Runs once the interaction and its settle animation are over, which is when
                // onItemDragEnd is reported.
                super.clearView(recyclerView, viewHolder)
                try {
                    onItemDragEnd(viewHolder as VH)
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
        }
        ItemTouchHelper(itemTouchHelperCallback)
    }

    init {
        // Replacing this listener through setOnItemLongClickListener removes the only path that
        // starts a drag.
        setOnItemLongClickListener { _: T, _, holder: VH ->
            recyclerView?.let {
                // 开始拖动
                dragHelper.startDrag(holder)
            }
        }
    }

    abstract fun onItemDragStart(holder: VH)

    abstract fun onItemDragEnd(holder: VH)

    /**
     * Passing null detaches the helper and clears the stored view, so long clicks stop starting
     * drags.
     */
    fun attachRecyclerView(recyclerView: RecyclerView?) {
        this.recyclerView = recyclerView
        dragHelper.attachToRecyclerView(recyclerView)
    }
}
