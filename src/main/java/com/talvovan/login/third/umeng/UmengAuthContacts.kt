/*
 * Package-wide log tag plus the app key and secret strings.
 */
package com.talvovan.login.third.umeng

const val TAG = "AuthVerifyManger"

const val appKey = "YOUR_UMENG_APP_KEY"

const val appSecret = "YOUR_UMENG_APP_SECRET"
