// Stand-in for Shanyan one-key sign-in SDK (not served by any registry here): only the members this app calls.
package com.chuanglan.shanyan_sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.LoginAuthListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One-key sign-in manager.
 *
 * <p>There is no carrier gateway here, so the device's own number is a setting: the Java system
 * property {@value #MOBILE_PROPERTY} (unset by default), read on every call.
 * <ul>
 *   <li>{@link #init} always answers {@link #CODE_INIT_OK} (1022).</li>
 *   <li>{@link #getPhoneInfo} answers 1022 with the masked number, the one operator and its terms
 *   name when the number is set, and {@link #CODE_FAILED} (1023) with an error description when
 *   it is not.</li>
 *   <li>{@link #loginAuth} answers {@link #CODE_AUTH_OK} (1000) with
 *   {@code {"token":"carrier-token:<mobile>"}} when the number is set, 1023 otherwise. The
 *   backend stand-in resolves that token back to the number.</li>
 * </ul>
 * Every listener is called on the Android main looper.
 */
public class OneKeyLoginManager {

    /** System property holding this device's number; unset means "no SIM / no carrier data". */
    public static final String MOBILE_PROPERTY = "stub.shanyan.mobile";

    private static final String TAG = "OneKeyLoginManager";
    private static final int CODE_AUTH_OK = 1000;
    private static final int CODE_INIT_OK = 1022;
    private static final int CODE_FAILED = 1023;
    /** The one operator this stand-in reports, whatever the number. */
    private static final String OPERATOR = "STAND_IN";
    /** Name of that operator's terms; there is no address behind it. */
    private static final String PROTOCOL_NAME = "本机号码认证条款";

    private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean debug;
    private volatile int preLoginTimeoutSeconds = 4;

    private OneKeyLoginManager() {
    }

    public static OneKeyLoginManager getInstance() {
        return INSTANCE;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setTimeOutForPreLogin(int seconds) {
        this.preLoginTimeoutSeconds = seconds;
    }

    public void init(Context context, String appId, final InitListener listener) {
        log("init appId=" + appId);
        final String result = describe(0, "init ok", "appId=" + appId);
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.getInitStatus(CODE_INIT_OK, result);
                }
            }
        });
    }

    public void getPhoneInfo(final GetPhoneInfoListener listener) {
        final String mobile = deviceMobile();
        final int code = mobile == null ? CODE_FAILED : CODE_INIT_OK;
        final String result = mobile == null ? noNumber("getPhoneInfo") : phoneInfo(mobile);
        log("getPhoneInfo (timeout " + preLoginTimeoutSeconds + "s) -> " + code + " " + result);
        post(() -> {
            if (listener != null) {
                listener.getPhoneInfoStatus(code, result);
            }
        });
    }

    public void loginAuth(final LoginAuthListener listener) {
        final String mobile = deviceMobile();
        final int code = mobile == null ? CODE_FAILED : CODE_AUTH_OK;
        final String result = mobile == null ? noNumber("loginAuth") : authToken(mobile);
        log("loginAuth -> " + code);
        post(() -> {
            if (listener != null) {
                listener.getLoginTokenStatus(code, result);
            }
        });
    }

    private static String noNumber(String call) {
        return describe(CODE_FAILED, "no mobile number available on this device", call + "() failed: no carrier data");
    }

    private static String authToken(String mobile) {
        return describe(0, "auth ok", "auth ok", "token", "carrier-token:" + mobile);
    }

    private static String deviceMobile() {
        String mobile = System.getProperty(MOBILE_PROPERTY);
        if (mobile == null) {
            return null;
        }
        mobile = mobile.trim();
        return mobile.isEmpty() ? null : mobile;
    }

    private static String phoneInfo(String mobile) {
        return describe(0, "prefetch ok", "prefetch ok",
                "number", mask(mobile), "telecom", OPERATOR, "protocolName", PROTOCOL_NAME);
    }

    /** Keeps the first three and the last four digits: 13812345678 becomes 138****5678. */
    private static String mask(String mobile) {
        if (mobile.length() < 8) {
            return mobile;
        }
        StringBuilder sb = new StringBuilder(mobile.substring(0, 3));
        for (int i = 3; i < mobile.length() - 4; i++) {
            sb.append('*');
        }
        return sb.append(mobile.substring(mobile.length() - 4)).toString();
    }

    /** The result JSON: innerCode, innerDesc and message, then the fields given as name-value pairs. */
    private static String describe(int innerCode, String innerDesc, String message, String... fields) {
        JSONObject json = new JSONObject();
        try {
            json.put("innerCode", innerCode);
            json.put("innerDesc", innerDesc);
            json.put("message", message);
            for (int i = 0; i + 1 < fields.length; i += 2) {
                json.put(fields[i], fields[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }

    private void post(Runnable r) {
        mainHandler.post(r);
    }

    private void log(String msg) {
        if (debug) {
            Log.d(TAG, msg);
        }
    }
}
