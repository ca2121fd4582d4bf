package com.pelronix.forsav2.pojo.notification

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A notification for the user, as the server sends it and as the PushNotifications table keeps it.
 */
class PushNotification : Serializable {
    @SerializedName("NotificationID")
    var notificationID: String? = null
    @SerializedName("NotificationTypeID")
    var notificationTypeID: String? = null
    @SerializedName("Title")
    var title: String? = null
    @SerializedName("Message")
    var message: String? = null
    @SerializedName("ModuleID")
    var moduleID: String? = null
    @SerializedName("RecordID")
    var recordID: String? = null
    @SerializedName("CreatedOn")
    var createdOn: String? = null
    @SerializedName("IsRead")
    var isRead: String? = null
    @SerializedName("IsArchived")
    var isArchived: String? = null
}
