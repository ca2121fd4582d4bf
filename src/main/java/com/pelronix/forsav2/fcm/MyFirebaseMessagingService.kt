/*
 * Turns each incoming FCM message into a notification. On a token refresh, it saves the token
 * under "PushTokenID" in TKPrefs and then passes it to NotificationNavigation to send to the
 * server.
 */
package com.pelronix.forsav2.fcm

import com.pelronix.forsav2.notification.NotificationNavigation
import com.pelronix.forsav2.preference.TKPrefs
import com.example.notification.fcm.NotificationUtil
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class MyFirebaseMessagingService : FirebaseMessagingService() {

    /**
     * Shows a notification for every received message.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        NotificationUtil().createNotification(remoteMessage)
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        // Saved before the server call, so the token stays stored locally even if that call
        // throws.
        TKPrefs.putString("PushTokenID", token)
        // Send the new token to the server
        NotificationNavigation().sendRegistrationToServer(token)
    }
}
