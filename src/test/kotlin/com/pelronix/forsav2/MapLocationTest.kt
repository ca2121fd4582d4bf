package com.pelronix.forsav2

import android.Manifest
import android.content.DialogInterface
import android.graphics.Point
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.pelronix.forsav2.TestSupport.app
import com.pelronix.forsav2.TestSupport.waitFor
import com.pelronix.forsav2.activity.ForsaMainActivity
import com.pelronix.forsav2.fragmentsmanager.TKFragmentManager
import com.pelronix.forsav2.googlemap.MapsFragment
import com.pelronix.forsav2.googlemap.TKLocation
import com.pelronix.forsav2.helper.TKDbHelper
import com.pelronix.forsav2.pojo.Field
import com.pelronix.forsav2.pojo.FormTag
import com.pelronix.forsav2.pojo.Module
import com.pelronix.forsav2.screens.TKAddFormFragment
import com.pelronix.forsav2.screens.TkAddFormTabController
import com.pelronix.forsav2.screens.TKDynamicList
import com.pelronix.forsav2.utils.LocationClickListener
import com.pelronix.forsav2.utils.TKUiFields
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * J16: a form's location field filled from the device's fix, the map picker opened from its icon,
 * a tap moving the marker and Save handing the point back; the advanced filter's map.
 */
@RunWith(RobolectricTestRunner::class)
class MapLocationTest : SignedInTest() {

    private lateinit var main: ForsaMainActivity
    private lateinit var module: Module
    private lateinit var field: Field
    private lateinit var edt: TextInputEditText
    private lateinit var lay: TextInputLayout
    private lateinit var icon: ImageView

    private val locationManager get() = app.getSystemService(LocationManager::class.java)

    @Before
    fun form() {
        val db = TKDbHelper(app)
        module = db.getModuleByInternalName("Module", "LogCalls")
        field = db.getObjects(Field::class.java, "SELECT * FROM Field WHERE InternalName = ?", arrayOf("CallLocation")).single()
        main = launchMain()
        edt = TextInputEditText(main)
        lay = TextInputLayout(main)
        icon = ImageView(main)
    }

    /** The device's position as the GPS reports it, with the app allowed to read it. */
    private fun deviceAt(latitude: Double, longitude: Double) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(locationManager).setLocationEnabled(true)
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(locationManager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            this.latitude = latitude
            this.longitude = longitude
            time = System.currentTimeMillis()
            elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        })
    }

    /** A form screen shown on the main screen, whose location field TKLocation fills. */
    private fun showForm(form: Fragment, args: Bundle? = null) {
        TKFragmentManager(main).updateContent(form, form.javaClass.simpleName, args)
    }

    /** The add form as the module screen opens it; its second tab holds the location field. */
    private fun showAddForm(): Pair<TkAddFormTabController, TKAddFormFragment> {
        val args = Bundle()
        args.putSerializable("pass_Module", module)
        args.putString("AssociatedMobileFormID", "58000000-0000-0000-0000-000000000001")
        args.putString("AssociatedTabletFormID", "58000000-0000-0000-0000-000000000001")
        val controller = TkAddFormTabController()
        showForm(controller, args)
        assertTrue(waitFor { controller.mTabFragments.size == 2 && controller.mTabFragments.all { it.view != null } })
        return controller to controller.mTabFragments[1]
    }

    /** The text of the form's location field (the one [field] names). */
    private fun locationText(form: TKAddFormFragment): String =
        (form.mUiFields.mFormFields.first { it.mField.fieldID == field.fieldID }.mView as TextInputLayout).editText!!.text.toString()

    private fun mapOf(maps: MapsFragment): GoogleMap {
        var map: GoogleMap? = null
        (maps.childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).getMapAsync { map = it }
        waitFor { map != null }
        return map!!
    }

    private fun tap(view: View, x: Float, y: Float) {
        val now = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0))
    }

    private fun mapsScreen(): MapsFragment {
        assertTrue(waitFor { screen(main) is MapsFragment })
        return screen(main) as MapsFragment
    }

    @Test
    fun locationFieldIsFilledAndTheMapTapIsSavedBackToTheForm() {
        deviceAt(53.3498, -6.2603)
        val (controller, form) = showAddForm()
        val location = TKLocation(main)
        location.addFormDetail(form, module, "Log a support call")
        val tag = FormTag()
        location.AutoFillLastLocation(edt, lay, icon, field, arrayListOf<Fragment>(form), tag, false, "", true)

        assertTrue(waitFor { edt.text.toString() == "53.3498,-6.2603" })
        assertEquals("53.3498,-6.2603", lay.tag)
        assertEquals(53.3498, tag.mLat!!, 0.0)

        icon.performClick()
        val maps = mapsScreen()
        val map = mapOf(maps)
        assertTrue(waitFor { map.markers.size == 1 })
        assertEquals(LatLng(53.3498, -6.2603), map.markers.single().position)
        assertEquals("Log a support call", maps.requireView().findViewById<TextView>(R.id.toolbar_nav_header_txt).text.toString())
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing)

        // My location: the marker goes to where the device is now.
        val mapFrame = (maps.childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).requireView() as ViewGroup
        deviceAt(53.3601, -6.2502)
        ArrayList<View>().also { mapFrame.findViewsWithText(it, "My location", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION) }
            .single().performClick()
        assertEquals(LatLng(53.3601, -6.2502), map.markers.single().position)

        val mapView = mapFrame.getChildAt(0)
        val point = Point(mapView.width / 2 + 60, mapView.height / 2 - 40)
        val picked = map.projection.fromScreenLocation(point)
        tap(mapView, point.x.toFloat(), point.y.toFloat())
        assertEquals(picked, map.markers.single().position)
        assertTrue(picked.latitude > 53.3601 && picked.longitude > -6.2502)

        maps.requireView().findViewById<View>(R.id.common_nav_save_img).performClick()
        assertTrue(waitFor { screen(main) === controller })
        assertEquals("${picked.latitude},${picked.longitude}", locationText(form))
    }

    @Test
    fun withLocationOffCancelOpensTheMapAtTheDefaultPointAndOfflineTheIconOnlyToasts() {
        shadowOf(locationManager).setLocationEnabled(false)
        val (controller, form) = showAddForm()
        val location = TKLocation(main)
        location.addFormDetail(form, module, "Log a support call")
        location.AutoFillLastLocation(edt, lay, icon, field, arrayListOf<Fragment>(form), FormTag(), false, "", true)
        waitFor(200) { false }
        assertEquals("", edt.text.toString())

        // Offline: the icon only says so.
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        val network = connectivity.activeNetworkInfo
        shadowOf(connectivity).setActiveNetworkInfo(null)
        icon.performClick()
        waitFor(200) { false }
        assertEquals("You're offline", ShadowToast.getTextOfLatestToast())
        assertSame(controller, screen(main))

        // Online with location off: the alert's Cancel opens the map with no point, so at Dublin.
        shadowOf(connectivity).setActiveNetworkInfo(network)
        icon.performClick()
        val alert = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(app.getString(R.string.location_alert), alert.findViewById<TextView>(android.R.id.message)!!.text.toString())
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        val map = mapOf(mapsScreen())
        assertTrue(waitFor { map.markers.size == 1 })
        assertEquals(LatLng(53.34662, -6.268798), map.markers.single().position)
        assertEquals("Dublin", map.markers.single().title)

        mapsScreen().requireView().findViewById<View>(R.id.common_nav_save_img).performClick()
        assertTrue(waitFor { screen(main) === controller })
        assertEquals("53.34662,-6.268798", locationText(form))
    }

    @Test
    fun advancedFilterLocationOpensTheFilterMapAndSavesToTheList() {
        deviceAt(53.3702, -6.2590)
        val list = TKDynamicList()
        showForm(list)
        val fields = TKUiFields(main, module, null)
        val tag = FormTag()
        edt.setOnClickListener(LocationClickListener(fields, list, field, "My calls", TKLocation(main), tag, TKFragmentManager(main), edt))
        edt.performClick()

        val maps = mapsScreen()
        val map = mapOf(maps)
        assertTrue(waitFor { map.markers.size == 1 })
        assertEquals(LatLng(53.3702, -6.2590), map.markers.single().position)
        assertEquals(53.3702, tag.mLat!!, 0.0)
        // The filter mode titles the map with the module and offers no directions.
        assertEquals("LogCalls", maps.requireView().findViewById<TextView>(R.id.toolbar_nav_header_txt).text.toString())
        assertTrue(maps.requireView().findViewById<FloatingActionButton>(R.id.map_direction_FAB).visibility != View.VISIBLE)

        maps.requireView().findViewById<View>(R.id.common_nav_save_img).performClick()
        assertTrue(waitFor { screen(main) === list })
        assertEquals("53.3702", list.mLocationEntry!!.mLatitude)
        assertEquals("-6.259", list.mLocationEntry!!.mlongitude)
    }
}
