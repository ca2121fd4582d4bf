/*
 * Date-picker callback that writes the chosen day into the given Calendar, shows it in the text
 * field, and stores a fixed yyyy-MM-dd copy in the layout's tag.
 */
package com.pelronix.forsav2.utils

import android.app.DatePickerDialog
import android.widget.DatePicker
import android.widget.EditText

import com.google.android.material.textfield.TextInputLayout

import java.text.SimpleDateFormat
import java.util.Calendar

internal class UtilityDatePickerListener(private val date: Calendar,
                                         private val textView: EditText,
                                         private val fieldFormat: String?,
                                         private val editTextInput: TextInputLayout) : DatePickerDialog.OnDateSetListener {
    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        // Only year, month and day are set; the calendar's time-of-day fields keep whatever they
        // held.
        date[Calendar.YEAR] = year
        date[Calendar.MONTH] = month
        date[Calendar.DAY_OF_MONTH] = dayOfMonth
        // Without a field format, the display falls back to dd-MM-yyyy; the month arrives
        // zero-based, so index 2 prints as 03.
        if (!fieldFormat.isNullOrEmpty()) {
            val format = SimpleDateFormat(fieldFormat)
            textView.setText(format.format(date.time))
        } else {
            val format = SimpleDateFormat("dd-MM-yyyy")
            textView.setText(format.format(date.time))
        }
        // The tag always gets yyyy-MM-dd, whatever pattern the text field displays.
        val format = SimpleDateFormat("yyyy-MM-dd")
        editTextInput.tag = format.format(date.time).toString()

    }

}
