/*
 * Splits spacePx between neighbouring cells by column, so every column gives up the same total
 * width.
 */
package com.talvovan.base.utils

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Equal gaps of spacePx between the cells of a grid, none on the outer edges.
 */
class GridSpaceItemDecoration(private val spacePx: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val spanCount = (parent.layoutManager as? GridLayoutManager)?.spanCount ?: 1
        val position = parent.getChildAdapterPosition(view)
        // NO_POSITION (-1), for example on a view that is being removed, gets no offsets.
        if (position < 0) return
        val column = position % spanCount
        // Example: spacePx 30 with 3 columns gives left/right of 0/20, 10/10 and 20/0, so each gap
        // is 30. The calculation assumes each item takes one span.
        outRect.left = column * spacePx / spanCount
        outRect.right = spacePx - (column + 1) * spacePx / spanCount
        if (position >= spanCount) outRect.top = spacePx
    }
}
