/*
 * Shows a countdown to a stored target time, split into hour, minute and second fields and
 * refreshed by a tick Runnable registered with GlobalTimer. countDownTime stores the target,
 * registers the tick and draws at once. Each tick takes the target minus currentTime() and draws
 * that value. Once the value goes negative, the finished listener runs and the tick unregisters
 * itself. Attaching to a window registers the tick and detaching removes it.
 */
package com.talvovan.exam.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import com.talvovan.base.utils.GlobalTimer
import com.talvovan.base.utils.currentTime
import com.talvovan.base.utils.remainingTime
import com.talvovan.base.weight.customize.SimpleBaseCustomizeLinear
import com.talvovan.exam.R

class ClockTimeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SimpleBaseCustomizeLinear(context, attrs, defStyleAttr) {

    /**
     * Stays null until countDownTime is called, and ticks draw nothing while it is null.
     */
    var time: Long? = null
    var countDownTimerFinishedListener: Runnable? = null

    override fun getLayoutResource() = R.layout.layout_clock_time
    val tick = object : Runnable {
        override fun run() {
            showTime()
        }
    }

    private fun showTime() {
        time?.also {
            val cTime = it - currentTime()
            // Zero is still drawn, so with a target of 1000 the finish happens only when
            // currentTime() reaches 1001.
            if (cTime>=0)
                showTime(cTime)
            else {
                // countdown has run out: notify and stop ticking
                countDownTimerFinishedListener?.run()
                GlobalTimer.remove(tick)
            }
        }
    }

    fun countDownTime(time: Long) {
        this.time = time
        GlobalTimer.add(tick)
        showTime()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        GlobalTimer.add(tick)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        GlobalTimer.remove(tick)
    }

    private fun showTime(cTime: Long) {
        // Indexes 0 to 2 are read, so the remainingTime text must split into at least three parts.
        cTime.remainingTime().split(":").also{ list ->
            findViewById<TextView>(R.id.tv_hour)?.also {
                it.setText(list[0])
            }
            findViewById<TextView>(R.id.tv_min)?.also {
                it.setText(list[1])
            }
            findViewById<TextView>(R.id.tv_sec)?.also {
                it.setText(list[2])
            }
        }
    }

}
