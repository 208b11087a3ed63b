/*
 * Helpers for the web layer: one wipes stored web data and cookies, one builds asset file URLs,
 * and one builds "javascript:" URLs that call a page function.
 */
package com.talvovan.web.utils

import com.talvovan.base.utils.LOG
import com.tencent.smtt.sdk.WebStorage
import com.tencent.smtt.sdk.CookieManager

object WebUtils {

    /**
     * 清除网页访问留下的缓存
     */
    fun clearAllCache() {
        WebStorage.getInstance().deleteAllData()
        CookieManager.getInstance().removeAllCookie()
        // Both the smtt CookieManager and the platform one are cleared, because each keeps its own
        // cookie store.
        android.webkit.CookieManager.getInstance().removeAllCookie()
    }

    fun getAssetHtml(html: String): String {
        val url = "file:///android_asset/$html"
        LOG.d("getAssetHtml:$url")
        return url
    }

    /**
     * 可变参数拼接成字符串的方式调用js方法
     */
    fun getJsMethodInvokeName(name: String, vararg params: String): String {
        // Each argument is wrapped in single quotes and joined with commas. For example, name "f"
        // with "a" and "b" gives javascript:f('a','b'), and with no arguments gives
        // javascript:f().
        val sb = StringBuffer()
        val length = params.size
        if (length > 0) {
            for (i in 0 until length) {
                if (i != 0) {
                    sb.append(",")
                }
                sb.append("'")
                sb.append(params[i])
                sb.append("'")
            }
        }

        val builder = "javascript:$name($sb)"
        LOG.d("getJsMethodInvokeName:$builder")
        return builder
    }
}
