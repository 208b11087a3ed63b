/*
 * Edits go into a ConstraintSet copied from the layout, and they reach the children only when
 * commit runs.
 */
package com.talvovan.base.utils

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

/**
 * Changes the constraints of a ConstraintLayout's children: begin(), the changes, commit().
 */
class ConstraintUtil(private val layout: ConstraintLayout) {

    fun begin() = ConstraintBegin(layout)

    class ConstraintBegin(private val layout: ConstraintLayout) {
        // The set is cloned once, at begin(), so constraints changed on the layout after that
        // point are overwritten by this copy on commit.
        private val set = ConstraintSet().apply { clone(layout) }

        // Each edit returns the builder, so calls can be chained up to commit.
        fun clear(id: Int, anchor: Int) = apply { set.clear(id, anchor) }

        fun Top_toTopOf(id: Int, target: Int) =
            apply { set.connect(id, ConstraintSet.TOP, target, ConstraintSet.TOP) }

        fun Top_toBottomOf(id: Int, target: Int) =
            apply { set.connect(id, ConstraintSet.TOP, target, ConstraintSet.BOTTOM) }

        fun setHorizontalBias(id: Int, bias: Float) = apply { set.setHorizontalBias(id, bias) }

        fun setMarginEnd(id: Int, margin: Int) = apply { set.setMargin(id, ConstraintSet.END, margin) }

        fun commit() = set.applyTo(layout)
    }
}
