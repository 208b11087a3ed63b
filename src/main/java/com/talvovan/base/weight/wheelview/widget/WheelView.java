package com.talvovan.base.weight.wheelview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical scrolling picker over a list of items (built on NumberPicker); an item shows as its
 * toString().
 */
public class WheelView extends NumberPicker {

    private List<?> data = new ArrayList<>();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.numberPickerStyle);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Items are picked by scrolling only, never typed.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setWrapSelectorWheel(false);
        if (isInEditMode()) {
            setData(generateItems());
        }
    }

    /**
     * Sample items shown in the layout editor.
     */
    public List<?> generateItems() {
        List<String> items = new ArrayList<>();
        for (int i = 1; i <= 5; i++)
            items.add("item" + i);
        return items;
    }

    public void setData(List<?> data) {
        this.data = data == null ? new ArrayList<>() : data;
        // The old labels are dropped first: NumberPicker rejects a label array shorter than its
        // value range.
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(Math.max(this.data.size() - 1, 0));
        if (!this.data.isEmpty()) {
            String[] labels = new String[this.data.size()];
            for (int i = 0; i < labels.length; i++)
                labels[i] = String.valueOf(this.data.get(i));
            setDisplayedValues(labels);
        }
        setWrapSelectorWheel(false);
    }

    /**
     * The selected item, or null when there is no data.
     */
    public Object getCurrentItem() {
        return data.isEmpty() ? null : data.get(getValue());
    }

    /**
     * Selects the item equal to the given one; nothing changes if it is not in the data.
     */
    public void setDefaultValue(Object item) {
        int position = data.indexOf(item);
        if (position >= 0)
            setValue(position);
    }
}
