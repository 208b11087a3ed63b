/*
 * Converts between epoch seconds, Date, Calendar and strings with SimpleDateFormat, defaulting to
 * the minute-precision pattern yyyy-MM-dd HH:mm. Each call builds its own formatter, so the object
 * keeps no shared mutable state.
 */
package com.talvovan.base.utils

import android.annotation.SuppressLint
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * 时间戳转换
 */
object DateUtils {
  private const val PATTERN = "yyyy-MM-dd HH:mm"

  //秒-->时间
  fun longToString(time: Long, pattern: String? = PATTERN): String {
    // The input is in seconds, so it is scaled to milliseconds; for example, 90 becomes 90000.
    val date = Date(time * 1000)
    val sdf = SimpleDateFormat(pattern)
    return sdf.format(date)
  }

  fun stringToDate(string: String): Date {
    val sdf = SimpleDateFormat(PATTERN)
    // Only text in the default pattern parses, and text that does not match throws a
    // ParseException.
    return sdf.parse(string)
  }

  fun dateToString(date: Date, pattern: String? = PATTERN): String {
    val simpleDateFormat = SimpleDateFormat(pattern)
    return simpleDateFormat.format(date)
  }

  fun dateToCalender(date: Date): Calendar {
    // The locale affects only calendar rules such as the first day of the week, while the instant
    // comes from the date.
    val calendar = Calendar.getInstance(Locale.CHINA)
    calendar.time = date
    return calendar
  }

  fun calenderToDate(calendar: Calendar): Date {
    return calendar.time
  }

  fun calendarToString(calendar: Calendar, pattern: String? = PATTERN): String {
    return SimpleDateFormat(pattern).format(calendar.time)
  }

  fun stringToCalendar(str: String): Calendar {
    val date = SimpleDateFormat(PATTERN).parse(str)
    val calendar = Calendar.getInstance(Locale.CHINA)
    calendar.time = date
    return calendar
  }

  // 秒-->字符串
  @SuppressLint("SimpleDateFormat")
  fun timeStamp2Date(seconds: String?, format: String?): String {
    // Empty input and the literal text null both return an empty string instead of failing.
    if (seconds == null || seconds.isEmpty() || seconds == "null") {
      return ""
    }
    val simpleDateFormat = SimpleDateFormat(
      if (format == null || format.isEmpty()) "yyyy-MM-dd HH:mm:ss" else format
    )
    // Appending three zeros turns the seconds text into milliseconds, so "90" becomes 90000;
    // non-digit text throws a NumberFormatException.
    return simpleDateFormat.format(Date((seconds + "000").toLong()))
  }
}
