// Stand-in for Getui push SDK (not served by any registry here): only the members this app calls.
package com.igexin.sdk.message;

/**
 * A notification message (arrived / clicked callbacks). The app only names this type and
 * serialises it for its log; this stand-in has no notification channel, so it never creates one.
 */
public class GTNotificationMessage {
}
