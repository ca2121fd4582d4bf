/*
 * Runs SyncWorker.doWork directly on the test thread against a local HTTP server and checks the
 * app's database and preferences afterwards. A pending record is a LogCalls row with IsLocal "1",
 * and a successful sync clears the flag. Each test starts its own server, either bare with a first
 * sync or already signed in through TestSupport. It reads the broadcast bundles the worker sent
 * and the server's own record of calls and rows. The tests cover an expired token, a wrong
 * password and a stopped server.
 */
package com.pelronix.forsav2

import android.content.ContentValues
import android.os.Environment
import com.pelronix.forsav2.TestSupport.app
import com.pelronix.forsav2.TestSupport.result
import com.pelronix.forsav2.TestSupport.runSync
import com.pelronix.forsav2.helper.TKDbHelper
import com.pelronix.forsav2.helper.TKHelper
import com.pelronix.forsav2.preference.TKPrefs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.server.StandInServer
import java.io.File

/**
 * No base class here: each test sets up its own server and sign-in, so the first test can check a
 * first sync from scratch.
 */
@RunWith(RobolectricTestRunner::class)
class SyncWorkerTest {
    /**
     * Every test must assign this, because tearDown stops it.
     */
    private lateinit var server: StandInServer
    /**
     * Created on first use and closed in tearDown, so each test shares one helper on its own
     * database.
     */
    private val db by lazy { TKDbHelper(app) }

    @After
    fun tearDown() {
        db.close()
        server.stop()
    }

    /**
     * Adds a record with IsLocal "1", which the next sync is expected to upload and then clear to
     * "0".
     */
    private fun pendingCall(id: String, subject: String) {
        val row = ContentValues()
        row.put("LogCallsID", id)
        row.put("LogCallsName", subject)
        row.put("IsLocal", "1")
        db.writableDatabase.insert("LogCalls", null, row)
    }

    @Test
    fun firstSyncDownloadsStructureAndRecordsAndLogsIn() {
        server = TestSupport.startServer()
        TestSupport.installDatabase()
        TestSupport.signIn()

        // The first sync downloads the module structure and records and completes the login.
        val bundles = runSync(isFirstSync = true)

        assertEquals("LogCalls", db.getModuleByInternalName("Module", "LogCalls").internalName)
        assertTrue(db.getColumns("LogCalls").containsAll(listOf("LogCallsID", "LogCallsName", "IsLocal")))
        assertEquals(3, db.getRows("SELECT * FROM LogCalls").size)
        assertTrue(db.getRows("SELECT * FROM PushNotifications").isNotEmpty())
        assertTrue(TKPrefs.getBoolean("login_status", false))
        assertTrue(TKPrefs.getString("UDID", "")!!.isNotEmpty())
        // Only the first and last distinct progress messages are checked, so the messages in
        // between may vary.
        assertEquals(listOf("Sync in progress..", "Sync successful"),
            bundles.mapNotNull { it.getString("progressMessage") }.distinct().let { listOf(it.first(), it.last()) })
        assertTrue(result(bundles).getBoolean("syncStatus"))
        // Icons are saved in a hidden folder in public external storage, named "." plus the app
        // name, and each icon file is named after its module id.
        val icons = Environment.getExternalStoragePublicDirectory("." + TKHelper().getApplicationName(app))
        assertTrue(File(icons, "51000000-0000-0000-0000-000000000001.png").length() > 0)
    }

    @Test
    fun pendingRowAndFileAreUploadedAndNoLongerPending() {
        server = TestSupport.loggedInWithFirstSync()
        pendingCall("66000000-0000-0000-0000-0000000000AA", "Projector broken")
        val photo = File(app.filesDir, "photo.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        val file = ContentValues()
        file.put("MobileLibrariesID", "FILE-1")
        file.put("LocalFilePath", photo.path)
        file.put("ModuleID", "51000000-0000-0000-0000-000000000001")
        file.put("ModuleInternalName", "LogCalls")
        file.put("RecordID", "66000000-0000-0000-0000-0000000000AA")
        file.put("MobileFormFieldID", "5A000000-0000-0000-0000-000000000117")
        // The library row ties the photo file to the pending call record and one of its form
        // fields, so the sync uploads it along with the record.
        db.writableDatabase.insert("MobileLibraries", null, file)

        assertTrue(result(runSync(isFirstSync = false)).getBoolean("syncStatus"))

        val held = server.rows("LogCalls", TestSupport.USER).single { it["LogCallsID"] == "66000000-0000-0000-0000-0000000000AA" }
        assertEquals("Projector broken", held["LogCallsName"])
        val local = db.getRows("SELECT * FROM LogCalls WHERE LogCallsID = ?", arrayOf("66000000-0000-0000-0000-0000000000AA")).single()
        assertEquals("0", local["IsLocal"])
        // After the upload, the record's photo field holds a URL on the server instead of the
        // local path.
        assertTrue(local["CallPhoto"]!!.startsWith(server.baseUrl))
        assertTrue(db.getRows("SELECT * FROM MobileLibraries").isEmpty())

        val sign = ContentValues()
        sign.put("ChecklistEntrySignID", "SIGN-1")
        sign.put("SignatureImageURL", File(app.filesDir, "gone.png").path)
        // A signature row whose image file does not exist on disk.
        db.writableDatabase.insert("ChecklistEntrySignatures", null, sign)
        assertTrue(result(runSync(isFirstSync = false)).getBoolean("syncStatus"))
        // The missing file does not fail the sync; the row's image path is cleared to an empty
        // string.
        assertEquals("", db.getRows("SELECT SignatureImageURL FROM ChecklistEntrySignatures").single()["SignatureImageURL"])
    }

    @Test
    fun expiredTokenIsRefreshedAndTheSyncCompletes() {
        server = TestSupport.loggedInWithFirstSync()
        val oldToken = TKPrefs.getString("token", "")
        server.expireAllTokens()

        assertTrue(result(runSync(isFirstSync = false)).getBoolean("syncStatus"))
        // The refreshed token replaces the old one in the preferences.
        assertNotEquals(oldToken, TKPrefs.getString("token", ""))

        // expired between two steps: the list runs again from the start, each step once
        pendingCall("66000000-0000-0000-0000-0000000000CC", "Printer jam")
        val devicePosts = server.calls("POST api/Device/Details")
        // The server expires tokens just before this request, partway through the step list.
        server.expireTokensBefore = "POST api/Sync/ResponseData"
        assertTrue(result(runSync(isFirstSync = false)).getBoolean("syncStatus"))
        // Exactly one more Device/Details post shows that the run restarted the list from the
        // beginning once, rather than skipping it or looping.
        assertEquals(devicePosts + 1, server.calls("POST api/Device/Details"))
        assertEquals("0", db.getRows("SELECT IsLocal FROM LogCalls WHERE LogCallsID = ?",
            arrayOf("66000000-0000-0000-0000-0000000000CC")).single()["IsLocal"])

        // a server that refuses the refreshed token too: the sync fails, once
        server.tokenLifetimeSeconds = -1
        server.expireAllTokens()
        assertFalse(result(runSync(isFirstSync = false)).getBoolean("syncStatus"))
    }

    @Test
    fun refusedOrUnreachableServerFailsAndKeepsRowsPending() {
        server = TestSupport.loggedInWithFirstSync()
        pendingCall("66000000-0000-0000-0000-0000000000BB", "Laptop fan noise")
        val lastSync = TKPrefs.getString("GMT_date_time", "")
        server.expireAllTokens()
        // With the token expired, the only way on is a fresh login, and this wrong password makes
        // the server refuse it.
        TKPrefs.putString("login_password", "wrong")

        val refused = runSync(isFirstSync = false)

        assertFalse(result(refused).getBoolean("syncStatus"))
        assertEquals("Sync failed", refused.last { it.containsKey("progressMessage") }.getString("progressMessage"))
        // With the server stopped, the second run fails because the server cannot be reached at
        // all.
        server.stop()
        assertFalse(result(runSync(isFirstSync = false)).getBoolean("syncStatus"))
        assertEquals("1", db.getRows("SELECT IsLocal FROM LogCalls WHERE LogCallsID = ?",
            arrayOf("66000000-0000-0000-0000-0000000000BB")).single()["IsLocal"])
        // A failed run leaves the last-sync time unchanged.
        assertEquals(lastSync, TKPrefs.getString("GMT_date_time", ""))
        // The default "x" would come back if the key were absent, so this checks that the key is
        // there and holds an empty string.
        assertEquals("", TKPrefs.getString("COMMON_SYNC_TYPE", "x"))
    }
}
