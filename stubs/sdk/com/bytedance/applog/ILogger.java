// Stand-in for ByteDance AppLog (DataRangers) SDK (not served by any registry here): only the members this app calls.
package com.bytedance.applog;

/** Receives AppLog's log lines. */
public interface ILogger {
    void log(String message, Throwable t);
}
