// Stand-in for XNPlus statistics SDK (not served by any registry here): only the members this app calls.
package com.xiaoniu.plus.statistic.plus;

import java.util.Map;

/** Called with each event's parameters before the event is recorded; may add to them. */
public interface XNPlusAddParametersCallBack {
    void addParameters(Map<String, Object> params);
}
