/*
 * Linear layout manager, vertical and not reversed unless told otherwise, that runs each
 * onLayoutChildren pass inside runInCatch instead of calling the linear layout directly.
 */
package com.talvovan.base.adapter

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvovan.base.utils.runInCatch

/**
 * 避免因为layout错误而闪退
 */
class SafeLinearLayoutManager : LinearLayoutManager {
    constructor(context: Context?, orientation: Int = VERTICAL, reverseLayout: Boolean = false) : super(context, orientation, reverseLayout) {}

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        runInCatch {
            super.onLayoutChildren(recycler, state)
        }
    }
}
