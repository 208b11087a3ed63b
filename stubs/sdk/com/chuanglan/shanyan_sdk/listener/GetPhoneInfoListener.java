// Stand-in for Shanyan one-key sign-in SDK (not served by any registry here): only the members this app calls.
package com.chuanglan.shanyan_sdk.listener;

/** Receives the result of the number prefetch ({@code OneKeyLoginManager.getPhoneInfo}). */
public interface GetPhoneInfoListener {
    void getPhoneInfoStatus(int code, String result);
}
