/*
 * Lays out children as a grid of equal cells, filled left to right and wrapped into rows.
 * onMeasure must run first: it derives cellWidth from the given width, column count and column
 * padding, counts rows, measures every child at exactly one cell and sizes the grid; onLayout then
 * places children with that cellWidth and the attribute-supplied height and paddings.
 */
package com.talvovan.exam.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.talvovan.exam.R

class GridDoubleEndedLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
): ViewGroup(context, attrs, defStyleAttr) {

    private var column: Int = 0
    private var columnPadding: Int = 0
    private var rowPadding: Int = 0
    private var row: Int = 0
    private var cellWidth: Int = 0
    private var cellHeight: Int = 0
    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.GridDoubleEndedLayout)
        // Column defaults to 3, and the others default to 0.
        column = typedArray.getInt(R.styleable.GridDoubleEndedLayout_gdel_column,3)
        columnPadding = typedArray.getDimensionPixelSize(R.styleable.GridDoubleEndedLayout_gdel_column_padding,0)
        rowPadding = typedArray.getDimensionPixelSize(R.styleable.GridDoubleEndedLayout_gdel_row_padding,0)
        cellHeight = typedArray.getDimensionPixelSize(R.styleable.GridDoubleEndedLayout_gdel_cell_height,0)
        typedArray.recycle()

    }


    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val childCount = childCount
        var left = 0
        var top = 0
        for (index in 0 until childCount) {
            val childView = getChildAt(index)
            val right:Int
            val bottom:Int

            // Wraps when the next cell would pass the right edge; with width 1000, cellWidth 320
            // and padding 20, cells start at 0, 340 and 680, and the fourth at 1020 wraps.
            if(left+cellWidth>width){
                left = 0
                top += cellHeight+rowPadding
                right = cellWidth+left
                bottom = top+cellHeight
            }else{
                right = cellWidth+left
                bottom = top+cellHeight
            }

            childView.layout(left, top, right, bottom)

            left += cellWidth+columnPadding

        }
    }
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        // Example: width 1000, 3 columns and padding 20 give (1000 - 40) / 3 = 320; integer
        // division drops any remainder.
        val cellWidthSpec = (width - (column - 1) * columnPadding) / column
        cellWidth = cellWidthSpec
        val cellWidthSpec2 = MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY)
        val childCount = childCount
        val rows = childCount / column
        val left = childCount % column
        // 7 children in 3 columns give 2 full rows plus 1 for the remainder, so 3.
        row = rows + if (left > 0) 1 else 0
        val cellHeightSpec = MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY)
        for (i in 0 until childCount) {
            val child: View = getChildAt(i)
            child.measure(cellWidthSpec2, cellHeightSpec)
        }
        // The width is rebuilt from the cells, so it can fall short of the given width by the
        // division remainder.
        val viewWidth = cellWidth * column + columnPadding * (column - 1)
        // Padding counts only between rows; with no children row is 0 and coerceAtLeast keeps the
        // height at 0.
        val viewHeight = cellHeight * row + rowPadding * (row - 1).coerceAtLeast(0)
        setMeasuredDimension(viewWidth, viewHeight)
    }
}
