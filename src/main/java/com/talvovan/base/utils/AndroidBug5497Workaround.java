/*
 * Resizes the activity's root content child to the height of the window's visible frame, so
 * content shrinks when the soft keyboard covers part of the screen. The constructor finds the
 * first child of android.R.id.content, caches its layout params and the system status bar height,
 * and registers a global layout listener. On each layout pass the listener measures the visible
 * frame and sets a new height only when it changed. onResume runs the same check by hand.
 */
package com.talvovan.base.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 监听布局变化，将内容视图的高度调整为当前窗口可见区域的高度（软键盘弹出时生效）
 */

public class AndroidBug5497Workaround {

    public static final String TAG = "AndroidBug5497Workaroun";

    public final View mChildOfContent;

    public int usableHeightPrevious;

    public final FrameLayout.LayoutParams frameLayoutParams;

    public boolean hasStatusBar;

    public final int statusBarHeight;

    public AndroidBug5497Workaround(Activity activity, boolean hasStatusBar) {

        this.hasStatusBar = hasStatusBar;

        // Looks up the platform's own status_bar_height dimension, which is used when the window
        // draws without a status bar.
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");

        statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);

        FrameLayout content = activity.findViewById(android.R.id.content);

        mChildOfContent = content.getChildAt(0);

        // Fires on every layout pass of the view tree; possiblyResizeChildOfContent filters out
        // passes where the visible height did not change.
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(this::possiblyResizeChildOfContent);

        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
    }

    /**
     * 当前窗口可见区域高度
     */
    private int computeUsableHeight() {

        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        return (r.bottom - r.top);
    }

    private void possiblyResizeChildOfContent() {

        int y = computeUsableHeight();

        if (y != usableHeightPrevious) {

            // 当前界面可视区域大小
            if (hasStatusBar) {
                frameLayoutParams.height = y;
            } else {
                // Without a status bar the visible frame excludes that strip, so its height is
                // added back, e.g. frame top 72, bottom 1800 gives y 1728, and with
                // statusBarHeight 72 the child gets 1800.
                frameLayoutParams.height = y + statusBarHeight;
            }

            mChildOfContent.requestLayout();

            // Starts at 0, so the first layout pass always applies a height; later passes return
            // early unless the keyboard or window size changes.
            usableHeightPrevious = y;
        }
    }

    public void onResume() {

        this.possiblyResizeChildOfContent();

    }
}
