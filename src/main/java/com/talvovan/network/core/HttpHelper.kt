/*
 * Keeps one OkHttp client builder and one Retrofit instance for the process and turns service
 * interfaces into Retrofit proxies through create. All state lives in the companion object,
 * including the pending timeouts, the extra interceptor, context and base URL, so every Builder
 * works on the same data. init must run before the first create, because the cache needs context
 * and Retrofit needs baseUrl.
 */
package com.talvovan.network.core

import android.annotation.SuppressLint
import android.content.Context
import com.talvovan.base.utils.IS_PRODUCT
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

class HttpHelper {
    class Builder {
        /**
         * Fallback for each timeout, in milliseconds (30000 ms is 30 s); build applies it when no
         * timeout is pending.
         */
        private var duration = 30000L  //默认超时时长

        /**
         * 创建OkHttpClientBuilder
         */
        private fun createOkHttpClient(): OkHttpClient.Builder {
            val builder = OkHttpClient.Builder().apply {
                cache(getCache())
                connectTimeout(duration, TimeUnit.MILLISECONDS)
                writeTimeout(duration, TimeUnit.MILLISECONDS)
                readTimeout(duration, TimeUnit.MILLISECONDS)
                callTimeout(duration,TimeUnit.MILLISECONDS)
            }.addInterceptor(RInterceptor.addHeaderIntercept())

            //release版本不加入log拦截器
            if (!IS_PRODUCT) {
                // These are added after the header interceptor, so OkHttp hands them the request
                // as that interceptor passes it on.
                builder.addInterceptor(RInterceptor.addLoggerIntercept())
                    .addInterceptor(LogInterceptor())
            }
            return builder
        }

        /**
         * 初始化okHttpClient
         */
        fun initOkHttp(): Builder {
            // Double-checked locking makes the shared builder only once; later calls keep it, with
            // whatever settings earlier builds left on it.
            if (okHttpBuilder == null) synchronized(HttpHelper::class.java) {
                if (okHttpBuilder == null) {
                    okHttpBuilder = createOkHttpClient()
                }
            }
            return this
        }

        fun createRetrofit(): Builder {
            val builder = createRetrofit(baseUrl)
            // The client is built from the shared builder as it stands now, so timeouts that
            // build() applies later reach Retrofit only through a later createRetrofit call; with
            // no builder, Retrofit makes its own default client.
            okHttpBuilder?.build()?.let { builder.client(it) }
            retrofit = builder.build()
            return this
        }

        fun addInterceptor(mInterceptor: Interceptor): Builder {
            // Only one extra interceptor is held; a later call replaces it.
            interceptor = mInterceptor
            return this
        }

        fun build(){
            okHttpBuilder?.apply {
                // A null timeout means none was asked for, so the default duration is set again.
                (connectTimeout ?: duration).let {
                    connectTimeout(it, TimeUnit.MILLISECONDS)
                }
                (writeTimeout ?: duration).let {
                    writeTimeout(it, TimeUnit.MILLISECONDS)
                }
                (readTimeout ?: duration).let {
                    readTimeout(it,TimeUnit.MILLISECONDS)
                }
            }
            // Used once, so a timeout does not reach later builds.
            connectTimeout = null
            writeTimeout = null
            readTimeout = null
            interceptor?.let {
                okHttpBuilder?.addInterceptor(it)
            }
            okHttpBuilder?.build()
        }

        private fun createRetrofit(baseUrl: String): Retrofit.Builder {
            // Retrofit asks converters in the order they were added, so Gson is tried before the
            // scalars converter.
            return Retrofit
                .Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        }

        /**
         * 设置缓存 优化体验 缓存目录为应用缓存目录下的 HttpCache，大小 10MB
         */
        private fun getCache(): Cache? {
            // Throws UninitializedPropertyAccessException if init has not set context; the size is
            // 10 * 1024 * 1024 = 10485760 bytes.
            val httpCacheDirectory = File(context.cacheDir, "HttpCache")
            return Cache(httpCacheDirectory, 10 * 1024 * 1024)
        }

        fun setConnectTimeout(timeout: Long):Builder {
            // Writes the companion's pending value, so whichever Builder runs build next applies
            // it.
            connectTimeout = timeout
            return this
        }

        fun setReadTimeout(timeout:Long):Builder{
            readTimeout = timeout
            return this
        }

        fun setWriteTimeout(timeout:Long):Builder{
            writeTimeout = timeout
            return this
        }
    }

    companion object {

        @SuppressLint("StaticFieldLeak")
        var httpHelper: HttpHelper? = null
        var okHttpBuilder: OkHttpClient.Builder? = null
        var retrofit: Retrofit? = null
        private var connectTimeout:Long? = null
        private var writeTimeout:Long? = null
        private var readTimeout:Long? = null
        private var interceptor: Interceptor? = null
        @SuppressLint("StaticFieldLeak")
        lateinit var context: Context
        lateinit var baseUrl: String

        fun init(context: Context, baseUrl: String) {
            this.context = context
            this.baseUrl = baseUrl
        }

        fun getInstance(): HttpHelper? {
            if (httpHelper == null) {
                synchronized(HttpHelper::class.java) {
                    if (httpHelper == null) {
                        httpHelper = HttpHelper()
                    }
                }
            }
            return httpHelper
        }

        fun <T>create(service: Class<T>?, baseUrl: String? = null, timeout: Long? = null): T {
            // A given baseUrl replaces the shared one, and it stays in place for later calls that
            // pass none.
            baseUrl?.let { this.baseUrl = it }
            // Stored before the client is built, so this service alone gets it.
            timeout?.let {ti->
                Builder()
                    .setConnectTimeout(ti)
                    .setReadTimeout(ti)
                    .setWriteTimeout(ti)
            }
            val builder = Builder()
            // With timeout = 5000, the three pending timeouts are 5000 and createRetrofit builds a
            // client with the builder's current timeouts. build then sets all three to 5000 and
            // clears the pending values, and the statement after this builds Retrofit again so its
            // client uses 5000 ms.
            builder.initOkHttp().createRetrofit().build()
            Builder().createRetrofit()
            // checkNotNull throws IllegalStateException when the service or Retrofit is null.
            checkNotNull(service)
            checkNotNull(retrofit)
            return retrofit!!.create(service)
        }
    }

}
