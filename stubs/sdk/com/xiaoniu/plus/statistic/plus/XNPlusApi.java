// Stand-in for XNPlus statistics SDK (not served by any registry here): only the members this app calls.
package com.xiaoniu.plus.statistic.plus;

import com.xiaoniu.plus.statistic.utils.XNPermissionType;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Event API; the app subclasses it and names its channel with {@link #getTag()}. Every event is
 * recorded in memory by {@link XNPlusConfigApi} (see {@link XNPlusConfigApi#getRecordedEvents()}).
 * OAID comes from the MSA SDK, which reports "not supported" here, so {@link #getOaid()} is empty.
 */
public abstract class XNPlusApi {

    private final Map<String, Long> pageStarts = new HashMap<String, Long>();

    public abstract XNPlusTag getTag();

    public void onGrand(XNPermissionType permission, boolean granted) {
        Map<String, Object> fields = new LinkedHashMap<String, Object>();
        fields.put("permission", permission == null ? null : permission.name());
        fields.put("granted", granted);
        record("grant", null, null, fields);
    }

    public void onCustom(String code, HashMap<String, Object> params) {
        record("custom", code, params, null);
    }

    public void onClick(String code, HashMap<String, Object> params) {
        record("click", code, params, null);
    }

    public void onSlide(String code, HashMap<String, Object> params) {
        record("slide", code, params, null);
    }

    public void onLogin(HashMap<String, Object> params) {
        record("login", null, params, null);
    }

    public void onRegister(HashMap<String, Object> params) {
        record("register", null, params, null);
    }

    public void onPaySuccess(float amount, HashMap<String, Object> params) {
        Map<String, Object> fields = new LinkedHashMap<String, Object>();
        fields.put("amount", (double) amount);
        record("pay_success", null, params, fields);
    }

    public void onViewPageStart(String page) {
        synchronized (pageStarts) {
            pageStarts.put(page, System.currentTimeMillis());
        }
        record("page_start", page, null, null);
    }

    /** Records the page end with the time since its {@link #onViewPageStart}, when there was one. */
    public void onViewPageEnd(String page, String pageId, HashMap<String, Object> params) {
        Long start;
        synchronized (pageStarts) {
            start = pageStarts.remove(page);
        }
        Map<String, Object> fields = new LinkedHashMap<String, Object>();
        fields.put("page_id", pageId);
        if (start != null) {
            fields.put("duration_ms", System.currentTimeMillis() - start);
        }
        record("page_end", page, params, fields);
    }

    /** The MSA OAID; that SDK reports "not supported" here, so this is empty. */
    public String getOaid() {
        return "";
    }

    /** The install's device uuid, once {@link XNPlusConfigApi#preInit} has run; else empty. */
    public String getUuid() {
        return XNPlusConfigApi.getInstance().uuid();
    }

    private void record(String type, String code, Map<String, Object> params, Map<String, Object> fields) {
        XNPlusConfigApi.getInstance().record(getTag(), type, code, params, fields);
    }
}
