/*
 * Wires an Observable to an RxSubscriber built from optional lambdas: work runs on io, results
 * arrive on the Android main thread, and the subscriber receives the presenter's activity, or
 * null, with the showLoading flag.
 */
package com.talvovan.network.utils

import androidx.activity.ComponentActivity
import com.talvovan.base.BaseFragment
import com.talvovan.base.mvp.BasePresenter
import com.talvovan.network.core.RxSubscriber
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

fun <T> Observable<T>?.bindRequest(
    presenter: BasePresenter<*>? = null,
    onSuccessCallback: ((T) -> Unit)? = null,
    onFailureCallback: ((String?, Int) -> Unit)? = null,
    onCompleteCallback: (() -> Unit)? = null,
    showLoading: Boolean = true
): RxSubscriber<T> {
    val callback = object : RxSubscriber<T>(getRequestActivity(presenter), showLoading) {
        override fun onSuccess(t: T) {
            onSuccessCallback?.invoke(t)
        }

        override fun onFailure(msg: String?, code: Int) {
            onFailureCallback?.invoke(msg, code)
        }

        override fun onComplete() {
            // The base subscriber's own completion handling runs before the caller's callback.
            super.onComplete()
            onCompleteCallback?.invoke()
        }
    }
    this?.subscribeOn(Schedulers.io())
        ?.observeOn(AndroidSchedulers.mainThread())
        ?.subscribe(callback)
    // The subscriber is returned even when the receiver is null and nothing was subscribed.
    return callback
}

fun getRequestActivity(presenter: BasePresenter<*>? = null): ComponentActivity? {
    var activity: ComponentActivity? = null
    // get() returns null once the view is collected.
    val view = presenter?.viewRef?.get()
    if (view is BaseFragment) activity = view.activity
    else if (view is ComponentActivity) activity = view
    return activity
}
