/*
 * Wraps a DatePicker in a WheelPicker dialog for choosing an exam date from today up to five years
 * ahead, and reports the choice as a yyyy-MM-dd string. The init block sends the picker's pick
 * callback to the confirm listener and adds the right button. setDefault stores the preset date
 * and chooses which left button to add. show reads that stored date to position the wheels, so the
 * preset only moves the wheels if setDefault runs before show.
 */
package com.talvovan.exam.page.home.dialog

import android.content.Context
import com.talvovan.base.utils.printTime
import com.talvovan.base.weight.wheelview.basepicker.WheelPicker
import com.talvovan.base.weight.wheelview.wheelpicker.DatePicker
import com.talvovan.base.weight.wheelview.wheelpicker.entity.DateEntity
import java.util.Calendar
import java.util.Date

/**
 * 报考日期选择
 */
class ExamDataPickerDialogFragment(context: Context, private val picker: DatePicker = DatePicker()) :
    WheelPicker<DatePicker>(
        context, picker
    ) {

    init {
        // Selectable dates are limited to today through five years ahead.
        picker.wheelLayout.setRange(DateEntity.today(), DateEntity.yearOnFuture(5))
        picker.wheelLayout.setDateLabel("年", "月", "日")
        // The picker reports a 1-based month; composeDateStr turns the pick into text before it
        // reaches the confirm listener, which is skipped if none was set.
        picker.setOnDatePickedListener { year, month, day ->
            val date = composeDateStr(year, month, day)
            onConfirmListener?.invoke(date)
        }
        right("确认") { dialog ->
            dialog.dismiss()
            dialog.setConfirm()
        }
    }

    var examTime: Date? = null // 设定的考试时间

    private var onConfirmListener: ((String) -> Unit)? = null
    private var onResetListener: (() -> Unit)? = null

    private fun composeDateStr(year: Int, month: Int, day: Int): String {
        val calendar = Calendar.getInstance().apply {
            set(Calendar.YEAR, year)
            set(Calendar.MONTH, month - 1)
            set(Calendar.DAY_OF_MONTH, day)
        }
        val date = calendar.time
        // Only the date part is formatted and the current time of day from getInstance is dropped,
        // so month 1, day 9 gives an MM-dd part of 01-09.
        return printTime(date.time, "yyyy-MM-dd")
    }

    /**
     * 设置默认的考试时间，并根据是否有该值选择要不要显示"重置"按钮
     */
    fun setDefault(date: Date?) {
        examTime = date
        // A preset date swaps the left button to reset, which calls the reset listener instead of
        // setCancel.
        if (date != null){
            left("重置") { dialog ->
                dialog.dismiss()
                onResetListener?.invoke()
            }
        }else{
            left("取消"){ dialog ->
                dialog.dismiss()
                setCancel()
            }
        }
    }

    fun setOnConfirmListener(listener: ((String) -> Unit)): ExamDataPickerDialogFragment {
        onConfirmListener = listener
        return this
    }

    fun setOnResetListener(listener: () -> Unit): ExamDataPickerDialogFragment {
        onResetListener = listener
        return this
    }

    /**
     * Overridden only to return this type, so the call chains with the other setters.
     */
    override fun cancelListen(listener: () -> Unit): ExamDataPickerDialogFragment {
        super.cancelListen(listener)
        return this
    }

    override fun show() {
        if (examTime != null) {
            val calendar = Calendar.getInstance().apply {
                time = examTime
            }
            val year = calendar.get(Calendar.YEAR)
            // Converts back to the picker's 1-based month, mirroring composeDateStr.
            val month = calendar.get(Calendar.MONTH) + 1
            val day = calendar.get(Calendar.DAY_OF_MONTH)
            picker.locationDate(year, month, day)
        } else {
            // Without a preset the wheels start at today, the lower end of the range.
            picker.locationToday()
        }
        super.show()
    }
}
