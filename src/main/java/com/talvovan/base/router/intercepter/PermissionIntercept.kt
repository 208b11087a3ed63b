/*
 * For routes whose group contains GROUP_PERMISSION, asks for the Android permission mapped from
 * that group through RxPermissions on the current activity. When the permission is granted the
 * route continues; a denial or an error interrupts it. Other routes continue at once. Matching
 * routes also continue at once when there is no current activity or the group maps to no
 * permission. The decision reaches ARouter through the callback after the user answers, not as
 * process returns.
 */
package com.talvovan.base.router.intercepter

import android.Manifest
import android.content.Context

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Interceptor
import com.alibaba.android.arouter.facade.callback.InterceptorCallback
import com.alibaba.android.arouter.facade.template.IInterceptor
import com.talvovan.base.router.GROUP_PERMISSION
import com.talvovan.base.router.GROUP_PERMISSION_CAMERA
import com.talvovan.base.router.ROUTER_LOG_TAG
import com.talvovan.base.router.Router
import com.talvovan.base.utils.LOG
import com.talvovan.base.utils.runInMain
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

@Interceptor(priority = 10)
class PermissionIntercept : IInterceptor {
    override fun init(context: Context?) {
        LOG.d(ROUTER_LOG_TAG, "ARouter PermissionIntercept init")
    }

    override fun process(postcard: Postcard?, callback: InterceptorCallback?) {
        try {
            // Sets the wait to 300 seconds so the interceptor chain can wait while the permission
            // dialog is open.
            postcard?.timeout = 300
            // Uses a substring test on the group, and a null group takes the plain-continue
            // branch.
            if (postcard != null && postcard.group?.contains(GROUP_PERMISSION) == true) {
                val activity = Router.currentActivity()
                // Only the exact group "group_permission_camera" maps to a permission, so other
                // matching groups get null and, like a route with no current activity, continue.
                val permission = getPermission(postcard)
                LOG.d(ROUTER_LOG_TAG, "ARouter PermissionIntercept found page need permission $permission")
                if (activity != null && permission != null) {
                    // The request is started on the main thread, and process returns before the
                    // user decides; the observer later calls the callback.
                    runInMain {
                        RxPermissions(activity)
                                .request(permission)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeOn(AndroidSchedulers.mainThread())
                                .subscribe(object : Observer<Boolean> {
                                    override fun onComplete() {}

                                    override fun onSubscribe(d: Disposable) {}

                                    // A failed request interrupts the route with the error.
                                    override fun onError(e: Throwable) {
                                        callback?.onInterrupt(e)
                                        LOG.e(ROUTER_LOG_TAG, "ARouter PermissionIntercept request permission failed", e)
                                    }

                                    override fun onNext(granted: Boolean) {
                                        // Only a granted result lets the route continue.
                                        if (granted) {
                                            callback?.onContinue(postcard)
                                            LOG.d(ROUTER_LOG_TAG, "ARouter PermissionIntercept request permission success")
                                        } else {
                                            // A denial interrupts the route with an
                                            // IllegalAccessException whose message is the
                                            // permission name.
                                            callback?.onInterrupt(IllegalAccessException(permission))
                                            LOG.e(ROUTER_LOG_TAG, "ARouter PermissionIntercept request permission failed")
                                        }
                                    }
                                })
                    }
                } else {
                    callback?.onContinue(postcard)
                }
            } else {
                callback?.onContinue(postcard)
            }
        } catch (ex: Throwable) {
            // Any exception thrown while setting up the request interrupts the route.
            callback?.onInterrupt(ex)
        }
    }

    /**
     * Maps a postcard group to one Android permission string; a group with no branch here yields
     * null and is routed without a request.
     */
    private fun getPermission(postcard: Postcard) = when (postcard.group) {
        GROUP_PERMISSION_CAMERA -> {
            Manifest.permission.CAMERA
        }
        else -> null
    }

}
