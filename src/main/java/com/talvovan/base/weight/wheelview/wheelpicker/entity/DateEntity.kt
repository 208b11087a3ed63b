/*
 * Builds dates from java.util.Calendar and orders them by year, then month, then day, which lets
 * coerceIn clamp a date into a range.
 */
package com.talvovan.base.weight.wheelview.wheelpicker.entity

import java.io.Serializable
import java.util.Calendar

/**
 * A calendar date; month is 1..12.
 */
data class DateEntity(val year: Int, val month: Int, val day: Int) : Serializable, Comparable<DateEntity> {

    override fun compareTo(other: DateEntity): Int =
        compareValuesBy(this, other, DateEntity::year, DateEntity::month, DateEntity::day)

    companion object {

        @JvmStatic
        fun today(): DateEntity = from(Calendar.getInstance())

        /**
         * Today's date [year] years ahead.
         */
        @JvmStatic
        fun yearOnFuture(year: Int): DateEntity =
            from(Calendar.getInstance().apply { add(Calendar.YEAR, year) })

        // Calendar.MONTH counts from 0, hence the +1. Adding a year to 29 February lands on 28
        // February.
        private fun from(calendar: Calendar) = DateEntity(
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH) + 1,
            calendar.get(Calendar.DAY_OF_MONTH)
        )
    }
}
