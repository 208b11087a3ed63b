// Stand-in for Getui push SDK (not served by any registry here): only the members this app calls.
package com.igexin.sdk.message;

/**
 * The result of an SDK command (onReceiveCommandResult); the app reads only its action. This
 * stand-in answers its commands (alias, tags) directly through their return values, so it never
 * creates one.
 */
public class GTCmdMessage {

    private int action;

    public int getAction() {
        return action;
    }
}
