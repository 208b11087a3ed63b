// Stand-in for ByteDance AppLog (DataRangers) SDK (not served by any registry here): only the members this app calls.
package com.bytedance.applog;

/** Where AppLog would report to. This stand-in has no report server and only keeps the values. */
public class UriConfig {

    private final String domain;
    private final String[] reportUris;

    private UriConfig(String domain, String[] reportUris) {
        this.domain = domain;
        this.reportUris = reportUris == null ? null : reportUris.clone();
    }

    public static UriConfig createByDomain(String domain, String[] reportUris) {
        return new UriConfig(domain, reportUris);
    }
}
