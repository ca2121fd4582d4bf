package com.pelronix.forsav2.utils

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * Shared keys and date rules.
 */
object Utility {
    /** Row flag: "1" while a record created or edited on the device waits for upload. */
    const val IsLocal = "IsLocal"

    /** Row flag: "1" when a record from the server was edited on the device. */
    const val IsEdited = "IsEdited"

    /**
     * True when a notification created at [aCreatedOn] is not newer than the last successful sync
     * [aLastSyncDate] (both server GMT times, "yyyy-MM-dd HH:mm:ss"), so its data is already on the
     * device. False when either date is missing or unreadable.
     */
    @JvmStatic
    fun compareNotifyModifiedDates(aCreatedOn: String?, aLastSyncDate: String): Boolean {
        return try {
            val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
            format.timeZone = TimeZone.getTimeZone("GMT")
            val createdOn = format.parse(aCreatedOn.orEmpty())
            val lastSync = format.parse(aLastSyncDate)
            createdOn != null && lastSync != null && !createdOn.after(lastSync)
        } catch (e: Exception) {
            false
        }
    }

    // --- form: members used by DateClickListener, DateTimeClickListener ---

    /**
     * Opens a date picker at the date the field holds (its layout tag, "yyyy-MM-dd...") or today;
     * the picked date is written by UtilityDatePickerListener: text in [aFormat], layout tag
     * "yyyy-MM-dd".
     */
    @JvmStatic
    fun datePickerDialog(aEditText: com.google.android.material.textfield.TextInputEditText,
                         aLayout: com.google.android.material.textfield.TextInputLayout,
                         aFormat: String, aContext: android.content.Context) {
        val date = java.util.Calendar.getInstance()
        try {
            val held = aLayout.tag as? String
            if (!held.isNullOrEmpty() && held.length >= 10) {
                date.time = SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(held.substring(0, 10))!!
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        android.app.DatePickerDialog(aContext, UtilityDatePickerListener(date, aEditText, aFormat, aLayout),
            date[java.util.Calendar.YEAR], date[java.util.Calendar.MONTH], date[java.util.Calendar.DAY_OF_MONTH]).show()
    }
}
