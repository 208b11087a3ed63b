/*
 * Decides whether a URL may be opened by testing it against whitelists in a fixed order: scheme,
 * exact URL, prefix, then host word, returning true on the first match. When `open` is false,
 * which happens when ENV equals "dev", every URL passes without any check. The lists are public
 * mutable ArrayLists, so entries added at runtime take part in later checks.
 */
package com.talvovan.base.utils

import android.net.Uri

object SafeUrlsSupport {

    const val TAG = "SafeUrlsSupport"

    val open = ENV != "dev"

    val SAFE_LIST_URL: ArrayList<String> = arrayListOf()

    val SAFE_PREFIX = arrayListOf(H5_BASE_URL, "http://www.exam-site.example", API_BASE_URL, "javascript")

    val SAFE_SCHEMA = arrayListOf("xnexam", "file")

    val SAFE_WORD = arrayListOf("yitiku", "oss-cn-shanghai.aliyuncs.com", "yamitiku")

    private fun removeSchema(url: String?): String? {
        return url?.removePrefix("http://")?.removePrefix("https://")
    }

    private fun matchesPrefix(url: String?, prefix: String): Boolean {
        if (url == null || !url.startsWith(prefix)) {
            return false
        }
        // A prefix ending in '/' or an exact match is enough; otherwise the next character must
        // end the prefix, so "javascript" matches "javascript:void(0)", but a host prefix does not
        // match ".example.other" after it.
        if (prefix.endsWith("/") || url.length == prefix.length) {
            return true
        }
        val next = url[prefix.length]
        return next == '/' || next == '?' || next == '#' || (next == ':' && !prefix.contains("://"))
    }

    private fun hostMatches(url: String?, word: String): Boolean {
        val host = runCatching { Uri.parse(url).host }.getOrNull()?.lowercase() ?: return false
        // Accepts the exact host, any subdomain, or a host whose second-to-last label is the word,
        // e.g. "m.yitiku.cn" gives "m.yitiku", then "yitiku".
        return host == word || host.endsWith(".$word") || host.substringBeforeLast('.').substringAfterLast('.') == word
    }

    fun checkUrl(url: String?): Boolean {
        if (!open) {
            return true
        }
        // A parse failure is logged and the next scheme is tried, so a bad URL falls through to
        // the later checks.
        SAFE_SCHEMA.forEach {
            runCatching {
                if (Uri.parse(url).scheme == it) {
                    return true
                }
            }.onFailure { t -> LOG.e(t) }
        }
        LOG.d(TAG, "url schema not in SAFE_SCHEMA")

        if (url in SAFE_LIST_URL) {
            return true
        }
        LOG.d(TAG, "url is not in SAFE_LIST_URL")

        SAFE_PREFIX.forEach {
            if (matchesPrefix(url, it)) {
                return true
            }

            if (matchesPrefix(removeSchema(url), it)) {
                return true
            }
        }
        LOG.d(TAG, "url not startsWith SAFE_PREFIX")

        SAFE_WORD.forEach {
            if (hostMatches(url, it)) {
                return true
            }
        }
        LOG.d(TAG, "url not contains SAFE_WORD")
        return false
    }
}
