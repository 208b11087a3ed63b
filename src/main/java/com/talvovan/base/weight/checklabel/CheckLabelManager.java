/*
 * Keeps one CheckLabelView in a list checked at a time, like a radio group. init registers the
 * manager as both the check listener and the click listener of each child, then checks the first
 * child. After that, a click checks a child, or unchecks it when cancelable is set.
 * setCheckedWithListener calls back into onCheckedChanged, which unchecks the other children and
 * stores the new index in currentPosition. The list must be set before init, because
 * setCurrentPosition and cancelAllCheck depend on the listeners that init installs.
 */
package com.talvovan.base.weight.checklabel;

import android.view.View;

import com.bytedance.applog.tracker.Tracker;

import java.util.ArrayList;
import java.util.List;

/**
 * 用来管理具有选中效果的checkLabelView
 */
public class CheckLabelManager implements CheckLabelView.OnCheckedChangeListener, View.OnClickListener {

    public List<CheckLabelView> checkChildList = new ArrayList<>();
    /**
     * -1 means no child is checked.
     */
    public int currentPosition = -1;
    public OnItemClickListener onItemClickListener = null;
    public OnCheckPositionChangeListener onCheckPositionChangeListener = null;
    public boolean cancelable = false;

    @Override
    public void onCheckedChanged(CheckLabelView checkView, boolean isChecked) {
        // The other children are unchecked with plain setChecked, so their listeners do not fire
        // again. The position listener is told only when the index changes; for example, checking
        // index 2 again while at 2 gives no call.
        if (isChecked) {
            final int count = checkChildList.size();
            for (int i = 0; i < count; i++) {
                CheckLabelView containerChild = checkChildList.get(i);
                if (containerChild != checkView) {
                    containerChild.setChecked(false);
                } else {
                    int oldPosition = currentPosition;
                    currentPosition = i;
                    if (oldPosition != currentPosition && onCheckPositionChangeListener != null) {
                        onCheckPositionChangeListener.onCheckPositionChanged(this, oldPosition, i);
                    }
                }
            }
        } else {
            // Any uncheck notification resets the position to -1 without telling the position
            // listener.
            currentPosition = -1;
        }
    }

    @Override
    public void onClick(View v) {
        Tracker.onClick(v);
        if (!(v instanceof CheckLabelView)) {
            return;
        }
        CheckLabelView child = (CheckLabelView) v;

        // An unchecked child is always checked. A checked child is unchecked only when cancelable
        // is set; otherwise the click changes nothing, but the item listener still fires.
        if (!child.isChecked()) {
            child.setCheckedWithListener(true);
        } else if (isCancelable() && child.isChecked()) {
            child.setCheckedWithListener(false);
        }
        if (onItemClickListener != null) {
            onItemClickListener.onCheckLabelItemClick(child);
        }
    }

    private void initCheckChild() {
        if (checkChildList == null) {
            return;
        }
        final int childCount = checkChildList.size();
        for (int i = 0; i < childCount; i++) {
            CheckLabelView child = checkChildList.get(i);
            child.setOnCheckedChangeListener(this);
            child.setOnClickListener(this);
        }
        if (childCount > 0) {
            // Checking index 0 through the listener sets currentPosition to 0 and reports a change
            // from -1 to 0.
            checkChildList.get(0).setCheckedWithListener(true);
        }
    }

    /**
     * manager 初始化
     */
    public void init() {
        initCheckChild();
    }

    public void setOnCheckPositionListener(OnCheckPositionChangeListener onCheckPositionChangeListener) {
        this.onCheckPositionChangeListener = onCheckPositionChangeListener;
    }

    public void setCurrentPosition(int currentPosition) {
        // Returns early when the index is already the checked one. Otherwise, checking through the
        // listener lets onCheckedChanged uncheck the rest and update currentPosition.
        if (checkChildList == null || currentPosition >= checkChildList.size() || currentPosition == this.currentPosition) {
            return;
        }
        checkChildList.get(currentPosition).setCheckedWithListener(true);
    }

    public void cancelAllCheck() {
        if (currentPosition != -1) {
            // The uncheck callback already resets currentPosition. The assignment below still
            // clears it when no listener is registered.
            checkChildList.get(currentPosition).setCheckedWithListener(false);
        }
        currentPosition = -1;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public List<CheckLabelView> getCheckChildList() {
        return checkChildList;
    }

    public void setCheckChildList(List<CheckLabelView> checkChildList) {
        this.checkChildList = checkChildList;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    /**
     * 是否允许以当前选中为 0 状态
     *
     * @param cancelable
     */
    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        /**
         * @param label current label
         */
        void onCheckLabelItemClick(CheckLabelView label);
    }

    public interface OnCheckPositionChangeListener {
        /**
         * @param manager     用来管理的checkLabel
         * @param lastCheckId 上一个被选中的 position
         * @param currentId   当前被选中的 position
         */
        void onCheckPositionChanged(CheckLabelManager manager, int lastCheckId, int currentId);
    }
}
