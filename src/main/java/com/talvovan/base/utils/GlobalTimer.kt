/*
 * Process-wide one-second ticker. A CountDownTimer with a practically endless duration starts when
 * the object is first used. On each tick it runs every registered Runnable. The listeners are kept
 * in a CopyOnWriteArraySet, so they may add or remove themselves during a tick without breaking
 * the iteration.
 */
package com.talvovan.base.utils

import android.os.CountDownTimer
import java.util.concurrent.CopyOnWriteArraySet

object GlobalTimer {

    private val tickListeners: CopyOnWriteArraySet<Runnable> = CopyOnWriteArraySet()

    private val countDownTimer = object : CountDownTimer(Long.MAX_VALUE, 1000) {
        override fun onFinish() {
            tickListeners.clear()
        }

        override fun onTick(millisUntilFinished: Long) {
            tickListeners.forEach {
                it.run()
            }
        }
    }.apply {
        start()
    }

    fun add(runnable: Runnable) {
        // The set already ignores duplicates, so adding the same Runnable twice still runs it once
        // per tick.
        if (!tickListeners.contains(runnable)) {
            tickListeners.add(runnable)
        }
    }

    fun remove(runnable: Runnable) {
        if (tickListeners.contains(runnable)) {
            tickListeners.remove(runnable)
        }
    }
}
