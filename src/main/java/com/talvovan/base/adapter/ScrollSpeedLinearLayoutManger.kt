/*
 * Replaces the default smooth scroll of a linear RecyclerView layout with one whose speed comes
 * from a constructor value. Each call builds a fresh scroller, gives it the target position and
 * starts it.
 */
package com.talvovan.base.adapter

import android.content.Context
import android.graphics.PointF
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

class ScrollSpeedLinearLayoutManger(context: Context?, val millisecondsPerInch: Float = 0.15F) : LinearLayoutManager(context){


    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?, position: Int) {
        val linearSmoothScroller: LinearSmoothScroller =
            object : LinearSmoothScroller(recyclerView.context) {
                /**
                 * 设置将目标View滚动到第一个可见项上方,最后一个可见项下方,还是它已经可见.
                 *
                 * @return SNAP_TO_START     -1,   //将滚动到第一个可见项上面
                 * SNAP_TO_END     1,    //到达最后一个可见项的下面
                 * SNAP_TO_ANY     0,    //仅在不可见时滚动
                 */
                override fun getHorizontalSnapPreference(): Int {
                    // Only horizontal scrolls pin the target to the start edge. Vertical alignment
                    // keeps the scroller's own rule.
                    return SNAP_TO_START
                }


                /**
                 * 返回滚动的速度,这个数值越大,滚动越慢
                 */
                override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
                    // The value is really milliseconds per density-independent pixel. With the
                    // default 0.15 on a density-2 screen, each pixel costs 0.075 ms, so 1000 px of
                    // travel takes about 75 ms. Larger values scroll slower.
                    return millisecondsPerInch / displayMetrics.density
                }


                override fun computeScrollVectorForPosition(targetPosition: Int): PointF? {
                    // Direction comes from the enclosing layout manager, so it follows that
                    // manager's orientation and reverse-layout setting.
                    return this@ScrollSpeedLinearLayoutManger.computeScrollVectorForPosition(
                        targetPosition
                    )
                }
            }
        linearSmoothScroller.targetPosition = position
        startSmoothScroll(linearSmoothScroller)
    }
}
