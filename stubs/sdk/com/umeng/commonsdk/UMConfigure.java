// Stand-in for Umeng common (UMConfigure): the served jar (com.umeng.umsdk:common 9.4.4) can't load
// on a JVM, its classes fail bytecode verification; only the members this app calls.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

/**
 * Umeng statistics set-up. There is no Umeng server here: each call is written to the log, and
 * {@link #isInit()} tells whether {@link #init} has run.
 */
public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;
    public static final int DEVICE_TYPE_BOX = 2;

    private static final String TAG = "UMConfigure";
    private static volatile boolean initialized;

    public static void preInit(Context context, String appkey, String channel) {
        Log.i(TAG, "preInit appkey=" + appkey + " channel=" + channel);
    }

    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
        initialized = true;
        Log.i(TAG, "init appkey=" + appkey + " channel=" + channel + " deviceType=" + deviceType);
    }

    public static boolean isInit() {
        return initialized;
    }
}
