/*
 * Observer base for preload requests: onNext passes each item to onSuccess once, whatever its
 * ApiResponse code, while error and completion do nothing here.
 */
package com.talvovan.network.preload

import com.talvovan.network.api.bean.ApiResponse
import com.talvovan.network.exception.ErrorCode
import io.reactivex.observers.DefaultObserver

open class PreLoadObserver<T> : DefaultObserver<T>() {
    open fun cancelRequest() {
        cancel()
    }

    override fun onComplete() {

    }

    override fun onError(e: Throwable) {

    }

    override fun onNext(t: T) {
        (t as? ApiResponse<*>)?.let {
            //请求结果成功
            if (it.code == ErrorCode.SUCCESS) onSuccess(t) else {
                onSuccess(t)
            }
        } ?: onSuccess(t)
    }

    open fun onSuccess(t: T) {

    }
}
