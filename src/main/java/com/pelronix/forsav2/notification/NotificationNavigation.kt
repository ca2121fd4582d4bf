/*
 * Routes a tapped notification to a screen and reports the device's push token. Navigation happens
 * inside the secondary constructor, so building the object with a notification does the work at
 * once. The no-argument constructor only gives access to sendRegistrationToServer. Navigation
 * reads and flags the notification through TKDbHelper and swaps the visible fragment with
 * TKFragmentManager. Registration builds a JSON body from TKHelper values and posts it through
 * TKApiClient with an auth header.
 */
package com.pelronix.forsav2.notification

import android.content.Context
import android.os.Bundle
import android.util.Log
import androidx.fragment.app.FragmentActivity
import com.google.gson.JsonObject
import com.pelronix.forsav2.apiUtils.TKApiClient
import com.pelronix.forsav2.app.AppController
import com.pelronix.forsav2.fragmentsmanager.TKFragmentManager
import com.pelronix.forsav2.helper.TKDbHelper
import com.pelronix.forsav2.helper.TKHelper
import com.pelronix.forsav2.pojo.DeviceDetailsResponse
import com.pelronix.forsav2.pojo.notification.PushNotification
import com.pelronix.forsav2.preference.TKPrefs
import com.pelronix.forsav2.screens.TKDynamicTabController
import com.pelronix.forsav2.screens.notification.TKNotificationListFragment
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Opens the screen a notification points to, and sends the device's push token to the server.
 */
class NotificationNavigation() {

    /**
     * Marks [aPushNotification] read and, in the main activity [aContext], opens its module's screen
     * on its record ([aNotificationClass] when given, else the notification itself); a notification
     * without a known module opens the notification list.
     */
    constructor(aPushNotification: PushNotification, aFlag: Boolean, aContext: Context,
                aNotificationClass: NotificationClass?) : this() {
        // A context that is not a FragmentActivity ends here, before the notification is marked
        // read.
        val aActivity = aContext as? FragmentActivity ?: return
        val aDbHelper = TKDbHelper(aContext)
        try {
            // The read flag is set before the screen is chosen, so it stays set even when a later
            // step throws.
            aDbHelper.setNotificationFlag(aPushNotification.notificationID, "IsRead")
            // A given NotificationClass wins only when its moduleID is non-null; otherwise the
            // push notification's own module is used.
            val aModuleID = aNotificationClass?.moduleID ?: aPushNotification.moduleID
            val aModule = aDbHelper.getModuleInfo("Module").firstOrNull { it.moduleID == aModuleID }
            val aFragmentManager = TKFragmentManager(aActivity)
            // Both a true aFlag and a module found in the Module list are needed; otherwise the
            // notification list screen opens.
            if (aFlag && aModule != null) {
                val aBundle = Bundle()
                aBundle.putSerializable("pass_Module", aModule)
                aBundle.putString("Notification_Record_ID", aNotificationClass?.recordID ?: aPushNotification.recordID)
                aFragmentManager.updateContent(TKDynamicTabController(), "TKDynamicTabController", aBundle)
            } else {
                aFragmentManager.updateContent(TKNotificationListFragment(), "TKNotificationListFragment", null)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Runs both on success and after a caught exception, so the helper is closed on either
            // path.
            aDbHelper.close()
        }
    }

    /**
     * Sends the new push [aToken] with this device's details, when a user is signed in; otherwise
     * the next sync sends it.
     */
    fun sendRegistrationToServer(aToken: String) {
        // An unset login_status counts as signed out.
        if (!TKPrefs.getBoolean("login_status", false)) {
            return
        }
        try {
            val aContext = AppController.getInstance()
            val aTKHelper = TKHelper()
            val aBody = JsonObject()
            aBody.addProperty("UserID", aTKHelper.getCurrentAssingedtoUser())
            aBody.addProperty("LoginID", aTKHelper.getCurrentUser())
            aBody.addProperty("OSType", "1")
            aBody.addProperty("DeviceID", aTKHelper.getDeviceId(aContext))
            aBody.addProperty("PushTokenID", aToken)
            // The call runs asynchronously, and both callbacks only log, so the caller learns
            // nothing of the result.
            TKApiClient.getService().postDeviceDetails(aBody, TKHelper.addAuthHeader(aContext))
                .enqueue(object : Callback<DeviceDetailsResponse> {
                    override fun onResponse(call: Call<DeviceDetailsResponse>, response: Response<DeviceDetailsResponse>) {
                        Log.d("NotificationNavigation", "push token sent: " + response.body()?.statusCode)
                    }

                    override fun onFailure(call: Call<DeviceDetailsResponse>, t: Throwable) {
                        Log.e("Error", t.toString())
                    }
                })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
