/*
 * A horizontal row of star images that shows a level as a count of filled stars and, when
 * editable, lets the user set it by touching or dragging. The constructor reads options from XML
 * attributes, then init builds one ImageView per level and applies the default level. changeLevel
 * repaints every star and notifies the listener with the new and previous level.
 * dispatchTouchEvent maps the touch x position to a level and passes it to changeLevel.
 */
package com.talvovan.exam.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvovan.exam.R;

public class StarLevelBar extends LinearLayout {
    public static final int DEFAULT_FILL_RES = R.mipmap.icon_star_fill;
    public static final int DEFAULT_EMPTY_RES = R.mipmap.icon_star_empty;
    public static final int DEFAULT_MAX_LEVEL = 5;
    public static final int DEFAULT_LEVEL = 5;
    public static final boolean DEFAULT_EDITABLE = true;

    public int fillRes = DEFAULT_FILL_RES;//点亮状态资源文件
    public int emptyRes = DEFAULT_EMPTY_RES;//未点亮状态资源文件
    public int maxLevel = DEFAULT_MAX_LEVEL;
    public int defaultLevel = DEFAULT_LEVEL;
    public boolean editable = DEFAULT_EDITABLE;//是否可以编辑
    /**
     * Level passed to the previous changeLevel call, starting at 0; handed to the listener as the
     * previous level.
     */
    public int lastLevel;

    @Nullable
    public OnStarLevelChangeListener onStarLevelChangeListener = null;

    public StarLevelBar(@NonNull Context context) {
        this(context, null);
    }

    public StarLevelBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StarLevelBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With null attrs nothing is read, so every option keeps its DEFAULT_ value.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.StarLevelBar);
            fillRes = typedArray.getResourceId(R.styleable.StarLevelBar_star_fill_drawable, DEFAULT_FILL_RES);
            emptyRes = typedArray.getResourceId(R.styleable.StarLevelBar_star_empty_drawable, DEFAULT_EMPTY_RES);
            maxLevel = typedArray.getInteger(R.styleable.StarLevelBar_star_maxLevel, DEFAULT_MAX_LEVEL);
            defaultLevel = typedArray.getInteger(R.styleable.StarLevelBar_star_default_level, DEFAULT_LEVEL);
            editable = typedArray.getBoolean(R.styleable.StarLevelBar_star_editable, DEFAULT_EDITABLE);
            typedArray.recycle();
        }

        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        // Stars are created only here, so the star count is fixed by maxLevel at construction
        // time.
        for (int i = 0; i < maxLevel; i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // Width 0 with weight 1 gives every star an equal share of the width.
            addView(imageView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // The listener is still null during construction, so this first level is not reported.
        changeLevel(defaultLevel);
    }

    /**
     * 根据索引获取指定的image
     */
    @Nullable
    private ImageView getStar(int index) {
        // Children that are not ImageViews give null and are skipped by changeLevel.
        View view = getChildAt(index);
        if (view instanceof ImageView) {
            return (ImageView) view;
        }
        return null;
    }


    /**
     * 改变等级
     */
    public void changeLevel(int level) {
        // Stars with an index below level are filled: level 3 of 5 fills stars 0, 1 and 2 and
        // empties 3 and 4. A level of 0 or less empties all of them, and one above the child count
        // fills all.
        for (int i = 0; i < getChildCount(); i++) {
            ImageView imageView = getStar(i);
            if (imageView != null)
                imageView.setImageResource(i < level ? fillRes : emptyRes);
        }
        // The listener fires on every call, even when the level is unchanged, as happens for each
        // move inside one star.
        if (onStarLevelChangeListener != null)
            onStarLevelChangeListener.onChange(this, level, lastLevel);
        lastLevel = level;
    }

    public void changeLevel(float level) {
        // Truncates toward zero, so 3.7 shows three stars.
        changeLevel((int) level);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // When not editable, touches go straight to the default dispatch without changing the
        // level.
        if (editable)
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    float evX = event.getX();
                    float width = 1f * getWidth() / maxLevel;

                    // With width 500 and maxLevel 5 each star is 100 px wide. x below 25 gives 0,
                    // x from 25 to 99 gives 1, and x 250 gives 3. A touch past the right edge
                    // yields maxLevel.
                    int level = evX < width / 4 ? 0 : Math.min(maxLevel, (int) (evX / width) + 1);

                    // Runs on every down and move event before the children see it.
                    changeLevel(level);
                    break;
                default:
                    break;
            }
        // The event still reaches the normal dispatch after the level update.
        return super.dispatchTouchEvent(event);
    }

    public void setOnStarLevelChangeListener(OnStarLevelChangeListener onStarLevelChangeListener) {
        this.onStarLevelChangeListener = onStarLevelChangeListener;
    }

    /**
     * 星级改变时的回调
     */
    public interface OnStarLevelChangeListener {
        /**
         * @param level     当前等级
         * @param lastLevel 上一个等级
         */
        void onChange(StarLevelBar starLevelBar, int level, int lastLevel);
    }
}
