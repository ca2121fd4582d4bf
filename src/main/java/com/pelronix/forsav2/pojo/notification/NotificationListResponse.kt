package com.pelronix.forsav2.pojo.notification

import com.google.gson.annotations.SerializedName

/**
 * Reply of getAllNotificationByUser: the user's notifications since the last notification sync and
 * the server time to ask from next.
 */
class NotificationListResponse {
    var statusCode: Int = 0

    @SerializedName("ServerGMTTimeForApp")
    private var mServerGMTTimeForApp: String? = null

    @SerializedName("DataList")
    private var mDataList: ArrayList<PushNotification>? = null

    fun getServerGMTTimeForApp(): String? = mServerGMTTimeForApp

    fun getDataList(): ArrayList<PushNotification> = mDataList ?: ArrayList()
}
