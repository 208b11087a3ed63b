/*
 * Sets the typeface in both the measure and draw passes, so the text widths used for layout match
 * the glyphs drawn.
 */
package com.talvovan.base.utils;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Draws the text it covers in the given typeface.
 */
public class MyTypefaceSpan extends MetricAffectingSpan {

    private final Typeface typeface;

    /**
     * A null typeface makes the paint fall back to its default.
     */
    public MyTypefaceSpan(Typeface typeface) {
        this.typeface = typeface;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setTypeface(typeface);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        paint.setTypeface(typeface);
    }
}
