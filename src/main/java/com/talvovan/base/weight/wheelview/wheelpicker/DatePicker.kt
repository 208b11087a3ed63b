/*
 * Puts a DateWheelLayout into the dialog body and, on confirm, passes its three selected values to
 * the listener; cancel and the init hooks do nothing.
 */
package com.talvovan.base.weight.wheelview.wheelpicker

import android.content.Context
import android.view.View
import com.talvovan.base.weight.wheelview.basepicker.ConfirmPicker
import com.talvovan.base.weight.wheelview.wheelpicker.entity.DateEntity
import com.talvovan.base.weight.wheelview.wheelpicker.widget.DateWheelLayout

/**
 * Year-month-day picker; confirming hands the selected date (month 1..12) to the listener.
 */
class DatePicker : ConfirmPicker {

    /**
     * Set only by createBodyView; calling locationDate, locationToday or onOk before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var wheelLayout: DateWheelLayout
        private set

    private var onDatePickedListener: ((year: Int, month: Int, day: Int) -> Unit)? = null

    override fun createBodyView(context: Context): View {
        wheelLayout = DateWheelLayout(context)
        return wheelLayout
    }

    override fun initView(view: View) {
    }

    override fun initData() {
    }

    fun setOnDatePickedListener(listener: (year: Int, month: Int, day: Int) -> Unit) {
        onDatePickedListener = listener
    }

    fun locationDate(year: Int, month: Int, day: Int) {
        // The wheel clamps the date into its range rather than rejecting it.
        wheelLayout.setDefaultValue(DateEntity(year, month, day))
    }

    fun locationToday() {
        wheelLayout.setDefaultValue(DateEntity.today())
    }

    override fun onCancel() {
    }

    override fun onOk() {
        // With no listener set, confirming does nothing.
        onDatePickedListener?.invoke(wheelLayout.selectedYear, wheelLayout.selectedMonth, wheelLayout.selectedDay)
    }
}
