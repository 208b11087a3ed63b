// Stand-in for Getui push SDK (not served by any registry here): only the members this app calls.
package com.igexin.sdk;

/** Receives the push SDK's log lines (see {@link PushManager#setDebugLogger}). */
public interface IUserLoggerInterface {
    void log(String message);
}
