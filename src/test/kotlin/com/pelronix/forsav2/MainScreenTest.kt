/*
 * Robolectric tests of the main screen fragment and what its tiles, buttons and background checks
 * do. click taps a view in the shown fragment and lets 200 ms pass. syncWork lists WorkManager
 * jobs tagged with the SyncWorker class name, and latestDialogText reads a dialog's message only
 * while that dialog is showing. Results are checked through TKPrefs values, queued sync work,
 * started intents, toasts, dialogs and the notification badge. The test server supplies the
 * notification list and the app version reply.
 */
package com.pelronix.forsav2

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.pelronix.forsav2.TestSupport.app
import com.pelronix.forsav2.TestSupport.waitFor
import com.pelronix.forsav2.activity.ForsaMainActivity
import com.pelronix.forsav2.activity.TKLoginScreen
import com.pelronix.forsav2.forsa.ForsaMainFragment
import com.pelronix.forsav2.helper.TKDbHelper
import com.pelronix.forsav2.pojo.Module
import com.pelronix.forsav2.preference.TKPrefs
import com.pelronix.forsav2.screens.TKDynamicTabController
import com.pelronix.forsav2.screens.TKProfileFragment
import com.pelronix.forsav2.screens.TKSettingsFragment
import com.pelronix.forsav2.webservice.AppUpdateReceiverr
import com.pelronix.forsav2.webservice.SyncWorker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainScreenTest : SignedInTest() {

    private fun click(main: ForsaMainActivity, id: Int) {
        // screen(main)!! throws when no fragment is shown.
        screen(main)!!.requireView().findViewById<View>(id).performClick()
        waitFor(200) { false }
    }

    private fun syncWork(): List<WorkInfo> = WorkManager.getInstance(app).getWorkInfosByTag(SyncWorker::class.java.name).get()

    private fun latestDialogText(): String? =
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    @Test
    fun settingsProfileAndSyncTilesDoTheirJobs() {
        val main = launchMain()
        assertTrue(screen(main) is ForsaMainFragment)

        click(main, R.id.forsa_setting_lay)
        val settings = screen(main) as TKSettingsFragment
        // The click turns foreground sync off, and spinner position 2 is stored as a sync_interval
        // of 60.
        settings.requireView().findViewById<SwitchCompat>(R.id.settings_fore_sync_switch).performClick()
        settings.requireView().findViewById<Spinner>(R.id.settings_sync_interval).setSelection(2)
        waitFor(200) { false }
        assertFalse(TKPrefs.getBoolean("fore_sync_switch_state", true))
        assertEquals("60", TKPrefs.getString("sync_interval", ""))

        main.onBackPressed()
        click(main, R.id.forsa_profile_lay)
        val profile = screen(main) as TKProfileFragment
        assertEquals("Dana Moore", profile.requireView().findViewById<TextView>(R.id.profile_name).text.toString())

        main.onBackPressed()
        click(main, R.id.forsa_sync_lay)
        // The sync tile sets COMMON_SYNC_TYPE to M and queues SyncWorker work.
        assertEquals("M", TKPrefs.getString("COMMON_SYNC_TYPE", ""))
        assertTrue(syncWork().isNotEmpty())
    }

    @Test
    fun supportCallAlertsWithoutTheModuleAndOpensItsScreenWithIt() {
        val main = launchMain()
        click(main, R.id.log_support_call_img)
        val module = screen(main) as TKDynamicTabController
        assertEquals("LogCalls", (module.requireArguments().getSerializable("pass_Module") as Module).internalName)

        main.onBackPressed()
        val db = TKDbHelper(app)
        // With the LogCalls module row deleted, the same tap keeps main on screen and shows an
        // alert instead.
        db.writableDatabase.delete("Module", "InternalName = ?", arrayOf("LogCalls"))
        db.close()
        click(main, R.id.log_support_call_img)
        assertTrue(screen(main) is ForsaMainFragment)
        assertTrue(latestDialogText()!!.contains("\"Log a support call\" feature is either disabled or not found"))
    }

    @Test
    fun flexTimeOpensTheBrowserOnlineAndAlertsOffline() {
        val main = launchMain()
        click(main, R.id.flex_time_clocker_img)
        val browser = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals("https://timeclock.example:444/", browser.dataString)

        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        // A null active network counts as offline, so the tap starts nothing and shows the
        // check_network alert.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        click(main, R.id.flex_time_clocker_img)
        assertNull(shadowOf(main).nextStartedActivity)
        assertEquals(app.getString(R.string.check_network), latestDialogText())
    }

    @Test
    fun backPopsAScreenAndWithOneLeftAsksBeforeExiting() {
        val main = launchMain()
        click(main, R.id.forsa_profile_lay)
        main.onBackPressed()
        assertTrue(screen(main) is ForsaMainFragment)
        assertFalse(main.isFinishing)

        // On the last screen, the first back only shows the exit toast; a second back finishes and
        // starts the home intent.
        main.onBackPressed()
        assertEquals(app.getString(R.string.label_exit_alert), ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
        assertTrue(shadowOf(main).nextStartedActivity.hasCategory(Intent.CATEGORY_HOME))
    }

    @Test
    fun foregroundTickQueuesASyncOnlyWhenNoneIsPending() {
        // A stored type of M counts as a pending sync, so launching queues nothing; with it
        // cleared, a launch queues exactly one job.
        TKPrefs.putString("COMMON_SYNC_TYPE", "M")
        launchMain()
        assertEquals("M", TKPrefs.getString("COMMON_SYNC_TYPE", ""))
        assertTrue(syncWork().isEmpty())

        TKPrefs.putString("COMMON_SYNC_TYPE", "")
        launchMain()
        assertEquals(1, syncWork().size)
    }

    @Test
    fun notificationPollEvery30SecondsStoresNewOnesAndCountsTheUnread() {
        val main = launchMain()
        val badge = main.findViewById<TextView>(R.id.notification_count)
        assertTrue(waitFor { badge.text.toString() == "2" })
        // A new unread notification is added on the server.
        server.addNotification(mapOf("NotificationID" to "N-NEW", "NotificationTypeID" to "141", "Title" to "Call closed",
            "CreatedOn" to server.now(), "IsRead" to "0", "UserID" to "31000000-0000-0000-0000-000000000001"))

        // Advancing the clock 30 s lets the poll fetch it, which raises the badge from 2 to 3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        assertTrue(waitFor { badge.text.toString() == "3" })
    }

    @Test
    fun logoutYesSyncsThenLogsOutToTheLoginScreen() {
        // With remember_status off, confirming logout must reach login with login_status false,
        // the token cleared and the Module table empty.
        TKPrefs.putBoolean("remember_status", false)
        val main = launchMain()
        click(main, R.id.forsa_logout_lay)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        assertTrue(waitFor { shadowOf(main).peekNextStartedActivity()?.component?.className == TKLoginScreen::class.java.name })
        assertFalse(TKPrefs.getBoolean("login_status", false))
        assertEquals("", TKPrefs.getString("token", ""))
        assertTrue(TKDbHelper(app).getRows("SELECT * FROM Module").isEmpty())
    }

    @Test
    fun appUpdateReceiverLogsOutKeepingARememberedUser() {
        TKPrefs.putBoolean("remember_status", true)
        // The package-replaced broadcast logs out either way, but keeps login_username only while
        // remember_status is true.
        AppUpdateReceiverr().onReceive(app, Intent(Intent.ACTION_MY_PACKAGE_REPLACED))
        assertFalse(TKPrefs.getBoolean("login_status", true))
        assertEquals(TestSupport.USER, TKPrefs.getString("login_username", ""))

        TKPrefs.putBoolean("remember_status", false)
        AppUpdateReceiverr().onReceive(app, Intent(Intent.ACTION_MY_PACKAGE_REPLACED))
        assertEquals("", TKPrefs.getString("login_username", ""))
    }

    @Test
    fun updateDialogShowsOnlyWhenTheServerAsksForIt() {
        launchMain()
        // With the default version reply, no dialog shows after 1.5 s.
        waitFor(1500) { false }
        assertNull(latestDialogText())

        // The server now asks for an alert and reports a higher version code.
        server.setAppVersion("isLatest" to "1", "isAlertRequired" to "1", "appVersionCode" to "99")
        launchMain()
        // The expected message is label_app_update_message filled with the server's appVersion,
        // matched by prefix since more text may follow it.
        val update = app.getString(R.string.label_app_update_message, server.appVersion()["appVersion"])
        assertTrue(waitFor { latestDialogText()?.startsWith(update) == true })

        // a reply without comments or download link still offers the update, and Update only closes it
        ShadowDialog.getLatestDialog().dismiss()
        server.setAppVersion("comments" to null, "appDownloadURL" to null)
        launchMain()
        assertTrue(waitFor { latestDialogText()?.startsWith(update) == true })
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(waitFor { latestDialogText() == null })
    }
}
