/*
 * A coroutine scope bound to the main dispatcher, with a SupervisorJob so that one failing child
 * does not cancel its siblings. When registered as a lifecycle observer, ON_DESTROY cancels the
 * job stored in scopeMap under the owner's toString and removes that entry. It then detaches this
 * observer from the owner.
 */
package com.talvovan.base.utils

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

class InternalCoroutineScope : LifecycleObserver, CoroutineScope {
    val job = SupervisorJob()

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    // 可能在Service或者Activity中绑定lifecycle
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy(activity: LifecycleOwner) {
        // The job cancelled is the one stored for this owner's key, looked up by the string form
        // of the owner.
        scopeMap[activity.toString()]?.job?.cancel()
        scopeMap.remove(activity.toString())
        activity.lifecycle.removeObserver(this)
    }
}
