/*
 * Translates web-side page names into native route names, an optional route group and the extras
 * to put on an ARouter Postcard, and parses request codes sent as strings. A name it does not know
 * passes through name unchanged and gets no group. Its extras are the raw JSON string plus a
 * from-web flag, so the web side can address a native route directly by that route's own name.
 */
package com.talvovan.web.router

import com.alibaba.android.arouter.facade.Postcard
import com.talvovan.base.router.GROUP_PERMISSION_CAMERA
import com.talvovan.base.router.PAGE_APP_EPAPER_LIST
import com.talvovan.base.router.PAGE_DYNAMIC_TOPIC_LIST
import com.talvovan.base.router.PAGE_LOGIN_MAIN
import com.talvovan.base.router.PAGE_SCANNER_QR
import com.talvovan.base.router.ROUTER_KEY_PAPER_TYPE
import com.talvovan.base.router.ROUTER_KEY_PRODUCT_TYPE
import com.talvovan.base.router.ROUTER_KEY_SUBJECT_ID
import com.talvovan.base.router.ROUTER_VALUE_EPAPER_TYPE_KAOQIAN
import com.talvovan.base.runtime.currentSubjectId
import com.talvovan.base.runtime.userChooseSubjectIds
import com.talvovan.base.utils.LOG
import com.talvovan.base.utils.removeLastZero
import org.json.JSONObject

object WebViewRouterMapping {

    const val PAGE_SCAN = "NATIVE_PAGE_SCAN"
    const val PAGE_TOPIC = "NATIVE_PAGE_TOPIC"
    const val PAGE_LOGIN = "NATIVE_PAGE_LOGIN"

    const val NATIVE_PAGE_KAOQIAN = "NATIVE_PAGE_KAOQIAN"
    const val PARAM_STR = "jsParams"
    const val PARAM_FROM = "from_web"


    /**
     * Only the scan page has a group, the camera-permission one; every other name gets null.
     */
    fun group(name: String): String? {
        return when (name) {
            PAGE_SCAN -> GROUP_PERMISSION_CAMERA
            else -> null
        }
    }

    fun name(name: String): String {
        return when (name) {
            PAGE_LOGIN -> PAGE_LOGIN_MAIN
            PAGE_SCAN -> PAGE_SCANNER_QR
            PAGE_TOPIC -> PAGE_DYNAMIC_TOPIC_LIST
            NATIVE_PAGE_KAOQIAN -> PAGE_APP_EPAPER_LIST
            else -> name
        }
    }

    fun param(name: String, params: String?, postcard: Postcard) {
        try {
            // getString throws when subject_id is absent, and the catch below then leaves the
            // postcard with neither extra set.
            if (name == NATIVE_PAGE_KAOQIAN) {
                val params = JSONObject(params!!)
                //考前押题
                postcard.withString(ROUTER_KEY_SUBJECT_ID, params.getString("subject_id"))
                postcard.withInt(ROUTER_KEY_PAPER_TYPE, ROUTER_VALUE_EPAPER_TYPE_KAOQIAN)
                return
            }
            if (name == PAGE_TOPIC) {
                val params = JSONObject(params!!)
                // The loop picks the first id in subject_ids whose removeLastZero form is among
                // userChooseSubjectIds. If none matches, or the user list is null,
                // currentSubjectId is used instead. A missing subject_ids array makes the !!
                // throw, so no extras are set.
                val subjectIdArray = params.optJSONArray("subject_ids")!!
                var subjectId: String? = null
                val list = userChooseSubjectIds
                val length = subjectIdArray.length()
                for (i in 0 until length) {
                    val one = subjectIdArray.get(i).toString()
                    val oneReal = one.removeLastZero()

                    if (list?.contains(oneReal) == true) {
                        subjectId = oneReal
                        break
                    }
                }
                postcard.withString(ROUTER_KEY_SUBJECT_ID, subjectId ?: currentSubjectId)
                postcard.withString(ROUTER_KEY_PRODUCT_TYPE, params.optString("product_type"))
                return
            }

            // This is the fallback for every other name: the whole params string is passed on as
            // is, null included.
            postcard.withString(PARAM_STR, params)
            postcard.withBoolean(PARAM_FROM, true)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    //result_code 限制转换为int
    fun code(requestCode: String): Int {
        // Yields the value only when it parses to a positive Int. "12" gives 12, while "0", "-3"
        // and "x" all give 0, with the parse failure logged; callers treat 0 as invalid.
        try {
            val requestCodeInt = requestCode.toInt()
            if (requestCodeInt > 0) {
                return requestCodeInt
            }
        } catch (e: Throwable) {
            LOG.e(e)
        }
        return 0
    }
}
