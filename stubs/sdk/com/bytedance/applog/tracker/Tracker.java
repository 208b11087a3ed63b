// Stand-in for ByteDance AppLog (DataRangers) SDK (not served by any registry here): only the members this app calls.
package com.bytedance.applog.tracker;

import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;

/**
 * Hooks the app calls from its click, check and touch handlers for AppLog's automatic tracking.
 * In this stand-in they are no-ops that return normally.
 */
public final class Tracker {

    private Tracker() {
    }

    public static void onClick(View view) {
    }

    public static void onCheckedChanged(CompoundButton button, boolean isChecked) {
    }

    public static void dispatchTouchEvent(MotionEvent event) {
    }
}
