// Stand-in for XNPlus statistics SDK (not served by any registry here): only the members this app calls.
package com.xiaoniu.plus.statistic.plus;

/** Which statistics channel an {@link XNPlusApi} reports to. */
public enum XNPlusTag {
    TAG_BIG_DATA
}
