// Stand-in for ByteDance AppLog (DataRangers) SDK (not served by any registry here): only the members this app calls.
package com.bytedance.applog;

/** Where AppLog would report to. This stand-in has no report server, so the values are not kept. */
public class UriConfig {

    private UriConfig() {
    }

    public static UriConfig createByDomain(String domain, String[] reportUris) {
        return new UriConfig();
    }
}
