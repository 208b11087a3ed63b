// Stand-in for XNPlus statistics SDK (not served by any registry here): only the members this app calls.
package com.xiaoniu.plus.statistic.plus;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * SDK settings, and the in-memory event store. There is no statistics server here: every event
 * an {@link XNPlusApi} raises is recorded (the last {@value #MAX_RECORDS}) and can be read back
 * with {@link #getRecordedEvents()}. The device uuid is generated on first {@link #preInit} and
 * kept in the app's SharedPreferences, so it is stable for the install.
 */
public class XNPlusConfigApi {

    static final int MAX_RECORDS = 1000;
    private static final String PREFS = "xnplus_statistic";
    private static final String KEY_UUID = "uuid";

    private static final XNPlusConfigApi INSTANCE = new XNPlusConfigApi();

    private final LinkedList<JSONObject> records = new LinkedList<JSONObject>();
    private XNPlusUploadMode uploadMode = XNPlusUploadMode.MODE_RELEASE;
    private String appId;
    private String marketName;
    private String productName;
    private String userId;
    private String uuid;
    private XNPlusAddParametersCallBack addParametersCallBack;

    private XNPlusConfigApi() {
    }

    public static XNPlusConfigApi getInstance() {
        return INSTANCE;
    }

    public synchronized XNPlusConfigApi setUploadUrlMode(XNPlusUploadMode mode) {
        this.uploadMode = mode;
        return this;
    }

    public synchronized XNPlusConfigApi setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public synchronized XNPlusConfigApi setMarketName(String marketName) {
        this.marketName = marketName;
        return this;
    }

    public synchronized XNPlusConfigApi setProductName(String productName) {
        this.productName = productName;
        return this;
    }

    public synchronized void preInit(Context context) {
        SharedPreferences prefs = context.getApplicationContext()
                .getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String stored = prefs.getString(KEY_UUID, null);
        if (stored == null || stored.isEmpty()) {
            stored = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_UUID, stored).apply();
        }
        uuid = stored;
    }

    public synchronized void init() {
    }

    public synchronized void setAddParametersCallBack(XNPlusAddParametersCallBack callBack) {
        this.addParametersCallBack = callBack;
    }

    public synchronized void setUserId(String userId) {
        this.userId = userId;
    }

    public synchronized void setBlacklistActivity(List<? extends Class<?>> activities) {
    }

    /**
     * The recorded events, oldest first. Each is {@code {"tag", "type", "code" (when the event has
     * one), "params": {...}, "user_id", "app_id", "market_name", "product_name", "upload_mode",
     * "local_time_ms", plus the event's own fields}}.
     */
    public synchronized List<JSONObject> getRecordedEvents() {
        return new ArrayList<JSONObject>(records);
    }

    synchronized String uuid() {
        return uuid == null ? "" : uuid;
    }

    void record(XNPlusTag tag, String type, String code, Map<String, Object> params, Map<String, Object> fields) {
        HashMap<String, Object> all = params == null ? new HashMap<String, Object>() : new HashMap<String, Object>(params);
        XNPlusAddParametersCallBack callBack;
        synchronized (this) {
            callBack = addParametersCallBack;
        }
        if (callBack != null) {
            callBack.addParameters(all);
        }
        JSONObject rec = new JSONObject();
        try {
            synchronized (this) {
                rec.put("tag", tag == null ? JSONObject.NULL : tag.name());
                rec.put("type", type);
                if (code != null) {
                    rec.put("code", code);
                }
                rec.put("params", new JSONObject(all));
                if (fields != null) {
                    for (Map.Entry<String, Object> e : fields.entrySet()) {
                        rec.put(e.getKey(), e.getValue() == null ? JSONObject.NULL : e.getValue());
                    }
                }
                rec.put("user_id", userId == null ? JSONObject.NULL : userId);
                rec.put("app_id", appId == null ? JSONObject.NULL : appId);
                rec.put("market_name", marketName == null ? JSONObject.NULL : marketName);
                rec.put("product_name", productName == null ? JSONObject.NULL : productName);
                rec.put("upload_mode", uploadMode == null ? JSONObject.NULL : uploadMode.name());
                rec.put("local_time_ms", System.currentTimeMillis());
                records.add(rec);
                while (records.size() > MAX_RECORDS) {
                    records.removeFirst();
                }
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException("cannot record event " + type + " " + code, e);
        }
    }
}
