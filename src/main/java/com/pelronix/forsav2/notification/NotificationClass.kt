/*
 * Carries a notification's type, module and record IDs, any of which may be null, through an
 * Android Parcel.
 */
package com.pelronix.forsav2.notification

import android.os.Parcel
import android.os.Parcelable

/**
 * Where a notification leads: the module and record it is about.
 */
class NotificationClass(var notificationTypeID: String?, var moduleID: String?, var recordID: String?) : Parcelable {

    /**
     * Writes the three strings in this order, and createFromParcel reads them back in the same
     * order, so changing one side alone swaps fields.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(notificationTypeID)
        dest.writeString(moduleID)
        dest.writeString(recordID)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<NotificationClass> {
        override fun createFromParcel(source: Parcel) =
            NotificationClass(source.readString(), source.readString(), source.readString())

        override fun newArray(size: Int): Array<NotificationClass?> = arrayOfNulls(size)
    }
}
