/*
 * An empty view that takes the full width its parent offers and a height equal to the status bar
 * height from ResExKt, so placing it in a layout reserves that space.
 */
package com.talvovan.base.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.talvovan.base.utils.ResExKt;

public class StatusBarPaddingView extends View {
    public StatusBarPaddingView(Context context) {
        super(context);
    }

    public StatusBarPaddingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public StatusBarPaddingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height ignores heightMeasureSpec and any layout_height.
        int height = ResExKt.getStatusBarHeight(getContext());
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, height);
    }
}
