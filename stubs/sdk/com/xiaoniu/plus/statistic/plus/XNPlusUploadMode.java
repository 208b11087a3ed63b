// Stand-in for XNPlus statistics SDK (not served by any registry here): only the members this app calls.
package com.xiaoniu.plus.statistic.plus;

/** Which upload endpoint set the SDK would use. */
public enum XNPlusUploadMode {
    MODE_RELEASE,
    MODE_DEBUG
}
