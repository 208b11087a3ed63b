/*
 * Stores the agreement choice as JSON in SpHelper, stamped with versionCode. isAppProxyAgree
 * treats a missing or null parse result as not agreed.
 */
package com.talvovan.base.utils

const val SP_KEY_PROXY_AGREE_STATUS = "sp_key_proxy_agree_status"

fun isAppProxyAgree()= objFromJsonStr(SpHelper.get(SP_KEY_PROXY_AGREE_STATUS),ProxyAgreeStatus::class.java)?.agree == true

fun saveAppProxyAgree(agree:Boolean){
    val status = ProxyAgreeStatus()
    status.lastAgreeVersionCode = versionCode
    status.agree = agree
    SpHelper.put(SP_KEY_PROXY_AGREE_STATUS,toJsonStr(status))
}
