/*
 * Turns an FCM message into a stored PushNotification and a system notification. The message's
 * data map becomes a PushNotification through a Gson JSON tree, and the notification payload fills
 * its title and message where they are missing. The row goes to TKInsertHelper. Then an intent to
 * TKSplashScreen carries the notification, and a PendingIntent keyed by a random id is posted
 * under that same id.
 */
package com.example.notification.fcm

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import com.pelronix.forsav2.R
import com.pelronix.forsav2.activity.TKSplashScreen
import com.pelronix.forsav2.app.AppController
import com.pelronix.forsav2.helper.TKInsertHelper
import com.pelronix.forsav2.notification.NotificationClass
import com.pelronix.forsav2.pojo.notification.PushNotification
import java.util.Random

/**
 * Turns a push message into a stored notification and a system notification whose tap opens the
 * app on it.
 */
class NotificationUtil {
    /**
     * Both the O+ channel creation and the builder use this ID, so the notification always lands
     * in the channel created here.
     */
    private val CHANNEL_ID = "forsa_notifications"

    /**
     * Reads the message's data (and notification) payload, stores it like the notification sync
     * does and posts it under a random id; the tap opens the splash screen with the notification.
     */
    fun createNotification(aRemoteMessage: RemoteMessage) {
        val aContext: Context = AppController.getInstance()
        // Gson turns the data map into a tree and then a PushNotification, matching keys against
        // the class's serialized names and ignoring keys without a field.
        val aPushNotification = Gson().fromJson(Gson().toJsonTree(aRemoteMessage.data), PushNotification::class.java)
        aRemoteMessage.notification?.let {
            // The data payload wins, and the notification payload only fills a null. For example,
            // data title "A" with notification title "B" keeps "A".
            aPushNotification.title = aPushNotification.title ?: it.title
            aPushNotification.message = aPushNotification.message ?: it.body
        }
        val aInsertHelper = TKInsertHelper(aContext)
        try {
            aInsertHelper.insertPushNotificationDetail(listOf(aPushNotification))
        } catch (e: Exception) {
            // A failed insert is only logged, and the system notification is still posted.
            e.printStackTrace()
        } finally {
            aInsertHelper.close()
        }

        // The value lies in 0 until Int.MAX_VALUE and serves as both the PendingIntent request
        // code and the notification id. Separate notifications therefore keep separate extras
        // despite FLAG_UPDATE_CURRENT, unless two draws collide.
        val aRandomID = Random().nextInt(Int.MAX_VALUE)
        val aIntent = Intent(aContext, TKSplashScreen::class.java)
        aIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        aIntent.putExtra("PushNotification", aPushNotification)
        aIntent.putExtra("nClass", NotificationClass(aPushNotification.notificationTypeID,
            aPushNotification.moduleID, aPushNotification.recordID))
        aIntent.putExtra("nFlag", true)
        aIntent.putExtra("RandomID", "$aRandomID")
        // Android 12 and later require a mutability flag on a PendingIntent, and immutable suits
        // an intent that is never filled in later.
        val aPendingIntent = PendingIntent.getActivity(aContext, aRandomID, aIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        val aManager = aContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Channels exist only from API 26. Creating an existing channel again keeps it and only
        // updates its name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            aManager.createNotificationChannel(NotificationChannel(CHANNEL_ID,
                aContext.getString(R.string.label_notifications), NotificationManager.IMPORTANCE_DEFAULT))
        }
        val aNotification = NotificationCompat.Builder(aContext, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_logo)
            .setContentTitle(aPushNotification.title ?: aContext.getString(R.string.app_name))
            .setContentText(aPushNotification.message)
            .setAutoCancel(true)
            .setContentIntent(aPendingIntent)
            .build()
        aManager.notify(aRandomID, aNotification)
    }
}
