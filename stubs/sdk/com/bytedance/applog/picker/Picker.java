// Stand-in for ByteDance AppLog (DataRangers) SDK (not served by any registry here): only the members this app calls.
package com.bytedance.applog.picker;

import android.content.Context;

import com.bytedance.applog.InitConfig;

/**
 * The vendor's on-screen event picker (for defining events visually). There is no picker console
 * here, so it does nothing with what it is built with.
 */
public class Picker {

    public Picker(Context context, InitConfig config) {
    }
}
