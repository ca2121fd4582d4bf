/*
 * Handles the second step of the date-and-time pick. It merges the chosen hour and minute into the
 * calendar held by DateTimeDateSetListener, shows the result in the text field, and stores a
 * fixed-format copy in the layout's tag.
 */
package com.pelronix.forsav2.utils

import android.app.TimePickerDialog
import android.widget.TimePicker

import java.text.SimpleDateFormat
import java.util.Calendar

internal class DateTimeTimeSetListener(private val listener: DateTimeDateSetListener) :
    TimePickerDialog.OnTimeSetListener {
    override fun onTimeSet(view: TimePicker?, hourOfDay: Int, minute: Int) {
        listener.date[Calendar.HOUR_OF_DAY] = hourOfDay
        listener.date[Calendar.MINUTE] = minute
        // Seconds and milliseconds are zeroed, so a pick of 14:05 is stored as 14:05:00.000.
        listener.date[Calendar.SECOND] = 0
        listener.date[Calendar.MILLISECOND] = 0
        // With no field format, the display falls back to the full yyyy-MM-dd HH:mm:ss.SSS
        // timestamp.
        if (!listener.fieldFormat.isNullOrEmpty()) {
            val format = SimpleDateFormat(listener.fieldFormat)
            listener.textView.setText(format.format(listener.date.time))
        } else {
            val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS")
            listener.textView.setText(format.format(listener.date.time))
        }
        // The tag always holds the full timestamp pattern, whatever pattern the text field
        // displays.
        listener.editTextInput.tag =
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(listener.date.time)
        listener.fields.mTkHelper.setGlobalSettingforfieldtittleoutline(
            listener.textView,
            listener.editTextInput,
            listener.fields.mContext!!,
            false
        )


        // Clears any error on the layout now that it holds a value.
        listener.editTextInput.error = null
        listener.editTextInput.isErrorEnabled = false
    }

}
