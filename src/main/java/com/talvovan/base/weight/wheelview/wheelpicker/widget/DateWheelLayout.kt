/*
 * Keeps the three wheels within [startValue, endValue], which defaults to today through 30 years
 * ahead. Choosing a year refills the month wheel, and choosing a month refills the day wheel; each
 * refill keeps the old choice, clamped into the new bounds. Every refill reads the year and month
 * back from the wheels, so the year must be set before months are filled and the month before
 * days.
 */
package com.talvovan.base.weight.wheelview.wheelpicker.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.talvovan.base.weight.wheelview.wheelpicker.entity.DateEntity
import com.talvovan.base.weight.wheelview.widget.WheelView
import java.util.Calendar

/**
 * Year, month and day wheels side by side, each followed by its label. Months and days offered
 * follow the range and the selected year and month.
 */
class DateWheelLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val yearWheel = WheelView(context)
    private val monthWheel = WheelView(context)
    private val dayWheel = WheelView(context)
    private val yearLabel = TextView(context)
    private val monthLabel = TextView(context)
    private val dayLabel = TextView(context)

    private var startValue = DateEntity.today()
    private var endValue = DateEntity.yearOnFuture(30)

    /**
     * A wheel item that isn't an Int falls back to the start of the range.
     */
    val selectedYear: Int get() = yearWheel.currentItem as? Int ?: startValue.year
    val selectedMonth: Int get() = monthWheel.currentItem as? Int ?: startValue.month
    val selectedDay: Int get() = dayWheel.currentItem as? Int ?: startValue.day

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        // The wheels share the width equally through weight 1, and each label takes only the width
        // of its text.
        listOf(yearWheel to yearLabel, monthWheel to monthLabel, dayWheel to dayLabel).forEach { (wheel, label) ->
            addView(wheel, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
            addView(label, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        }
        yearWheel.setOnValueChangedListener { _, _, _ -> fillMonths(selectedMonth, selectedDay) }
        monthWheel.setOnValueChangedListener { _, _, _ -> fillDays(selectedDay) }
        setDefaultValue(startValue)
    }

    fun setRange(startValue: DateEntity, endValue: DateEntity) {
        // A reversed range is swapped, and the current selection is clamped into the new range.
        this.startValue = minOf(startValue, endValue)
        this.endValue = maxOf(startValue, endValue)
        setDefaultValue(DateEntity(selectedYear, selectedMonth, selectedDay))
    }

    fun setDateLabel(year: CharSequence?, month: CharSequence?, day: CharSequence?) {
        yearLabel.text = year
        monthLabel.text = month
        dayLabel.text = day
    }

    /**
     * Selects the date, moved into the range if it falls outside it.
     */
    fun setDefaultValue(date: DateEntity) {
        // Example: with a range of 2024-06-15 to 2054-06-15, the date 2024-03-01 becomes
        // 2024-06-15.
        val value = date.coerceIn(startValue, endValue)
        yearWheel.setData((startValue.year..endValue.year).toList())
        yearWheel.setDefaultValue(value.year)
        fillMonths(value.month, value.day)
    }

    private fun fillMonths(month: Int, day: Int) {
        val year = selectedYear
        // Only the boundary years are cut: with start year 2024 and start month 6, that year
        // offers months 6 to 12.
        val first = if (year == startValue.year) startValue.month else 1
        val last = if (year == endValue.year) endValue.month else 12
        monthWheel.setData((first..last).toList())
        monthWheel.setDefaultValue(month.coerceIn(first, last))
        fillDays(day)
    }

    private fun fillDays(day: Int) {
        val year = selectedYear
        val month = selectedMonth
        // clear() resets every field, so only the year and month set next decide the month's
        // length, for example 29 for February 2024.
        val maxDay = Calendar.getInstance().run {
            clear()
            set(year, month - 1, 1)
            getActualMaximum(Calendar.DAY_OF_MONTH)
        }
        // Days start at startValue.day only in the start month, and end at endValue.day only in
        // the end month.
        val first = if (year == startValue.year && month == startValue.month) startValue.day else 1
        val last = if (year == endValue.year && month == endValue.month) minOf(endValue.day, maxDay) else maxDay
        dayWheel.setData((first..last).toList())
        dayWheel.setDefaultValue(day.coerceIn(first, last))
    }
}
