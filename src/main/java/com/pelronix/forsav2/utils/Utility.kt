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
}
