/*
 * Logs each call for debugging: the request, form parameters of POST requests, the response text
 * and the time taken. It then returns a copy of the response with a body rebuilt from that text.
 */
package com.talvovan.network.core

import com.talvovan.base.utils.LOG
import com.talvovan.base.utils.unicodeToUTF8
import java.io.IOException
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody

class LogInterceptor : Interceptor {
    //打印的标识
    private val TAG: String = "LogInterceptor"
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val t1 = System.currentTimeMillis()
        val response = chain.proceed(chain.request())
        // Taken before the body is read, so the logged time covers proceed, not reading the body.
        val t2 = System.currentTimeMillis()
        val responseBody = response.body
            ?: throw NullPointerException()
        val mediaType = responseBody.contentType()
        // string() consumes the body, which is why the return builds a fresh one from content.
        val content = responseBody.string()
        LOG.d(TAG, "\n\n")
        LOG.d(TAG, "--------------------Start--------------------")
        //打印请求 url
        LOG.d(TAG, "| " + request.toString().unicodeToUTF8())
        //获取请求的参数
        if ("POST" == request.method) {
            val sb = StringBuilder()
            // Other POST body types log no parameter line.
            if (request.body is FormBody) {
                val body = request.body as FormBody
                var i = 0
                while (i < body.size) {
                    sb.append(body.encodedName(i) + "=" + body.encodedValue(i) + ",")
                    i++
                }
                // Cuts the trailing comma, so a=1,b=2, becomes a=1,b=2; an empty form skips this
                // and logs {}.
                if (sb.isNotEmpty()) {
                    sb.delete(sb.length - 1, sb.length)
                }
                LOG.d(TAG, "| RequestParams:{$sb}")
            }
        }
        //打印响应结果
        LOG.d(TAG, "| Response:" + content.unicodeToUTF8())
        LOG.d(TAG, "--------------------End:" + (t2 - t1) + "毫秒" + "--------------------")
        LOG.d(TAG, "\n\n")
        return response.newBuilder().body(ResponseBody.create(mediaType, content)).build()
    }
}
