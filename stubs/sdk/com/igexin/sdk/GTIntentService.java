// Stand-in for Getui push SDK (not served by any registry here): only the members this app calls.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

/**
 * Base class of the app's push receiver service. The app declares its subclass in the manifest;
 * {@link PushManager} finds it there and hands it the client id and the messages it delivers
 * (see {@link PushManager} for the delivery path). Every callback is a no-op unless overridden.
 */
public abstract class GTIntentService extends Service {

    public GTIntentService() {
    }

    /** Used by {@link PushManager} to give an instance it created its context. */
    final void attachForDelivery(Context context) {
        attachBaseContext(context);
        onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onReceiveServicePid(Context context, int pid) {
    }

    public void onReceiveClientId(Context context, String clientid) {
    }

    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
    }

    public void onReceiveOnlineState(Context context, boolean online) {
    }

    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
    }

    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
    }

    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
    }
}
