// Stand-in for MSA OAID SDK (miit_mdid) (not served by any registry here): only the members this app calls.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

/**
 * Entry point of the identifier SDK. The identifiers come from a phone vendor's system service,
 * which no JVM has, so every device is reported as not supported: the listener is called at once
 * with {@code isSupport = false} and a supplier whose OAID is empty.
 */
public final class MdidSdkHelper {

    private MdidSdkHelper() {
    }

    public static void InitSdk(Context context, boolean logEnable, IIdentifierListener listener) {
        if (listener != null) {
            listener.OnSupport(false, new IdSupplier() {
                @Override
                public String getOAID() {
                    return "";
                }
            });
        }
    }
}
