package com.talvovan.web.router

import com.alibaba.android.arouter.facade.Postcard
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
     * Only the scan page has a group; every other name gives null.
     */
    fun group(name: String): String? {
        return when (name) {
            PAGE_SCAN -> "group_permission_camera"
            else -> null
        }
    }

    /**
     * Unmapped names are returned unchanged, so the H5 side can pass a route path directly.
     */
    fun name(name: String): String {
        return when (name) {
            PAGE_LOGIN -> "/login/main/"
            PAGE_SCAN -> "/zxing/main/"
            PAGE_TOPIC -> "/dynamic/topic_list/"
            NATIVE_PAGE_KAOQIAN -> "/app/exam/epaper_list"
            else -> name
        }
    }

    fun param(name: String, params: String?, postcard: Postcard) {
        try {
            if (name == NATIVE_PAGE_KAOQIAN) {
                val params = JSONObject(params!!)
                //考前押题
                postcard.withString("subject_id", params.getString("subject_id"))
                postcard.withInt("paper_type", 1)
                return
            }
            if (name == PAGE_TOPIC) {
                val params = JSONObject(params!!)
                // A missing subject_ids array throws here, and the catch leaves the postcard
                // without subject_id or product_type.
                val subjectIdArray = params.optJSONArray("subject_ids")!!
                var subject_id: String? = null
                val list = userChooseSubjectIds
                val length = subjectIdArray.length()
                // The first id in array order that, after removeLastZero, is among the user's
                // chosen subjects wins. If none match, currentSubjectId is used.
                for (i in 0 until length) {
                    val one = subjectIdArray.get(i).toString()
                    val one_real = one.removeLastZero()

                    if (list?.contains(one_real) == true) {
                        subject_id = one_real
                        break
                    }
                }
                postcard.withString("subject_id", subject_id ?: currentSubjectId)
                postcard.withString("product_type", params.optString("product_type"))
                return
            }

            // All other pages get the raw params string plus from_web=true.
            postcard.withString(PARAM_STR, params)
            postcard.withBoolean(PARAM_FROM, true)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    //result_code 限制转换为int
    fun code(requestCode: String): Int {
        // Parse failures and values of zero or below all give 0, which router() rejects.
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
