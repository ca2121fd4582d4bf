/*
 * Robolectric tests that drive the main activity through every place the app uses the device's
 * location: the form's location field, the map picker with its directions screen, the module
 * screen's records map and the list's location filter. The top-level helpers set up the shadow
 * LocationManager. locationOn enables location with both permissions held but pushes no fix, and
 * deviceAt also delivers a GPS fix. Each test starts from the activity launched before it and
 * reaches screens through helpers that poll screen(main) and cast it. Device state is set before
 * the screen that reads it opens, except in the last test, which checks a fix that arrives later.
 */
package com.pelronix.forsav2

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Point
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.textfield.TextInputLayout
import com.pelronix.forsav2.TestSupport.app
import com.pelronix.forsav2.TestSupport.waitFor
import com.pelronix.forsav2.activity.ForsaMainActivity
import com.pelronix.forsav2.googlemap.MapsFragment
import com.pelronix.forsav2.googlemap.directions.MapsDirectionFragment
import com.pelronix.forsav2.screens.TKAddFormFragment
import com.pelronix.forsav2.screens.TKDynamicTabController
import com.pelronix.forsav2.screens.TkAddFormTabController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Location on and allowed, with no fix yet. */
fun locationOn() {
    // Looked up on the application context, so it is the same shadowed manager the app's own code
    // gets.
    val locationManager = app.getSystemService(LocationManager::class.java)
    // Both permissions are granted, so a check for either one finds it held.
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    // Location as a whole and the GPS provider are switched on separately; turning off only the
    // first, as the location-off test does, is enough to reach the app's alert path.
    shadowOf(locationManager).setLocationEnabled(true)
    shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
}

/** The device's position as the GPS reports it, with the app allowed to read it. */
fun deviceAt(latitude: Double, longitude: Double) {
    locationOn()
    // The simulated fix goes to registered listeners and also becomes the provider's last known
    // location, which is why the last test clears the last known values before it needs a fresh
    // fix.
    shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
        this.latitude = latitude
        this.longitude = longitude
        // Both timestamps are current, so the fix is complete and does not read as old.
        time = System.currentTimeMillis()
        elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
    })
}

/**
 * A form's location field filled from the device's fix, the map picker opened from its icon,
 * a tap moving the marker and Save handing the point back; the directions screen of the picker; the
 * module screen's records map; the list's location entry narrowing the list to the records nearby;
 * a first fix that comes after the form or the list entry asked for one.
 */
@RunWith(RobolectricTestRunner::class)
class MapLocationTest : SignedInTest() {

    /**
     * Set again before every test, so no screen state carries over from one test to the next.
     */
    private lateinit var main: ForsaMainActivity

    /**
     * A getter, so each use fetches the manager from the application context and no reference is
     * held.
     */
    private val locationManager get() = app.getSystemService(LocationManager::class.java)

    @Before
    fun home() {
        main = launchMain()
    }

    /** The add form the module screen's add button opens; its second tab holds the location field. */
    private fun openAddForm(): Pair<TkAddFormTabController, TKAddFormFragment> {
        // Same add button the module screen shows; the click returns at once and the tab
        // controller is replaced asynchronously, hence the wait below.
        openSupportCalls(main).requireView().findViewById<View>(R.id.dynamic_tab_add_IMG).performClick()
        assertTrue(waitFor { screen(main) is TkAddFormTabController })
        val controller = screen(main) as TkAddFormTabController
        // Both tab fragments must have views before the caller reads the second tab's fields; an
        // index of 1 on a single-tab form would throw.
        assertTrue(waitFor { controller.mTabFragments.size == 2 && controller.mTabFragments.all { it.view != null } })
        return controller to controller.mTabFragments[1]
    }

    /** The form's location field (CallLocation). */
    private fun locationField(form: TKAddFormFragment): TextInputLayout =
        form.mUiFields.mFormFields.first { it.mField.internalName == "CallLocation" }.mView as TextInputLayout

    /**
     * Assumes the layout always holds an EditText; the text is read as it is shown, with no
     * trimming.
     */
    private fun locationText(form: TKAddFormFragment): String = locationField(form).editText!!.text.toString()

    /** The map icon beside the form's location field. */
    private fun locationIcon(form: TKAddFormFragment): ImageView =
        (locationField(form).parent as View).findViewById(R.id.form_field_icon)

    /**
     * getMapAsync hands the map to a callback, and waitFor polls until that callback has run; if
     * it never runs, the map!! below throws.
     */
    private fun mapOf(maps: MapsFragment): GoogleMap {
        var map: GoogleMap? = null
        (maps.childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).getMapAsync { map = it }
        waitFor { map != null }
        return map!!
    }

    /**
     * A down and an up event at the same point, 50 ms apart, make a plain tap and not a long press
     * or a drag.
     */
    private fun tap(view: View, x: Float, y: Float) {
        val now = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0))
    }

    /**
     * Waits for the picker to become the current screen, then casts; the assert fails the test if
     * it never appears.
     */
    private fun mapsScreen(): MapsFragment {
        assertTrue(waitFor { screen(main) is MapsFragment })
        return screen(main) as MapsFragment
    }

    /**
     * Reads the toolbar's header text, which the tests use to tell which mode the map or
     * directions screen was opened in.
     */
    private fun titleOf(screen: androidx.fragment.app.Fragment): String =
        screen.requireView().findViewById<TextView>(R.id.toolbar_nav_header_txt).text.toString()

    @Test
    fun locationFieldIsFilledAndTheMapTapIsSavedBackToTheForm() {
        // The fix comes before the form, so the field can fill from it as soon as the tab is
        // built.
        deviceAt(53.3498, -6.2603)
        val (controller, form) = openAddForm()
        // The field holds "latitude,longitude" with no space between the two values, and its tag
        // keeps the same string.
        assertTrue(waitFor { locationText(form) == "53.3498,-6.2603" })
        assertEquals("53.3498,-6.2603", locationField(form).tag)

        locationIcon(form).performClick()
        val maps = mapsScreen()
        val map = mapOf(maps)
        assertTrue(waitFor { map.markers.size == 1 })
        assertEquals(LatLng(53.3498, -6.2603), map.markers.single().position)
        assertEquals("Log a support call", titleOf(maps))
        // Either no dialog was ever shown or the last one is closed, so the location alert did not
        // appear with location on.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing)

        // My location: the marker goes to where the device is now.
        val mapFrame = (maps.childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).requireView() as ViewGroup
        // The device moves before the button is pressed, so the marker must follow the new fix and
        // not the field's old value.
        deviceAt(53.3601, -6.2502)
        // The button is found by its content description anywhere in the map's view tree; single()
        // also proves that only one such view exists.
        ArrayList<View>().also { mapFrame.findViewsWithText(it, "My location", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION) }
            .single().performClick()
        assertEquals(LatLng(53.3601, -6.2502), map.markers.single().position)

        val mapView = mapFrame.getChildAt(0)
        // The tap lands 60 px right of the centre and 40 px above it. Screen y grows downwards, so
        // above means north and right means east: both the latitude and the longitude of the
        // picked point come out larger than those of the centred marker.
        val point = Point(mapView.width / 2 + 60, mapView.height / 2 - 40)
        // Projecting the point before the tap gives the exact LatLng the map should report, so the
        // equality check needs no tolerance.
        val picked = map.projection.fromScreenLocation(point)
        tap(mapView, point.x.toFloat(), point.y.toFloat())
        assertEquals(picked, map.markers.single().position)
        assertTrue(picked.latitude > 53.3601 && picked.longitude > -6.2502)

        maps.requireView().findViewById<View>(R.id.common_nav_save_img).performClick()
        assertTrue(waitFor { screen(main) === controller })
        // The form receives the two Double values joined with a comma, in Kotlin's default Double
        // formatting.
        assertEquals("${picked.latitude},${picked.longitude}", locationText(form))
    }

    @Test
    fun withLocationOffCancelOpensTheMapAtTheDefaultPointAndOfflineTheIconOnlyToasts() {
        // Only location is switched off here; no fix is given, so the field must stay empty.
        shadowOf(locationManager).setLocationEnabled(false)
        val (controller, form) = openAddForm()
        // The condition is never true, so this only waits out the 200 ms and lets pending work run
        // before the field is checked.
        waitFor(200) { false }
        assertEquals("", locationText(form))

        // Offline: the icon only says so.
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        // The current network is saved so that it can be restored after the offline check.
        val network = connectivity.activeNetworkInfo
        // A null active network is what the app reads as being offline.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        locationIcon(form).performClick()
        waitFor(200) { false }
        assertEquals("You're offline", ShadowToast.getTextOfLatestToast())
        // The click changed no screen; the toast is its only effect.
        assertSame(controller, screen(main))

        // Online with location off: the alert's Cancel opens the map with no point, so at Dublin.
        shadowOf(connectivity).setActiveNetworkInfo(network)
        locationIcon(form).performClick()
        // The latest dialog is the location alert raised by the icon, and its message is checked
        // against the string resource.
        val alert = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(app.getString(R.string.location_alert), alert.findViewById<TextView>(android.R.id.message)!!.text.toString())
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        val map = mapOf(mapsScreen())
        assertTrue(waitFor { map.markers.size == 1 })
        // With no point to show, the picker falls back to this default, whose marker is titled
        // "Dublin".
        assertEquals(LatLng(53.34662, -6.268798), map.markers.single().position)
        assertEquals("Dublin", map.markers.single().title)

        mapsScreen().requireView().findViewById<View>(R.id.common_nav_save_img).performClick()
        assertTrue(waitFor { screen(main) === controller })
        // Saving without a tap hands back the default point, in the same "latitude,longitude"
        // format.
        assertEquals("53.34662,-6.268798", locationText(form))
    }

    @Test
    fun directionsButtonShowsTheDestinationAndHandsItToTheMapsApp() {
        deviceAt(53.3498, -6.2603)
        val (_, form) = openAddForm()
        assertTrue(waitFor { locationText(form) == "53.3498,-6.2603" })
        locationIcon(form).performClick()
        val maps = mapsScreen()
        // mapOf is called on every poll; it returns the same map each time once the fragment is
        // ready.
        assertTrue(waitFor { mapOf(maps).markers.size == 1 })
        // The place name is the marker's, as the device's geocoder names it (Robolectric's names none).
        val placeName = mapOf(maps).markers.single().title
        // The seed's location field enables directions.
        val directionsButton = maps.requireView().findViewById<FloatingActionButton>(R.id.map_direction_FAB)
        // The button is visible only because the field already held a point when the picker
        // opened.
        assertEquals(View.VISIBLE, directionsButton.visibility)

        directionsButton.performClick()
        assertTrue(waitFor { screen(main) is MapsDirectionFragment })
        val directions = screen(main)!!.requireView()
        assertEquals("Log a support call", titleOf(screen(main)!!))
        assertEquals(placeName, directions.findViewById<TextView>(R.id.direction_place_TXT).text.toString())
        // The destination is the field's point, written in the same format as the field itself.
        assertEquals("53.3498,-6.2603", directions.findViewById<TextView>(R.id.direction_point_TXT).text.toString())

        directions.findViewById<View>(R.id.direction_navigate_BTN).performClick()
        val navigation = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, navigation.action)
        // The start address is left empty and the destination holds the point, so the maps app
        // plans the route from wherever it is.
        assertEquals("http://maps.google.com/maps?saddr=&daddr=53.3498,-6.2603", navigation.dataString)
        assertEquals("com.google.android.apps.maps", navigation.component!!.packageName)

        // Back returns to the same picker instance, and its marker is still there.
        directions.findViewById<View>(R.id.toolbar_back_icon).performClick()
        assertSame(maps, mapsScreen())
        assertTrue(waitFor { mapOf(maps).markers.size == 1 })
    }

    @Test
    fun mapButtonOfTheModuleScreenShowsTheTabsRecordsAtTheirLocations() {
        val module = openSupportCalls(main)
        // Selects the first tab, whose records become the map's markers.
        shownList(module)
        module.requireView().findViewById<View>(R.id.dynamic_tab_map_IMG).performClick()
        val maps = mapsScreen()
        val map = mapOf(maps)
        // One marker for each of the tab's three records, each titled with the record's name.
        assertTrue(waitFor { map.markers.size == 3 })
        val points = mapOf(
            "Printer offline on second floor" to LatLng(53.34662, -6.268798),
            "Email not syncing on reception tablet" to LatLng(53.3498, -6.2603),
            "Replace failed network switch" to LatLng(53.3702, -6.2705))
        // Keyed by title, which works because the three titles are all different.
        assertEquals(points, map.markers.associate { it.title to it.position })
        // Read only: the camera fits the markers, with no search, save or directions.
        val bounds = LatLngBounds.builder().apply { points.values.forEach { include(it) } }.build()
        // A camera fitted to the markers centres on the middle of their bounds; the zoom check
        // shows it is close in and not a world view.
        assertTrue(waitFor { map.cameraPosition.target == bounds.center })
        assertTrue(map.cameraPosition.zoom > 10)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertEquals("LogCalls", titleOf(maps))
        // Each control is either hidden or gone, which is what read-only means for this screen.
        for (id in listOf(R.id.map_SearchLocation_LAY, R.id.common_nav_save_img, R.id.map_direction_FAB)) {
            assertTrue(maps.requireView().findViewById<View>(id).visibility != View.VISIBLE)
        }

        maps.requireView().findViewById<View>(R.id.toolbar_back_icon).performClick()
        assertSame(module, screen(main))
    }

    @Test
    fun listLocationEntryNarrowsTheListToTheRecordsNearThePickedPlaceAndClearShowsAll() {
        deviceAt(53.3498, -6.2603)
        val module = openSupportCalls(main)
        val list = shownList(module)
        // All three records are shown before any filter applies.
        assertEquals(3, rowsOf(list).size)
        val entry = list.requireView().findViewById<EditText>(R.id.dynamic_list_location_EDT)
        assertTrue(entry.isShown)
        // Clicking the entry opens the picker and does not start text input.
        entry.performClick()

        val maps = mapsScreen()
        val map = mapOf(maps)
        assertTrue(waitFor { map.markers.size == 1 })
        assertEquals(LatLng(53.3498, -6.2603), map.markers.single().position)
        // The filter mode titles the map with the module and offers no directions.
        assertEquals("LogCalls", titleOf(maps))
        assertTrue(maps.requireView().findViewById<FloatingActionButton>(R.id.map_direction_FAB).visibility != View.VISIBLE)

        // Saved: only the call within the field's 500 m shows (the next is about 670 m away).
        maps.requireView().findViewById<View>(R.id.common_nav_save_img).performClick()
        assertTrue(waitFor { screen(main) === module })
        // The module screen keeps the same list fragment instance, so the filter is applied to the
        // list it already had.
        assertSame(list, module.childFragmentManager.findFragmentById(R.id.dynamic_tab_container))
        assertTrue(waitFor { rowsOf(list).size == 1 })
        assertTrue(textsOf(rowsOf(list).single()).contains("Email not syncing on reception tablet"))
        val shownEntry = list.requireView().findViewById<EditText>(R.id.dynamic_list_location_EDT)
        // The entry shows the saved point in the same format the form field uses.
        assertEquals("53.3498,-6.2603", shownEntry.text.toString())

        // Clearing takes effect at once: the entry empties and all three rows come back with no
        // wait.
        list.requireView().findViewById<View>(R.id.dynamic_list_location_clear_IMG).performClick()
        assertEquals("", shownEntry.text.toString())
        assertEquals(3, rowsOf(list).size)
    }

    @Test
    fun withNoFixYetTheFirstFixFillsTheFormFieldAndOpensTheListEntrysMap() {
        // Location is on, but no fix has been given yet.
        locationOn()
        val (controller, form) = openAddForm()
        waitFor(200) { false }
        assertEquals("", locationText(form))
        deviceAt(53.3498, -6.2603)
        // The fix arrives after the form opened, and the field still fills from it.
        assertTrue(waitFor { locationText(form) == "53.3498,-6.2603" })

        // Back from the form returns to the module screen, where the list's entry is found.
        controller.mView.findViewById<View>(R.id.toolbar_back_icon).performClick()
        waitFor(200) { false }
        // Both the GPS and the passive last known fixes are cleared, so the list entry cannot
        // reuse the earlier position and has to wait for a new one.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, null)
        shadowOf(locationManager).setLastKnownLocation(LocationManager.PASSIVE_PROVIDER, null)
        shownList(screen(main) as TKDynamicTabController).requireView().findViewById<View>(R.id.dynamic_list_location_EDT).performClick()
        waitFor(200) { false }
        // With no fix, clicking the entry does not open the map on its own.
        assertFalse(screen(main) is MapsFragment)
        // The first fix that arrives opens the map, centred on this new point rather than on the
        // cleared one.
        deviceAt(53.3601, -6.2502)
        val map = mapOf(mapsScreen())
        assertTrue(waitFor { map.markers.size == 1 })
        assertEquals(LatLng(53.3601, -6.2502), map.markers.single().position)
    }
}
