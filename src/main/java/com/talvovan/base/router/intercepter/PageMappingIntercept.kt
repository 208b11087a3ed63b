/*
 * Records, for every postcard that passes, a two-way mapping between the destination class and the
 * route path in shared concurrent maps, then always continues the route. The companion lookups let
 * other code find a page class from a path, or the route path of a running activity.
 */
package com.talvovan.base.router.intercepter

import android.app.Activity
import android.content.Context

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Interceptor
import com.alibaba.android.arouter.facade.callback.InterceptorCallback
import com.alibaba.android.arouter.facade.template.IInterceptor
import java.util.concurrent.ConcurrentHashMap

/**
 *  页面class,路由path双向绑定的拦截器
 */
@Interceptor(priority = 1)
class PageMappingIntercept : IInterceptor {
    companion object {
        val pageDestMapping = ConcurrentHashMap<Class<*>, String>()
        val pagePathMapping = ConcurrentHashMap<String, Class<*>>()
        fun getPageClass(path: String): Class<*>? = pagePathMapping[path]
        /**
         * Looks up the activity's runtime class, so it returns null for any activity not yet
         * routed to.
         */
        fun getPagePath(activity: Activity): String? = pageDestMapping[activity::class.java]
    }

    override fun init(context: Context?) {}

    override fun process(postcard: Postcard?, callback: InterceptorCallback?) {
        try {
            postcard?.let {
                postcard.timeout = 2
                // The first path seen for a class wins; later routes to the same class with
                // another path don't overwrite it, and the same holds for paths below.
                if (!pageDestMapping.containsKey(it.destination)) {
                    pageDestMapping[it.destination] = it.path
                }
                if (!pagePathMapping.containsKey(it.path)) {
                    pagePathMapping[it.path] = it.destination
                }
            }
            // Continues even for a null postcard.
            callback?.onContinue(postcard)
        } catch (ex: Throwable) {
            callback?.onInterrupt(ex)
        }
    }
}
