/*
 * Helpers for dates held as epoch milliseconds: fixed format patterns, a day-precision check
 * against the current time, parsing of date-only strings and day arithmetic. Each call builds its
 * own Calendar or SimpleDateFormat, so nothing is shared between calls.
 */
package com.talvovan.base.utils

import android.annotation.SuppressLint
import java.text.SimpleDateFormat
import java.util.Calendar

const val DATE_FORMAT_1 = "yyyy-MM-dd"
const val DATE_FORMAT_2 = "yyyy-MM-dd HH:mm"
const val DATE_FORMAT_3 = "yyyy-MM-dd HH:mm:ss"


@SuppressLint("SimpleDateFormat")
fun dateFormat(pattern: String): SimpleDateFormat {
    return SimpleDateFormat(pattern)
}

/**
 * 判断是否是今天之前
 */
fun isBeforeToday(date: Long): Boolean {
    // Only year and day-of-year are compared, so the time of day is ignored: yesterday 23:59 gives
    // true, and today 00:00 gives false.
    val currCalendar = Calendar.getInstance()
    currCalendar.timeInMillis = currentTime()
    val currYear = currCalendar[Calendar.YEAR]
    val currDay = currCalendar[Calendar.DAY_OF_YEAR]

    val calendar = Calendar.getInstance()
    calendar.timeInMillis = date
    val year = calendar[Calendar.YEAR]
    val day = calendar[Calendar.DAY_OF_YEAR]

    return year < currYear || (year == currYear && day < currDay)
}

/**
 * string => 时间戳
 */
fun stringToTimestamp(str: String): Long {
    // Only the date-only pattern is used, so the result is midnight of that day in the default
    // time zone.
    val mSimpleDateFormat = dateFormat(DATE_FORMAT_1)
    val date = mSimpleDateFormat.parse(str)
    return date.time
}

/**
 * date 加减 天数
 * @param date 目标时间
 * @param days 增加的天数
 */
fun dateAddDays(date: Long, days: Int) = Calendar.getInstance().apply {
    timeInMillis = date
    // Calendar.add carries into the year, so Dec 31 plus 1 gives Jan 1 of the next year, and a
    // negative days value subtracts.
    add(Calendar.DAY_OF_YEAR, days)
}.timeInMillis
