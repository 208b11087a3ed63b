/*
 * Builds OkHttp interceptors: one sets the stored session and device values plus phone info as
 * request headers, the other logs method, URL and status once each call returns.
 */
package com.talvovan.network.core

import com.talvovan.base.SP_KEY_DF_DID
import com.talvovan.base.SP_KEY_GETUI_CID
import com.talvovan.base.SP_KEY_SSID
import com.talvovan.base.SP_KEY_TOKEN
import com.talvovan.base.SP_KEY_UUID
import com.talvovan.base.utils.ChannelUtil
import com.talvovan.base.utils.ENV
import com.talvovan.base.utils.LOG
import com.talvovan.base.utils.SpHelper
import com.talvovan.base.utils.getPhoneInfo
import com.talvovan.base.utils.getVersion
import okhttp3.Interceptor

/**
 * The interceptors every API client gets: the common headers (the session token among them), and
 * a one-line log of each call outside production.
 */
object RInterceptor {

    /**
     * Each call makes a new Interceptor; header() replaces any header of the same name already on
     * the request.
     */
    fun addHeaderIntercept() = Interceptor { chain ->
        val builder = chain.request().newBuilder()
            .header("token", SpHelper.get(SP_KEY_TOKEN))
            .header("platform", "android")
            .header("version", getVersion())
            .header("channel", ChannelUtil.getChannel())
            .header("env", ENV)
            .header("uuid", SpHelper.get(SP_KEY_UUID))
            .header("ssid", SpHelper.get(SP_KEY_SSID))
            .header("df-did", SpHelper.get(SP_KEY_DF_DID))
            .header("getui-cid", SpHelper.get(SP_KEY_GETUI_CID))
        // Phone info headers are set last, so a key matching one of the common headers overrides
        // it.
        getPhoneInfo().forEach { builder.header(it.key, it.value) }
        chain.proceed(builder.build())
    }

    fun addLoggerIntercept() = Interceptor { chain ->
        val request = chain.request()
        // The line is written only after a response arrives; if proceed throws, nothing is logged
        // and the exception propagates.
        val response = chain.proceed(request)
        LOG.d("HTTP", "${request.method} ${request.url} -> ${response.code}")
        response
    }
}
