// Stand-in for Getui push SDK (not served by any registry here): only the members this app calls.
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The SDK's long-lived connection service, which the app subclasses and declares in its manifest.
 * There is no push server to hold a connection to, so this service does nothing and is not bound.
 */
public class PushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
