/*
 * Holds the view only weakly, so a presenter that outlives its screen does not keep that screen
 * alive. Every view accessor reads through that reference and returns null once it is cleared or
 * collected.
 */
package com.talvovan.base.mvp

import androidx.lifecycle.LifecycleOwner
import com.talvovan.base.utils.getCoroutineScope
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope

abstract class BasePresenter<V : IBaseView> : IPresenter<V> {
    var viewRef: WeakReference<V>? = null

    override fun onAttachView(view: V) {
        viewRef = WeakReference(view)
    }

    override fun onDetachView() {
        // Clears the reference but keeps the wrapper, so getView returns null afterwards.
        viewRef?.clear()
    }

    override fun onResume() {

    }

    override fun onDestroy() {

    }

    /**
     * Null when the view is gone or is not a LifecycleOwner.
     */
    val presenterScope: CoroutineScope?
        get() = if (getView() as? LifecycleOwner != null) {
            (getView() as LifecycleOwner).getCoroutineScope()
        } else {
            null
        }

    fun hasView() = viewRef?.get() != null

    val mView: V?
        get() = getView()

    /**
     * Renamed on the JVM because its default getter name would clash with getView().
     */
    @get:JvmName("viewValue")
    val view: V?
        get() = getView()

    fun getView(): V? {
        return viewRef?.get()
    }
}
