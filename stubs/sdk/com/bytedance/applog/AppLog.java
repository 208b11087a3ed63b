// Stand-in for ByteDance AppLog (DataRangers) SDK (not served by any registry here): only the members this app calls.
package com.bytedance.applog;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Event logging. There is no DataRangers server here: events and profile updates are recorded in
 * memory (the last {@value #MAX_RECORDS}), each with the user id and custom header in force when
 * it was recorded, and can be read back with {@link #getRecordedEvents()}. No device id or session
 * id is ever assigned by a server, so {@link #getDid()} and {@link #getSsid()} stay empty, and A/B
 * values are always the caller's default.
 */
public final class AppLog {

    static final int MAX_RECORDS = 1000;

    private static final Object LOCK = new Object();
    private static final LinkedList<JSONObject> RECORDS = new LinkedList<JSONObject>();
    private static final Map<String, Object> CUSTOM_HEADER = new LinkedHashMap<String, Object>();
    private static InitConfig config;
    private static String userUniqueId;
    private static IHeaderCustomTimelyCallback headerCallback;

    private AppLog() {
    }

    public static void init(Context context, InitConfig config) {
        boolean autoStart;
        synchronized (LOCK) {
            AppLog.config = config;
            autoStart = config != null && config.isAutoStart();
        }
        log("init aid=" + (config == null ? null : config.aid()), null);
        if (autoStart) {
            start();
        }
    }

    public static void start() {
        log("start", null);
        buildHeader();
    }

    public static void setEncryptAndCompress(boolean enable) {
    }

    public static void onEventV3(String event, JSONObject params) {
        record("event", event, params);
    }

    public static void profileSet(JSONObject profile) {
        record("profile_set", null, profile);
    }

    /** No A/B server here: always {@code defaultValue}. */
    public static <T> T getAbConfig(String key, T defaultValue) {
        return defaultValue;
    }

    public static void registerHeaderCustomCallback(IHeaderCustomTimelyCallback callback) {
        synchronized (LOCK) {
            headerCallback = callback;
        }
    }

    public static void setUserUniqueID(String id) {
        synchronized (LOCK) {
            userUniqueId = id;
        }
        log("setUserUniqueID " + id, null);
    }

    public static void setHeaderInfo(HashMap<String, Object> headers) {
        if (headers == null) {
            return;
        }
        synchronized (LOCK) {
            CUSTOM_HEADER.putAll(headers);
        }
    }

    public static void removeHeaderInfo(String key) {
        synchronized (LOCK) {
            CUSTOM_HEADER.remove(key);
        }
    }

    /** Builds the header (calling the header callback); there is no server to send to. */
    public static void flush() {
        int count;
        synchronized (LOCK) {
            count = RECORDS.size();
        }
        buildHeader();
        log("flush: " + count + " records held in memory", null);
    }

    /** Server-assigned device id: never assigned here, so empty. */
    public static String getDid() {
        return "";
    }

    /** Server-assigned session id: never assigned here, so empty. */
    public static String getSsid() {
        return "";
    }

    /**
     * The recorded events and profile updates, oldest first. Each is
     * {@code {"type": "event"|"profile_set", "event": name (events only), "params": {...},
     * "user_unique_id": ..., "header": {...}, "local_time_ms": ...}}.
     */
    public static List<JSONObject> getRecordedEvents() {
        synchronized (LOCK) {
            return new ArrayList<JSONObject>(RECORDS);
        }
    }

    private static void record(String type, String event, JSONObject params) {
        JSONObject rec = new JSONObject();
        try {
            rec.put("type", type);
            if (event != null) {
                rec.put("event", event);
            }
            rec.put("params", params == null ? new JSONObject() : new JSONObject(params.toString()));
            synchronized (LOCK) {
                rec.put("user_unique_id", userUniqueId == null ? JSONObject.NULL : userUniqueId);
                rec.put("header", new JSONObject(CUSTOM_HEADER));
                rec.put("local_time_ms", System.currentTimeMillis());
                RECORDS.add(rec);
                while (RECORDS.size() > MAX_RECORDS) {
                    RECORDS.removeFirst();
                }
            }
        } catch (JSONException e) {
            log("cannot record " + type + " " + event, e);
        }
    }

    private static void buildHeader() {
        JSONObject header = new JSONObject();
        IHeaderCustomTimelyCallback callback;
        try {
            synchronized (LOCK) {
                callback = headerCallback;
                header.put("aid", config == null ? JSONObject.NULL : config.aid());
                header.put("channel", config == null ? JSONObject.NULL : config.channel());
                header.put("user_unique_id", userUniqueId == null ? JSONObject.NULL : userUniqueId);
                header.put("device_id", getDid());
                header.put("custom", new JSONObject(CUSTOM_HEADER));
            }
        } catch (JSONException e) {
            log("cannot build header", e);
            return;
        }
        if (callback != null) {
            callback.updateHeader(header);
        }
    }

    private static void log(String message, Throwable t) {
        ILogger logger;
        synchronized (LOCK) {
            logger = config == null ? null : config.logger();
        }
        if (logger != null) {
            logger.log("[AppLog] " + message, t);
        }
    }
}
