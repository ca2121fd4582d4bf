/*
 * Checks that the Robolectric application is the AppController singleton and that TKPrefs returns
 * a string it stored. It also checks that the visibility flag starts false, turns true after
 * activityResumed and turns false again after activityPaused.
 */
package com.pelronix.forsav2

import org.robolectric.RuntimeEnvironment
import com.pelronix.forsav2.app.AppController
import com.pelronix.forsav2.preference.TKPrefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppControllerTest {

    @Test
    fun applicationStartsWithPrefsAndVisibilityFlag() {
        val app = RuntimeEnvironment.getApplication() as AppController
        TKPrefs.putString("token", "abc")
        assertEquals("abc", TKPrefs.getString("token", ""))
        assertSame(app, AppController.getInstance())
        // Robolectric builds a fresh application for each test, so the flag starts false here.
        assertFalse(app.isActivityVisible())
        app.activityResumed()
        assertTrue(AppController.getInstance().isActivityVisible())
        app.activityPaused()
        assertFalse(app.isActivityVisible())
    }
}
