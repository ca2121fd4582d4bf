/*
 * Shows a Google Map that either lets the user pick one location for a form field or displays a
 * set of read-only markers, depending on the arguments it receives. onCreateView reads the
 * arguments into fields, sets up the toolbar and views, and shows a loading dialog. onViewCreated
 * requests the map asynchronously, and the ready callback either places a single marker or plots
 * every passed point, then dismisses the dialog. In picking mode, map taps, the my-location button
 * and Places autocomplete results all go through addMarker, which keeps mLatitude, mLongitude and
 * mSearchPlaceName current. Saving pushes those values into the fragments listed in mFragmentList
 * and pops this screen.
 */
package com.pelronix.forsav2.googlemap

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.InputType
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment

import com.pelronix.forsav2.R
import com.pelronix.forsav2.activity.TKMainActivity
import com.pelronix.forsav2.fragmentsmanager.TKFragmentManager
import com.pelronix.forsav2.googlemap.directions.MapsDirectionFragment
import com.pelronix.forsav2.googlemap.mappojo.MapPassData
import com.pelronix.forsav2.googlemap.mappojo.MapViewMarker
import com.pelronix.forsav2.helper.TKDbHelper
import com.pelronix.forsav2.helper.TKHelper
import com.pelronix.forsav2.pojo.Field
import com.pelronix.forsav2.pojo.Module
import com.pelronix.forsav2.screens.TKAddFormFragment
import com.pelronix.forsav2.screens.TKDynamicList
import com.pelronix.forsav2.screens.TKEditFormFragment
import com.pelronix.forsav2.utils.Logger
import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.widget.Autocomplete
import com.google.android.libraries.places.widget.AutocompleteActivity
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

import java.util.ArrayList
import java.util.HashMap
import java.util.Locale

class MapsFragment : Fragment() {
    //Context
    var mContext: Context? = null
    private var mFragmentManager: TKFragmentManager? = null

    //Fragment List
    var mFragmentList = ArrayList<Fragment>()
    /**
     * Created on first use, which happens in setToolbar; activity must be attached by then or the
     * !! throws.
     */
    val mDBHelper: TKDbHelper by lazy {
        TKDbHelper(activity!!)
    }

    //IntentValues
    private var mLatitude: Double = 0.0
    /**
     * mLatitude and mLongitude use 0.0 as "not set": the map callback then falls back to a default
     * point, and setLatLongValue passes 0.0 on as an empty string. Every marker placement in
     * picking mode overwrites both.
     */
    private var mLongitude: Double = 0.0
    /**
     * Set in each getBundleValue branch; it stays uninitialized if there are no arguments or a
     * cast before it fails.
     */
    lateinit var mModule: Module
    /**
     * A non-null value selects single-location picking in the map callback; when it is null, the
     * read-only multi-marker view is shown instead.
     */
    var mField: Field? = null
    lateinit var mFormName: String
    /**
     * Compared in setLatLongValue to decide which form fragment type receives the result.
     */
    var mFormScreen: String? = ""

    //MapView Type
    var isFromFromAdvanceFilter = false
    /**
     * True only for the "FromTab" argument mode; it hides the save icon, the search bar and the
     * my-location layer, and it suppresses map-tap selection.
     */
    var isFromView = false
    /**
     * Read from the "FromTab" boolean argument; when it is true, initSearchViews hides the search
     * layout.
     */
    var mFromTab = false
    /**
     * Filled from the field's searchDistance only in the default argument branch; an empty string
     * when absent.
     */
    private var mSearchDistance: String = ""
    /**
     * The string "0" hides the directions button in initViews; any other value, including the
     * empty string produced when the field has no isEnableDirections, shows it.
     */
    private var mIsEnableDirections: String = "0"
    /**
     * Created in showProgressBar during onCreateView and dismissed once the map callback has
     * placed its markers.
     */
    lateinit var dialog: Dialog

    //View Hooks
    private var mMapSearchLocationLAY: TextInputLayout? = null
    private var mMapSearchLocationEDT: TextInputEditText? = null
    private var mMapCurrentLocationIM: ImageView? = null
    private var mMapDirectionFAB: FloatingActionButton? = null
    /**
     * Zoom used whenever the camera centers on a single point, in addMarker and
     * drawMarkerWithCircle.
     */
    private val mZoomLevel = 15f

    //View Map Values
    private var mGeoLatLanCutomList = ArrayList<MapViewMarker>()
    /**
     * Keeps a reference to every marker added by addViewMarker; fitCameraToViewMarkers builds its
     * bounds from this list.
     */
    private var mViewMarkers = ArrayList<Marker>()

    //Search Place
    private var mSearchPlaceName: String? = null

    //Views
    lateinit var mView: View
    /**
     * Root view of the child SupportMapFragment, searched in setCurrentLocationIcon for views to
     * reposition.
     */
    private var mMapView: View? = null

    //Google Map elements
    private var mGoogleMap: GoogleMap? = null
    /**
     * Holds the circle from drawMarkerWithCircle; GoogleMap.clear in addMarker also removes it
     * from the map.
     */
    var mCircle: Circle? = null
    var mLocation: TKLocation? = null

    //Other Values
    val mLogger = Logger()
    val mTKHelper = TKHelper()
    /**
     * Markers keyed by a string; removeMarker drops an entry from both the map and this table.
     */
    val mHashMapMarker = HashMap<String, Marker>()
    val TAG: String = MapsFragment::class.java.simpleName

    /**
     * Matched in onActivityResult to recognise the Places autocomplete result.
     */
    private val mAutoCompleteRequestCode = 1111

    /**
     * Order matters: getBundleValue must run first because setToolbar reads mFormName and
     * isFromView, and initViews reads mIsEnableDirections and mFromTab. The progress dialog shown
     * last stays up until the map callback dismisses it.
     */
    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        mView = inflater.inflate(R.layout.fragment_maps, container, false)
        mFragmentManager = TKFragmentManager(activity!!)
        mContext = activity!!
        mLocation = TKLocation(mContext!!)

        getBundleValue()

        setToolbar()

        initViews()

        showProgressBar()

        return mView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The map comes from a child fragment in the layout; the !! throws if R.id.map holds no
        // SupportMapFragment.
        val mapFragment = (childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment?)!!
        mMapView = mapFragment.view
        // Everything that needs the map runs later, in callback.
        mapFragment.getMapAsync(callback)
    }

    /**
     * Chooses one of three argument modes by key. "FromAdvanceFilter" is tested before "FromTab",
     * so a bundle with both is read as advance-filter. If a cast fails, the remaining assignments
     * in that branch are skipped, the exception is logged, and the fields keep whatever values
     * were set so far.
     */
    private fun getBundleValue() {
        try {
            if (arguments != null) {

                if (arguments!!.containsKey("FormScreen")) {
                    mFormScreen = arguments!!.getString("FormScreen")
                }

                if (arguments!!.containsKey("FromAdvanceFilter")) {
                    isFromFromAdvanceFilter = true
                    mField = arguments!!.getSerializable("Field") as Field
                    mModule = arguments!!.getSerializable("Module") as Module
                    mFormName = mModule.internalName ?: ""
                    mLatitude = arguments!!.getDouble("latitude")
                    mLongitude = arguments!!.getDouble("longitude")
                    // The list of fragments that setLatLongValue later updates with the chosen
                    // location.
                    mFragmentList = arguments!!.getSerializable("Fragment") as ArrayList<Fragment>
                } else if (arguments!!.containsKey("FromTab")) {
                    // Read-only mode: the points to plot come from this list, and mField stays
                    // null, which makes the map callback call setViewAllMarkers.
                    mGeoLatLanCutomList =
                            arguments!!.getSerializable("LatLanListHashMap") as ArrayList<MapViewMarker>
                    mModule = arguments!!.getSerializable("Module") as Module
                    mFromTab = arguments!!.getBoolean("FromTab")
                    mFormName = mModule.internalName ?: ""
                    isFromView = true
                } else {
                    mLatitude = arguments!!.getDouble("latitude")
                    mLongitude = arguments!!.getDouble("longitude")
                    mSearchPlaceName = arguments!!.getString("place_name")
                    mField = arguments!!.getSerializable("Field") as Field
                    mModule = arguments!!.getSerializable("Module") as Module
                    mFormName = arguments!!.getString("FormName") ?: ""
                    mFragmentList = arguments!!.getSerializable("Fragment") as ArrayList<Fragment>
                    // Only this default branch reads searchDistance and isEnableDirections, so in
                    // the other two modes mIsEnableDirections keeps its "0" default and the
                    // directions button stays hidden.
                    mSearchDistance = mField!!.searchDistance ?: ""
                    mIsEnableDirections = mField!!.isEnableDirections ?: ""
                }
            }
        } catch (exp: Exception) {
            mLogger.e(TAG, exp.toString())
        }
    }

    /**
     * With exactly one entry on the back stack the screen acts as a root and shows the drawer
     * icon; otherwise it shows back and save. For example, a count of 2 gives the back icon plus
     * the save icon, unless isFromView hides save again below.
     */
    private fun setToolbar() {
        try {
            if (mFragmentManager!!.getMBackStackCount() == 1) {
                mView.findViewById<ImageView>(R.id.toolbar_nav_icon).visibility = View.VISIBLE
                mView.findViewById<ImageView>(R.id.toolbar_back_icon).visibility = View.GONE
                mView.findViewById<ImageView>(R.id.common_nav_more_img).visibility = View.GONE
                mView.findViewById<ImageView>(R.id.common_nav_save_img).visibility = View.GONE
                mView.findViewById<TextView>(R.id.toolbar_nav_header_txt).text = mFormName

                mView.findViewById<ImageView>(R.id.toolbar_nav_icon)
                        .setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                (activity as TKMainActivity).openDrawer()
                            }
                        })
            } else {
                mView.findViewById<ImageView>(R.id.toolbar_nav_icon).visibility = View.GONE
                mView.findViewById<ImageView>(R.id.toolbar_back_icon).visibility = View.VISIBLE
                mView.findViewById<ImageView>(R.id.common_nav_more_img).visibility = View.GONE
                mView.findViewById<ImageView>(R.id.common_nav_save_img).visibility = View.VISIBLE
                mView.findViewById<ImageView>(R.id.common_nav_search_img).visibility = View.GONE
                mView.findViewById<TextView>(R.id.toolbar_nav_header_txt).text = mFormName
            }

            // Applied after both branches so that read-only views never offer save, whatever the
            // back stack depth.
            if (isFromView)
                mView.findViewById<ImageView>(R.id.common_nav_save_img).visibility = View.GONE

            mView.findViewById<TextView>(R.id.toolbar_nav_header_txt).visibility = View.VISIBLE
            mView.findViewById<RelativeLayout>(R.id.notification_count_layout).visibility =
                    View.VISIBLE
            // A new TKHelper instance is used here, not mTKHelper; it takes the lazy DB helper,
            // which forces its creation at this point.
            TKHelper().setNotificationCountwithNavigation(
                    mDBHelper,
                    mView,
                    mFragmentManager!!
            )
        } catch (exp: Exception) {
            mLogger.e(TAG, exp.toString())
        }
    }

    private fun initViews() {
        mMapDirectionFAB = mView.findViewById(R.id.map_direction_FAB)
        if (mIsEnableDirections == "0")
            mMapDirectionFAB!!.hide()
        else
            mMapDirectionFAB!!.show()

        initSearchViews()
    }

    private fun initSearchViews() {
        try {
            mMapCurrentLocationIM = mView.findViewById(R.id.current_location_im)
            mMapSearchLocationLAY = mView.findViewById(R.id.map_SearchLocation_LAY)
            mMapSearchLocationEDT = mView.findViewById(R.id.map_SearchLocation_EDT)

            // The text box is made non-focusable and keyboard-less so a tap acts as a button that
            // opens the autocomplete screen instead of accepting typed input.
            mMapSearchLocationEDT!!.isFocusable = false
            mMapSearchLocationEDT!!.showSoftInputOnFocus = false
            mMapSearchLocationEDT!!.isCursorVisible = false
            mMapSearchLocationEDT!!.inputType = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS

            mMapSearchLocationEDT!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The Places SDK has to be initialized before an Autocomplete intent is built;
                    // this runs again on every tap.
                    Places.initialize(context!!, getString(R.string.google_place_api_tkv2))
                    callMapPlaceSuggestions()
                }
            })

            // setCurrentLocationIcon sets this layout's visibility again from isFromView once the
            // map is ready.
            if (mFromTab)
                mMapSearchLocationLAY!!.visibility = View.GONE
            else
                mMapSearchLocationLAY!!.visibility = View.VISIBLE
        } catch (exp: Exception) {
            mLogger.e(TAG, exp.toString())
        }
    }

    /**
     * The requested fields decide what the result contains: onActivityResult relies on NAME and
     * LAT_LNG, and the !! on latLng there would throw if LAT_LNG were dropped from this list.
     */
    private fun callMapPlaceSuggestions() {
        // Set the fields to specify which types of place data to
        // return after the user has made a selection.
        var fields: List<Place.Field> = listOf(
                Place.Field.ID,
                Place.Field.NAME, Place.Field.LAT_LNG
        )

        val placeAutocompleteIntent = Autocomplete.IntentBuilder(
                AutocompleteActivityMode.FULLSCREEN, fields
        ).build(context!!)

        startActivityForResult(placeAutocompleteIntent, mAutoCompleteRequestCode)
    }

    /**
     * Runs once the map is ready. setCurrentLocationIcon and clickListener come after mGoogleMap
     * is assigned, because the map-tap listener is registered through mGoogleMap?. and would be
     * skipped silently on null. With mField present, both values of showCurrentLocation take the
     * same steps: a 0.0/0.0 position is replaced by the fixed fallback point titled "Dublin", any
     * other position is reverse-named through getLocationName, and one marker is placed.
     */
    private val callback = OnMapReadyCallback { googleMap ->
        try {
            mGoogleMap = googleMap
            val uiSettings = mGoogleMap!!.uiSettings
            uiSettings.isMapToolbarEnabled = false
            setCurrentLocationIcon()
            clickListener()
            if (mField != null) {
                if (mField?.showCurrentLocation == "1") {
                    if (mLatitude == 0.0 && mLongitude == 0.0) {
                        mLatitude = "53.34662".toDouble()
                        mLongitude = "-6.268798".toDouble()
                        addMarker("Dublin", mLatitude, mLongitude)
                        if (dialog != null && dialog!!.isShowing) {
                            hideProgressBar()
                        }
                    } else {
                        val mLocationName =
                                mTKHelper.getLocationName(context!!, mLatitude, mLongitude)
                        addMarker(mLocationName, mLatitude, mLongitude)
                        if (dialog != null && dialog!!.isShowing) {
                            hideProgressBar()
                        }
                    }
                } else {
                    //Fall back to Dublin when no position was passed
                    if (mLatitude == 0.0 && mLongitude == 0.0) {
                        mLatitude = "53.34662".toDouble()
                        mLongitude = "-6.268798".toDouble()
                        addMarker("Dublin", mLatitude, mLongitude)
                        if (dialog != null && dialog!!.isShowing) {
                            hideProgressBar()
                        }
                    } else {
                        val mLocationName =
                                mTKHelper.getLocationName(context!!, mLatitude, mLongitude)
                        addMarker(mLocationName, mLatitude, mLongitude)
                        if (dialog != null && dialog!!.isShowing) {
                            hideProgressBar()
                        }
                    }
                }
            } else {
                // Without a field this is the read-only mode, which plots mGeoLatLanCutomList.
                setViewAllMarkers()
            }
        } catch (exp: Exception) {
            mLogger.e(TAG, exp.toString())
        }
    }

    /**
     * GoogleMap.clear removes every marker and circle first, so picking mode shows at most one
     * marker. The name is written both to the search box and to mSearchPlaceName, which the
     * directions button sends on.
     */
    private fun addMarker(aLocationName: String, aLatitude: Double, aLongitude: Double) {
        try {
            mGoogleMap!!.clear()
            mMapSearchLocationEDT!!.setText(aLocationName)
            mSearchPlaceName = aLocationName
            val latLng = LatLng(aLatitude, aLongitude)
            mGoogleMap!!.addMarker(
                    MarkerOptions()
                            .position(latLng)
                            .title(aLocationName)
                            .icon(
                                    BitmapDescriptorFactory.fromResource(
                                            R.drawable.ic_defaultmapicon_bmp_2
                                    )
                            )
            )
            mGoogleMap!!.moveCamera(
                    CameraUpdateFactory.newLatLngZoom(
                            latLng,
                            mZoomLevel
                    )
            )
        } catch (exp: Exception) {
            mLogger.e(TAG, exp.toString())
        }
    }

    /**
     * The marker is added to the map and remembered in mViewMarkers; exceptions are only printed
     * to the stack trace.
     */
    private fun addViewMarker(aLatitude: Double, aLongitude: Double, aTitle: String) {
        try {
            val location = LatLng(aLatitude, aLongitude)
            mViewMarkers.add(mGoogleMap!!.addMarker(MarkerOptions().position(location).title(aTitle)))
        } catch (exp: Exception) {
            exp.printStackTrace()
        }
    }

    /**
     * Callers need at least one entry in mViewMarkers, since LatLngBounds.Builder.build throws
     * IllegalStateException when no point was included. The padding is 10% of the screen width,
     * for example 108 px on a 1080 px wide display.
     */
    private fun fitCameraToViewMarkers() {
        val boundsBuilder: LatLngBounds.Builder = LatLngBounds.Builder()

        for (marker: Marker in mViewMarkers)
            boundsBuilder.include(marker.position)

        val bounds: LatLngBounds = boundsBuilder.build()
        val width = resources.displayMetrics.widthPixels
        val height = resources.displayMetrics.heightPixels
        val padding = (width * 0.10).toInt() // offset from edges of the map 10% of screen

        val cu: CameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, width, height, padding)
        mGoogleMap!!.moveCamera(cu)
    }

    /**
     * With an empty list the map is cleared, the camera is left as it is and the progress dialog is
     * dismissed. Otherwise each point is added and included in the bounds. The camera move waits for
     * setOnMapLoadedCallback, so it is applied after the map has finished loading.
     */
    fun setViewAllMarkers() {
        mGoogleMap!!.clear()
        if (mGeoLatLanCutomList.size > 0) {
            val builder = LatLngBounds.Builder()
            for (marker in mGeoLatLanCutomList) {
                addViewMarker(
                        marker.mLatitude.toDouble(),
                        marker.mLongitude.toDouble(),
                        marker.mTitle
                )
                builder.include(
                        LatLng(
                                marker.mLatitude.toDouble(),
                                marker.mLongitude.toDouble()
                        )
                )
            }
            val bounds = builder.build()
            val width = resources.displayMetrics.widthPixels
            val height = resources.displayMetrics.heightPixels
            // Same padding rule as fitCameraToViewMarkers: 10% of the screen width, applied on
            // every side of the bounds.
            val padding = (width * 0.10).toInt()
            val cu = CameraUpdateFactory.newLatLngBounds(bounds, width, height, padding)
            if (dialog != null && dialog!!.isShowing) {
                hideProgressBar()
            }
            // newLatLngBounds with explicit width and height needs the map to be laid out, so the
            // move is deferred until the map has loaded.
            mGoogleMap!!.setOnMapLoadedCallback {
                mGoogleMap!!.moveCamera(cu)
            }
        } else if (dialog != null && dialog!!.isShowing) {
            hideProgressBar()
        }
    }

    /**
     * Does nothing when the key is absent; otherwise removes the marker from the map and then its
     * table entry.
     */
    private fun removeMarker(aMarkerSearchKey: String) {
        if (mHashMapMarker.containsKey(aMarkerSearchKey)) {
            val lMarker: Marker = mHashMapMarker.get(aMarkerSearchKey)!!
            lMarker.remove()
            mHashMapMarker.remove(aMarkerSearchKey)
        }
    }

    /**
     * Read-only mode turns off the my-location layer and hides the search views; picking mode
     * turns the layer on and shows them. The custom current-location image is hidden in both
     * modes.
     */
    private fun setCurrentLocationIcon() {
        try {
            if (isFromView) {
                mGoogleMap!!.isMyLocationEnabled = false
                mMapSearchLocationLAY!!.visibility = View.GONE
                mMapSearchLocationEDT!!.visibility = View.GONE
                mMapCurrentLocationIM!!.visibility = View.GONE
            } else {
                mGoogleMap!!.isMyLocationEnabled = true
                mMapSearchLocationLAY!!.visibility = View.VISIBLE
                mMapSearchLocationEDT!!.visibility = View.VISIBLE
                mMapCurrentLocationIM!!.visibility = View.GONE
            }

            // Looks up fixed child ids inside the map view, takes the view treated as
            // locationButton and moves it to the top end of its RelativeLayout with a 180 px top
            // margin. If the first lookup finds nothing, the layout is left as it is.
            if (mMapView != null && mMapView!!.findViewById<View>("1".toInt()) != null) {
                // Get the button view
                val locationButton =
                        (mMapView!!.findViewById<View>("1".toInt()).parent as View).findViewById<View>(
                                "2".toInt()
                        )
                val rlp = locationButton.layoutParams as RelativeLayout.LayoutParams
                // position on top of the map view
                rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE)
                // on right side
                rlp.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE)
                rlp.setMargins(0, 180, 0, 0)
            }

            // Same steps as the my-location button handler below, triggered from the custom image
            // instead.
            mMapCurrentLocationIM!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    try {
                        if (mLocation!!.isLocationEnabled()) {
                            // If the map has no fix yet, myLocation is null and assigning it to
                            // the non-null Location throws; the catch below logs it.
                            val mMyLocation: Location = mGoogleMap!!.myLocation
                            mLatitude = mMyLocation.latitude
                            mLongitude = mMyLocation.longitude
                            val mLocationName = mTKHelper.getLocationName(
                                    context!!,
                                    mMyLocation.latitude,
                                    mMyLocation.longitude
                            )
                            addMarker(
                                    mLocationName,
                                    mMyLocation.latitude,
                                    mMyLocation.longitude
                            )
                        } else {
                            // The dialog cannot be dismissed by tapping outside; "ok" opens the
                            // system location settings and "Cancel" only closes it.
                            AlertDialog.Builder(mContext!!)
                                    .setTitle(mContext!!.getString(R.string.app_name))
                                    .setCancelable(false)
                                    .setMessage(mContext!!.getString(R.string.location_alert))
                                    .setPositiveButton(
                                            "ok",
                                            object : DialogInterface.OnClickListener {
                                                override fun onClick(
                                                        di: DialogInterface?,
                                                        i: Int
                                                ) {
                                                    mContext!!.startActivity(
                                                            Intent(
                                                                    Settings.ACTION_LOCATION_SOURCE_SETTINGS
                                                            )
                                                    )
                                                }
                                            })
                                    .setNegativeButton("Cancel", null)
                                    .show()
                        }
                    } catch (exp: Exception) {
                        mLogger.e(TAG, exp.toString())
                    }
                }
            })

            // When location services are on, the user's current position becomes the single picked
            // marker with its looked-up name. Otherwise an alert offers the location settings
            // screen.
            mGoogleMap!!.setOnMyLocationButtonClickListener(object :
                    GoogleMap.OnMyLocationButtonClickListener {
                override fun onMyLocationButtonClick(): Boolean {
                    try {
                        if (mLocation!!.isLocationEnabled()) {
                            val mMyLocation: Location = mGoogleMap!!.myLocation
                            mLatitude = mMyLocation.latitude
                            mLongitude = mMyLocation.longitude
                            val mLocationName = mTKHelper.getLocationName(
                                    context!!,
                                    mMyLocation.latitude,
                                    mMyLocation.longitude
                            )
                            addMarker(
                                    mLocationName,
                                    mMyLocation.latitude,
                                    mMyLocation.longitude
                            )
                        } else {
                            AlertDialog.Builder(mContext!!)
                                    .setTitle(mContext!!.getString(R.string.app_name))
                                    .setCancelable(false)
                                    .setMessage(mContext!!.getString(R.string.location_alert))
                                    .setPositiveButton(
                                            "ok",
                                            object : DialogInterface.OnClickListener {
                                                override fun onClick(
                                                        di: DialogInterface?,
                                                        i: Int
                                                ) {
                                                    mContext!!.startActivity(
                                                            Intent(
                                                                    Settings.ACTION_LOCATION_SOURCE_SETTINGS
                                                            )
                                                    )
                                                }
                                            })
                                    .setNegativeButton("Cancel", null)
                                    .show()
                        }
                    } catch (exp: Exception) {
                        mLogger.e(TAG, exp.toString())
                    }
                    // Returning false lets the map also run its default action for the button,
                    // which moves the camera to the user's location.
                    return false
                }
            })
        } catch (exp: Exception) {
            mLogger.e(TAG, exp.toString())
        }
    }

    /**
     * Runs from the map callback, so mGoogleMap is already set when the tap listener is
     * registered.
     */
    private fun clickListener() {
        mView.findViewById<ImageView>(R.id.toolbar_back_icon)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        //Hide Keyboard
                        TKHelper().hideKeyboard(activity!!)
                        mFragmentManager!!.onBackPress()
                    }
                })

        mView.findViewById<ImageView>(R.id.common_nav_save_img)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        //Hide Keyboard
                        TKHelper().hideKeyboard(activity!!)
                        // The picked values are pushed into the waiting form fragments before this
                        // screen is popped, so the previous screen already has them when it is
                        // shown again.
                        setLatLongValue()
                        mFragmentManager!!.onBackPress()
                    }
                })

        // Only picking mode lets a tap anywhere on the map move the marker and update the stored
        // coordinates and name.
        if (!isFromView) {
            mGoogleMap?.setOnMapClickListener(object : GoogleMap.OnMapClickListener {
                override fun onMapClick(latLng: LatLng) {
                    try {
                        mLatitude = latLng.latitude
                        mLongitude = latLng.longitude

                        val mLocationName = mTKHelper.getLocationName(
                                context!!,
                                mLatitude,
                                mLongitude
                        )
                        addMarker(mLocationName, mLatitude, mLongitude)
                    } catch (exp: Exception) {
                        mLogger.e(TAG, exp.toString())
                    }
                }
            })
        }

        mMapDirectionFAB!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                try {

                    //Open the directions screen
                    val bundle = Bundle()
                    bundle.putDouble("latitude", mLatitude)
                    bundle.putDouble("longitude", mLongitude)
                    bundle.putString("place_name", mSearchPlaceName)
                    bundle.putSerializable("Field", mField)
                    bundle.putSerializable("Fragment", mFragmentList)
                    bundle.putSerializable("Module", mModule)
                    // FormName is stored with putSerializable here, but getBundleValue reads it
                    // back with getString.
                    bundle.putSerializable("FormName", mFormName)
                    bundle.putString("FormScreen", mFormScreen)

                    mFragmentManager!!.updateContent(MapsDirectionFragment(), "MapsDirectionFragment", bundle)
                } catch (exp: Exception) {
                    mLogger.e(TAG, exp.toString())
                }
            }
        })
    }

    /**
     * Only the destination is used. saddr is left empty so Maps picks the start. setClassName
     * targets the Google Maps app; if it cannot be started, the exception is logged. The directions
     * screen (MapsDirectionFragment) hands its destination on through this.
     */
    fun callGoogleMapNavigation(
            sLatitude: String,
            sLonitude: String,
            dLatitude: String,
            dLonitude: String
    ) {
        try {
            val uri = "http://maps.google.com/maps?saddr=" +
                    "&daddr=" + dLatitude + "," + dLonitude
            val intent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(uri)
            )
            intent.setClassName(
                    "com.google.android.apps.maps",
                    "com.google.android.maps.MapsActivity"
            )
            startActivity(intent)
        } catch (exp: Exception) {
            mLogger.e(TAG, exp.toString())
        }
    }

    /**
     * A coordinate of exactly 0.0 is passed on as an empty string, meaning "not set". mFormScreen
     * decides which fragment type every entry in mFragmentList is cast to. If an entry does not
     * match, a ClassCastException is logged and the fragments after it in the list are skipped.
     */
    private fun setLatLongValue() {
        try {
            val mMapPassData = MapPassData()
            mMapPassData.mField = mField
            mMapPassData.mLatitude = if (mLatitude != 0.0) mLatitude.toString() else ""
            mMapPassData.mlongitude = if (mLongitude != 0.0) mLongitude.toString() else ""
            mMapPassData.isFromMap = true

            if (mFormScreen.equals("AddFrom")) {
                for (fragment: Fragment in mFragmentList) {
                    (fragment as TKAddFormFragment).setLocationEntry(mMapPassData)
                }
            } else if (mFormScreen.equals("EditFrom")) {
                for (fragment: Fragment in mFragmentList) {
                    (fragment as TKEditFormFragment).setLocationEntry(mMapPassData)
                }
            } else if (mFormScreen.equals("DynamicListView")) {
                for (fragment: Fragment in mFragmentList) {
                    (fragment as TKDynamicList).setLocationEntry(mMapPassData)
                }
            }
        } catch (exp: Exception) {
            mLogger.e(TAG, exp.toString())
        }
    }

    /**
     * Asks the Geocoder for at most one address and logs its parts. Each part is assigned to a
     * non-null String, so a missing locality, postal code or other part throws, and the catch logs
     * the exception.
     */
    private fun getAddressFromLatLong() {
        try {
            val geocoder: Geocoder = Geocoder(activity, Locale.getDefault())
            var addresses: List<Address> = geocoder.getFromLocation(mLatitude, mLongitude, 1)

            if (addresses.size > 0) {
                val address: String = addresses.get(0).getAddressLine(0)
                val city: String = addresses.get(0).getLocality()
                val state: String = addresses.get(0).getAdminArea()
                val country: String = addresses.get(0).getCountryName()
                val postalCode: String = addresses.get(0).getPostalCode()
                val knownName: String = addresses.get(0).getFeatureName()

                Log.e("address", address)
                Log.e("city", city)
                Log.e("state", state)
                Log.e("country", country)
                Log.e("postalCode", postalCode)
                Log.e("knownName", knownName)
            }
        } catch (exp: Exception) {
            mLogger.e(TAG, exp.toString())
        }
    }

    /**
     * Adds a circle with a 500 m radius around position to mGoogleMap and stores it in mCircle,
     * then animates the passed googleMap to that point at mZoomLevel.
     */
    private fun drawMarkerWithCircle(position: LatLng, googleMap: GoogleMap) {
        val circleOptions: CircleOptions = CircleOptions()
                .center(position)
                .radius(500.0)
                .fillColor(0x44ff0000)
                .strokeColor(Color.RED)
                .strokeWidth(8f)
        mCircle = if (mGoogleMap != null) mGoogleMap!!.addCircle(circleOptions) else null
        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(position, mZoomLevel))
    }

    /**
     * Measures the straight-line distance in meters between two fixed points with
     * Location.distanceTo and writes it to the error log.
     */
    fun getDistance() {
        val mLocationA: Location = Location("locationA")
        mLocationA.latitude = 17.372102
        mLocationA.longitude = 78.484196

        val mLocationB: Location = Location("locationA")
        mLocationB.latitude = 17.375775
        mLocationB.longitude = 78.469218

        val distance = mLocationA.distanceTo(mLocationB).toDouble()
        Log.e("Distance Between", distance.toString())
    }


    /**
     * A successful autocomplete result replaces the marker with the chosen place and updates
     * mLatitude and mLongitude. For any request code, RESULT_ERROR reads the status from data and
     * logs its message; both paths use !! on data.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == mAutoCompleteRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                val mPlaceData = Autocomplete.getPlaceFromIntent(data!!)
                mMapSearchLocationEDT!!.setText(mPlaceData.name)
                mLatitude = mPlaceData.latLng!!.latitude
                mLongitude = mPlaceData.latLng!!.longitude
                addMarker(
                        mPlaceData.name!!,
                        mPlaceData.latLng!!.latitude,
                        mPlaceData.latLng!!.longitude
                )
                mLogger.i(TAG, "Place: " + mPlaceData.name + ", " + mPlaceData.id)
            }
        } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
            val mStatus = Autocomplete.getStatusFromIntent(data!!)
            mLogger.i(TAG, mStatus.statusMessage!!)
        }
    }

    /**
     * Overwrites dialog each time it is called; the dialog cannot be cancelled by the user and
     * only closes through hideProgressBar.
     */
    fun showProgressBar() {
        try {
            dialog = Dialog(mContext!!)
            dialog!!.setCanceledOnTouchOutside(false)
            dialog!!.setCancelable(false)
            dialog!!.setContentView(R.layout.loading_view_progress)
            val window = dialog!!.window
            window!!.setBackgroundDrawableResource(android.R.color.transparent)
            dialog!!.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Any failure in dismissing is caught, printed and written to the debug log, so callers never
     * see an exception.
     */
    fun hideProgressBar() {
        try {
            dialog!!.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
            Log.d("TKDynamicTabController ", Unit.toString())
        }
    }

    fun onbackPress() {

    }
}
