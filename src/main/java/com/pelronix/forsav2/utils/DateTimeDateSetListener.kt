/*
 * Handles the first step of a two-step date-and-time pick. It writes the chosen date into the
 * shared Calendar, then opens a time picker whose listener reads this object's fields to finish
 * the value.
 */
package com.pelronix.forsav2.utils

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.widget.DatePicker

import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

import java.util.Calendar

internal class DateTimeDateSetListener(val fields: TKUiFields,
                                       val date: Calendar, val fieldFormat: String?, val textView: TextInputEditText,
                                       val editTextInput: TextInputLayout, val currentDate: Calendar
) : DatePickerDialog.OnDateSetListener {

    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        // This is Calendar.set(year, month, dayOfMonth), with month zero-based as DatePicker
        // delivers it; the time of day is left for the next step.
        date[year, month] = dayOfMonth
        // The time picker starts at currentDate's hour and minute, in 12-hour mode because of the
        // false argument.
        TimePickerDialog(fields.mContext,
                DateTimeTimeSetListener(this), currentDate[Calendar.HOUR_OF_DAY], currentDate[Calendar.MINUTE],
                false).show()
    }

}
