/*
 * Keeps a corrected clock. correctionTime stores how far the device clock runs ahead of a
 * reference time, and currentTime and currentDate subtract that. The rest formats times, runs a
 * block on the main thread after a delay, formats countdowns, and compares calendar days.
 */
package com.talvovan.base.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

const val TIME_ONE_DAY = 24 * 60 * 60 * 1000L

const val TIME_ONE_HOUR = 60 * 60 * 1000L

// Offset subtracted from the device clock once it is found to run ahead by more than an hour
var deviation: Long = 0

fun correctionTime(time: Long) {
    // Example: device at 10:00 and time at 08:30 gives differ 5,400,000 ms, which exceeds one hour
    // and becomes the deviation. A smaller or negative differ keeps the previous deviation.
    val differ = System.currentTimeMillis() - time
    if (differ > TIME_ONE_HOUR) {
        deviation = differ
        LOG.d("矫正时间：$deviation 当前时间：${printTime(currentTime())}")
    }
}


@JvmName("correctionTimeExt")
fun Long.correctionTime() = correctionTime(this)

fun currentDate(): Calendar {
    val calendar = Calendar.getInstance(Locale.CHINA)
    calendar.time = Date(currentTime())
    return calendar
}

fun currentTime(): Long {
    return System.currentTimeMillis() - deviation
}

fun printTime(time: Long, pattern: String = "yyyy-MM-dd HH:mm:ss"): String {
    val formatter = SimpleDateFormat(pattern, Locale.CHINA)
    return formatter.format(Date(time))
}

@JvmName("printTimeExt")
fun Long.printTime(pattern: String = "yyyy-MM-dd HH:mm:ss"): String = printTime(this, pattern)

fun delayRun(coroutineScope: CoroutineScope? = null, time: Long, runnable: () -> Unit) {
    (coroutineScope ?: GlobalScope).launch {
        withContext(Dispatchers.Default) {
            delay(time)
        }
        withContext(Dispatchers.Main) {
            runnable()
        }
    }
}

fun Long?.remainingTime(showDay: Boolean = false): String {
    if (this != null) {
        // Example: 90,061,000 ms gives second 1, minute 1 and hour 25; with showDay it reads "1天
        // 01:01:01", and without it "25:01:01".
        val second = (this / 1000) % 60
        val minute = ((this / 1000) / 60) % 60
        var hour = ((this / 1000) / 60) / 60
        var show = ""
        if (showDay) {
            val day = hour / 24
            hour %= 24
            if (day > 0) {
                show += "${day}天 "
            }
        }
        show += if (hour > 0) {
            if (hour < 10) {
                "0$hour:"
            } else {
                "$hour:"
            }
        } else {
            "00:"
        }
        show += if (minute < 10) {
            "0$minute:"
        } else {
            "$minute:"
        }
        show += if (second < 10) {
            "0$second"
        } else {
            "$second"
        }
        return show
    }
    return "00:00:00"
}

fun sameDay(time: Long, otherTime: Long): Boolean {
    // The day strings come from SimpleDateFormat, which uses the default time zone.
    return printTime(time, "yyyyMMdd") == printTime(otherTime, "yyyyMMdd")
}
