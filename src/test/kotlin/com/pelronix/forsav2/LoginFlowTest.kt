/*
 * Robolectric tests of how the app starts: splash routing, then the login form. The first test
 * runs the splash twice. The first run has no login, and it must copy the database file and start
 * the login screen; the second has login_status set in TKPrefs, and it must route to
 * ForsaMainActivity. The second test starts the test server, installs the database and
 * WorkManager, then submits the login form with no password and again with valid credentials.
 */
package com.pelronix.forsav2

import android.widget.Button
import android.widget.EditText
import com.pelronix.forsav2.TestSupport.app
import com.pelronix.forsav2.TestSupport.waitFor
import com.pelronix.forsav2.activity.ForsaMainActivity
import com.pelronix.forsav2.activity.TKLoginScreen
import com.pelronix.forsav2.activity.TKSplashScreen
import com.pelronix.forsav2.preference.TKPrefs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.server.StandInServer

@RunWith(RobolectricTestRunner::class)
class LoginFlowTest {
    /**
     * Only the second test starts a server, so the field is nullable and tearDown stops it with a
     * safe call.
     */
    private var server: StandInServer? = null

    @After
    fun tearDown() {
        server?.stop()
    }

    @Test
    fun firstLaunchCopiesTheDatabaseAndOpensLoginThenALoggedInLaunchOpensMain() {
        val splash = Robolectric.buildActivity(TKSplashScreen::class.java).setup().get()
        // Polls until the splash has started the login screen; by then the copied database file
        // must be non-empty.
        assertTrue(waitFor { shadowOf(splash).nextStartedActivity?.component?.className == TKLoginScreen::class.java.name })
        assertTrue(app.getDatabasePath("tk_v2.db").length() > 0)

        TKPrefs.putBoolean("login_status", true)
        val again = Robolectric.buildActivity(TKSplashScreen::class.java).setup().get()
        // Advances the main looper by three seconds so delayed work the splash posted runs before
        // the started activity is read; otherwise the !! would throw.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3))
        assertEquals(ForsaMainActivity::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
    }

    @Test
    fun emptyFieldIsRefusedAndGoodCredentialsEndOnMainAfterTheFirstSync() {
        server = TestSupport.startServer()
        TestSupport.installDatabase()
        TestSupport.initWorkManager()
        // Drops activity starts recorded earlier, so the check below sees only what login starts.
        shadowOf(app).clearNextStartedActivities()
        val login = Robolectric.buildActivity(TKLoginScreen::class.java).setup().get()
        login.findViewById<EditText>(R.id.login_username).setText(TestSupport.USER)
        // With the password blank, the password field gets an error and no token is stored.
        login.findViewById<Button>(R.id.login_button).performClick()
        assertNotNull(login.findViewById<EditText>(R.id.login_password).error)
        assertEquals("", TKPrefs.getString("token", ""))

        login.findViewById<EditText>(R.id.login_password).setText(TestSupport.PASSWORD)
        login.findViewById<Button>(R.id.login_button).performClick()

        // peek waits without consuming the intent, and nextStartedActivity then takes it.
        assertTrue(waitFor { shadowOf(login).peekNextStartedActivity() != null })
        val main = shadowOf(login).nextStartedActivity
        assertEquals(ForsaMainActivity::class.java.name, main.component!!.className)
        // Main is asked to sync at once, and login_status is stored as true.
        assertTrue(main.getBooleanExtra("autoSync", false))
        assertTrue(TKPrefs.getBoolean("login_status", false))
    }
}
