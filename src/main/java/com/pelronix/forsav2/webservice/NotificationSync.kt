/*
 * Sends the signed-in user's IDs and the stored "NotificationSyncTime" preference to the
 * notification endpoint, then handles the reply later on Retrofit's callback. On a successful
 * reply it moves that preference forward to the server's GMT time, stores the returned
 * notifications through TKInsertHelper and, when the context is the main activity, refreshes its
 * count and badge. The preference is the only state kept between calls. It is read before the
 * request and written only after a success status, so a failed call asks for the same window again
 * next time.
 */
package com.pelronix.forsav2.webservice

import android.content.Context
import android.util.Log
import com.google.gson.JsonObject
import com.pelronix.forsav2.activity.ForsaMainActivity
import com.pelronix.forsav2.apiUtils.TKApiClient
import com.pelronix.forsav2.helper.TKHelper
import com.pelronix.forsav2.helper.TKInsertHelper
import com.pelronix.forsav2.pojo.notification.NotificationListResponse
import com.pelronix.forsav2.preference.TKPrefs
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Fetches the user's new notifications while the main screen is open.
 */
class NotificationSync(private val mContext: Context) {

    /**
     * Asks the server for the notifications since the last notification sync, stores them and
     * hands the unread ones to the main screen's badge.
     */
    fun callNotificationSync() {
        try {
            val aTKHelper = TKHelper()
            val aBody = JsonObject()
            aBody.addProperty("UserID", aTKHelper.getCurrentAssingedtoUser())
            aBody.addProperty("LoginID", aTKHelper.getCurrentUser())
            // Empty until a successful reply has stored a time.
            aBody.addProperty("SyncDate", TKPrefs.getString("NotificationSyncTime", ""))
            aBody.addProperty("SyncType", "A")
            TKApiClient.getService().getAllNotificationByUser(aBody, TKHelper.addAuthHeader(mContext))
                .enqueue(object : Callback<NotificationListResponse> {
                    override fun onResponse(call: Call<NotificationListResponse>, response: Response<NotificationListResponse>) {
                        val aResult = response.body()
                        // A non-2xx reply, an empty body or a status other than success returns
                        // without touching the stored sync time or the database.
                        if (!response.isSuccessful || aResult == null || aResult.statusCode != CommonValues.STATUS_CODE_SUCCESS) {
                            return
                        }
                        // Saved before the rows are inserted, so the next call starts from this
                        // reply's server time. A reply without a time stores an empty string.
                        TKPrefs.putString("NotificationSyncTime", aResult.getServerGMTTimeForApp().orEmpty())
                        val aInsertHelper = TKInsertHelper(mContext)
                        try {
                            aInsertHelper.insertPushNotificationDetail(aResult.getDataList())
                            // From any other context the notifications are still stored, and only
                            // the badge update is skipped; the finally block closes the helper on
                            // this early return too.
                            val aMainActivity = mContext as? ForsaMainActivity ?: return
                            aMainActivity.setNotificationCount(aInsertHelper.getNotificationList(true))
                            aTKHelper.showNotificationCount(aMainActivity)
                        } finally {
                            aInsertHelper.close()
                        }
                    }

                    override fun onFailure(call: Call<NotificationListResponse>, t: Throwable) {
                        // Only logs; the sync time stays as it was, so the next call repeats the
                        // request.
                        Log.e("Error", t.toString())
                    }
                })
        } catch (e: Exception) {
            // Catches only what is thrown while building or enqueuing the request. The callback
            // runs later, outside this try.
            e.printStackTrace()
        }
    }
}
