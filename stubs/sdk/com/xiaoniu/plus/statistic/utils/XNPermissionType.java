// Stand-in for XNPlus statistics SDK (not served by any registry here): only the members this app calls.
package com.xiaoniu.plus.statistic.utils;

/** Permissions whose grant state the app reports. */
public enum XNPermissionType {
    PERMISSION_READ_PHONE_STATE,
    PERMISSION_READ_EXTERNAL_STORAGE,
    PERMISSION_WRITE_EXTERNAL_STORAGE
}
