/*
 * Robolectric tests of push notifications, from an incoming message to what the user sees. The
 * messaging service is built with Robolectric and fed a RemoteMessage; the posted notification is
 * read from the shadow NotificationManager, and the Intent saved in its PendingIntent is used to
 * start the splash screen and then the main activity. Other tests check that a new push token is
 * stored and sent to the test server, and that reading and archiving from the notification list
 * reach the server after a sync.
 */
package com.pelronix.forsav2

import android.app.NotificationManager
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.widget.Button
import android.widget.ListView
import com.google.firebase.messaging.RemoteMessage
import com.pelronix.forsav2.TestSupport.app
import com.pelronix.forsav2.TestSupport.waitFor
import com.pelronix.forsav2.activity.ForsaMainActivity
import com.pelronix.forsav2.activity.TKSplashScreen
import com.pelronix.forsav2.fcm.MyFirebaseMessagingService
import com.pelronix.forsav2.helper.TKDbHelper
import com.pelronix.forsav2.pojo.Module
import com.pelronix.forsav2.pojo.notification.PushNotification
import com.pelronix.forsav2.preference.TKPrefs
import com.pelronix.forsav2.screens.TKDynamicTabController
import com.pelronix.forsav2.screens.notification.TKNotificationListFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class NotificationTest : SignedInTest() {
    /**
     * Opened lazily and closed after each test.
     */
    private val db by lazy { TKDbHelper(app) }

    @After
    fun closeDatabase() {
        db.close()
    }

    /**
     * Builds the message's data bundle; only the notification ID and type vary, and the other
     * fields point every message at the same module and record.
     */
    private fun message(id: String, type: String): RemoteMessage {
        val data = Bundle()
        data.putString("NotificationID", id)
        data.putString("NotificationTypeID", type)
        data.putString("Title", "Call updated")
        data.putString("Message", "Printer offline on second floor was updated.")
        data.putString("ModuleID", "51000000-0000-0000-0000-000000000001")
        data.putString("RecordID", "66000000-0000-0000-0000-000000000001")
        data.putString("CreatedOn", "2024-05-08 10:00:00")
        return RemoteMessage(data)
    }

    @Test
    fun pushMessageBecomesANotificationWhoseTapOpensItsRecordOnTheMainScreen() {
        val manager = app.getSystemService(NotificationManager::class.java)
        // create() runs the service's onCreate before the message is handed to it.
        Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
            .onMessageReceived(message("79000000-0000-0000-0000-0000000000A1", "141"))

        val posted = shadowOf(manager).allNotifications.single()
        // savedIntent is the Intent the notification's PendingIntent would start, read without
        // actually firing it.
        val tap = shadowOf(posted.contentIntent).savedIntent
        assertEquals(TKSplashScreen::class.java.name, tap.component!!.className)
        assertTrue(tap.getBooleanExtra("nFlag", false))
        assertEquals("Call updated", (tap.getSerializableExtra("PushNotification") as PushNotification).title)

        // setup() takes the splash screen through to resumed; by then the notification has been
        // removed.
        val splash = Robolectric.buildActivity(TKSplashScreen::class.java, tap).setup().get()
        assertTrue(shadowOf(manager).allNotifications.isEmpty())
        // The main looper's clock is moved on by 3 seconds so that the splash screen's delayed
        // start of the main activity runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        val mainIntent = shadowOf(splash).nextStartedActivity
        assertEquals(ForsaMainActivity::class.java.name, mainIntent.component!!.className)

        val main = launchMain(mainIntent)
        val target = screen(main) as TKDynamicTabController
        assertEquals("LogCalls", (target.requireArguments().getSerializable("pass_Module") as Module).internalName)
        assertEquals("66000000-0000-0000-0000-000000000001", target.requireArguments().getString("Notification_Record_ID"))
        // getRows returns the column values as strings, so the read flag is compared with "1".
        assertEquals("1", db.getRows("SELECT IsRead FROM PushNotifications WHERE NotificationID = ?",
            arrayOf("79000000-0000-0000-0000-0000000000A1")).single()["IsRead"])
    }

    @Test
    fun notificationOfType144OpensNothing() {
        Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
            .onMessageReceived(message("79000000-0000-0000-0000-0000000000A2", "144"))
        val manager = app.getSystemService(NotificationManager::class.java)
        // The tap's Intent goes straight to the main activity, and no screen is opened for type
        // 144.
        val main = launchMain(shadowOf(shadowOf(manager).allNotifications.single().contentIntent).savedIntent)
        assertNull(screen(main))
    }

    @Test
    fun newTokenIsStoredAndTheServerKeepsIt() {
        Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get().onNewToken("push-token-1")
        assertEquals("push-token-1", TKPrefs.getString("PushTokenID", ""))
        // Polled, because the token reaches the server only after the app has sent it.
        assertTrue(waitFor { server.pushToken(TestSupport.USER) == "push-token-1" })
    }

    @Test
    fun listShowsStoredNotificationsAndReadOrArchivedOnesReachTheServer() {
        val main = launchMain()
        val badge = main.findViewById<android.view.View>(R.id.notification_count)
        assertTrue(waitFor { badge.hasOnClickListeners() }) // set by the first notification poll
        badge.performClick()
        val list = (screen(main) as TKNotificationListFragment).requireView() as ListView
        assertEquals(3, list.adapter.count)
        // The list shows the stored notifications in this order.
        assertEquals(listOf("Maintenance window", "New comment", "Call assigned to you"),
            (0 until 3).map { (list.adapter.getItem(it) as PushNotification).title })

        // A click on position 1, "New comment", opens its record's module screen.
        list.performItemClick(null, 1, 1)
        assertTrue(screen(main) is TKDynamicTabController)
        main.onBackPressed()
        val again = screen(main) as TKNotificationListFragment
        // The view for position 2, "Call assigned to you", is built from the adapter so that its
        // archive button can be clicked.
        val row = again.requireView().let { (it as ListView).adapter.getView(2, null, it) }
        row.findViewById<Button>(R.id.notification_archive).performClick()
        // Archiving removes the row from the list at once.
        assertEquals(2, (again.requireView() as ListView).adapter.count)

        // A sync sends the read and archive states to the server, which now lists the read
        // notification and only the archived one.
        TestSupport.runSync(isFirstSync = true)
        assertTrue(server.readNotificationIds(TestSupport.USER).contains("79000000-0000-0000-0000-000000000002"))
        assertEquals(listOf("79000000-0000-0000-0000-000000000001"), server.archivedNotificationIds(TestSupport.USER))
    }
}
