/*
 * A wheel view whose items are numbers. setRange fills the inherited WheelView with an evenly
 * stepped list of integers or floats. The generic setData is blocked outside the layout editor, so
 * at runtime numbers can only arrive through setRange, and generateItems supplies sample items for
 * the editor preview.
 */
package com.talvovan.base.weight.wheelview.widget;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

public class NumberWheelView extends WheelView {

    public NumberWheelView(Context context) {
        super(context);
    }

    public NumberWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumberWheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public List<?> generateItems() {
        // Sample data of ten items, 1 through 10, used by setData only in the layout editor.
        List<Integer> result = new ArrayList<>();
        for (int i = 1; i <= 10; i++)
            result.add(i);
        return result;
    }

    @Deprecated
    @Override
    public void setData(List<?> data) {
        // In the layout editor the preview gets the sample items; at runtime any call fails, so
        // data must be set through setRange.
        if (isInEditMode())
            super.setData(generateItems());
        else
            throw new UnsupportedOperationException("Use setRange instead");
    }

    /**
     * Set the spinner data with range.
     *
     * @param from the start value (inclusive)
     * @param to   the end value (inclusive)
     * @param step step
     */
    public void setRange(int from, int to, int step) {
        // The bounds are ordered first, so setRange(10, 0, 5) and setRange(0, 10, 5) both give 0,
        // 5, 10; the upper bound is included only when it falls on a step.
        int start = Math.min(from, to);
        int end = Math.max(from, to);
        // Only a capacity hint for the list: with 0 to 10 and step 5 it is 2, though three items
        // are added.
        int length = (end - start) / step;
        List<Integer> newData = new ArrayList<>(length);
        for (int i = start; i <= end; i += step)
            newData.add(i);
        super.setData(newData);
    }

    public void setRange(float from, float to, float step) {
        float start = Math.min(from, to);
        float end = Math.max(from, to);
        int length = (int) ((end - start) / step);
        List<Float> newData = new ArrayList<>(length);
        for (float i = start; i <= end; i += step)
            newData.add(i);
        super.setData(newData);
    }
}
