/*
 * Turns a page name and JSON params coming from a web page into navigation. Two exam names open H5
 * exam pages directly. Every other name goes through WebViewRouterMapping to a native route,
 * either plainly or for a result when a request code is given. Results of those launches come back
 * through onActivityResult and are passed to the web side as a JSON string via
 * WebViewMethodManager.
 */
package com.talvovan.web.router

import android.content.Intent
import android.text.TextUtils
import com.alibaba.android.arouter.facade.Postcard
import com.talvovan.base.router.ROUTER_KEY_FROM
import com.talvovan.base.router.ROUTER_VALUE_FROM_WEB
import com.talvovan.base.router.Router
import com.talvovan.base.utils.LOG
import com.talvovan.web.utils.WebViewMethodManager
import com.talvovan.web.utils.toH5Exam
import org.json.JSONObject

object WebViewRouterManager {
    const val WEB_PAGE_WRONG_BOOK_EXAM = "WEB_PAGE_WRONG_BOOK_EXAM"
    const val WEB_PAGE_FAVORITES_EXAM = "WEB_PAGE_FAVORITES_EXAM"

    /**
     * Returns true only when the name was handled here. A null params makes the !! throw, and
     * malformed JSON also throws; both are caught and yield false, so router goes on to treat the
     * name as a native route.
     */
    private fun toWeb(name: String, params: String?): Boolean {
        try {
            return when (name) {
                // examType is 2 for the wrong-book exam and 3 for favorites; a missing subject_id
                // or practise_entrance arrives as an empty string from optString.
                WEB_PAGE_WRONG_BOOK_EXAM -> {
                    val info = JSONObject(params!!).optString("subject_id")
                    val practiseEntrance = JSONObject(params).optString("practise_entrance")
                    toH5Exam(info, false, examType = 2, practiseEntrance = practiseEntrance)
                    true
                }
                WEB_PAGE_FAVORITES_EXAM -> {
                    val info = JSONObject(params!!).optString("subject_id")
                    val practiseEntrance = JSONObject(params).optString("practise_entrance")
                    toH5Exam(info, false, examType = 3, practiseEntrance = practiseEntrance)
                    true
                }
                else -> false
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return false
    }


    fun router(name: String, params: String?, requestCode: String?) {
        val web = toWeb(name, params)
        if (web) {
            return
        }
        // Fills the postcard with the mapping-specific extras first, then tags it as coming from
        // the web.
        val function: (Postcard) -> Unit = {
            WebViewRouterMapping.param(name, params, it)
            it.withString(ROUTER_KEY_FROM, ROUTER_VALUE_FROM_WEB)
        }
        if (TextUtils.isEmpty(requestCode)) {
            Router.toPage(WebViewRouterMapping.name(name), WebViewRouterMapping.group(name), function)
        } else {
            // code returns 0 for anything that is not a positive integer, such as "abc" or "-1",
            // so that request is logged and dropped; "5" launches for result with 5.
            val requestCodeInt = WebViewRouterMapping.code(requestCode!!)
            if (requestCodeInt <= 0) {
                LOG.e("h5 router request_code<=0 !!")
                return
            }
            Router.toPageForResult(WebViewRouterMapping.name(name), WebViewRouterMapping.group(name), requestCodeInt, function)
        }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The payload always has resultCode. data is copied from the "result" string extra, and
        // because JSONObject.put with a null value removes the key, a missing extra leaves only
        // resultCode.
        val dataObj = JSONObject()
        dataObj.put("resultCode", resultCode)
        if (data != null) {
            val extra = data.extras
            if (extra != null) {
                val result = extra.getString("result")
                dataObj.put("data", result)
            }
        }
        WebViewMethodManager.onNativeRouterResult(requestCode, dataObj.toString())
    }
}
