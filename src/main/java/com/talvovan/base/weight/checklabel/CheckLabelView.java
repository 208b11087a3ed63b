/*
 * An abstract checkable view whose subclasses draw the checked and unchecked looks in onChecked
 * and onUnchecked. setChecked only stores the state and calls one of those hooks.
 * setCheckedWithListener also reports the new state to the registered listener, which is how
 * CheckLabelManager learns of changes.
 */
package com.talvovan.base.weight.checklabel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvovan.base.weight.customize.SimpleBaseCustomizeConstraint;

/**
 * 具有选中与取消选中两种类型的 视图
 */
public abstract class CheckLabelView extends SimpleBaseCustomizeConstraint implements Checkable {
    public OnCheckedChangeListener onCheckedChangeListener = null;
    public boolean mChecked;

    public CheckLabelView(@NonNull Context context) {
        super(context);
    }

    public CheckLabelView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckLabelView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void setChecked(boolean mChecked) {
        this.mChecked = mChecked;
        if (mChecked) {
            onChecked();
        } else {
            onUnchecked();
        }
    }

    public abstract void onUnchecked();

    public abstract void onChecked();

    /**
     * The listener is told after the hook has run, even when the state did not actually change.
     */
    public void setCheckedWithListener(boolean checked) {
        setChecked(checked);
        if (onCheckedChangeListener != null) {
            onCheckedChangeListener.onCheckedChanged(this, checked);
        }
    }

    @Override
    public void toggle() {
        // Goes through setChecked, so the hook runs but the listener is not told.
        setChecked(!mChecked);
    }

    public interface OnCheckedChangeListener {
        /**
         * 此处会通知 CheckLabelManager 中的 onCheckedChanged 方法
         * <p>
         * see CheckLabelManager#onCheckedChanged(CheckLabelView, boolean)
         *
         * @param childView
         * @param isChecked
         */
        void onCheckedChanged(CheckLabelView childView, boolean isChecked);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
        this.onCheckedChangeListener = onCheckedChangeListener;
    }

    @Override
    public void inflateView() {

    }
}
