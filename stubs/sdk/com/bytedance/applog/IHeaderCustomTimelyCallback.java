// Stand-in for ByteDance AppLog (DataRangers) SDK (not served by any registry here): only the members this app calls.
package com.bytedance.applog;

import org.json.JSONObject;

/** Called each time AppLog builds its header, with that header (which it may change). */
public interface IHeaderCustomTimelyCallback {
    void updateHeader(JSONObject header);
}
