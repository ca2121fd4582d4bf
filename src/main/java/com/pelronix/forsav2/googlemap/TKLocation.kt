/*
 * Fetches the device position for a form's location field, writes it as "lat,long" into the
 * field's text and layout tag, and makes the field's icon open MapsFragment with a Bundle holding
 * the position and the form context. Callers first record the form context with editFromDetail,
 * addFormDetail or dynamicListViewDetail. For getLastLocation they also register the views with
 * getformFields, because callbacks read those lateinit fields later. A lookup asks the fused
 * provider for the last known location; when that is null, requestNewLocationData asks for a
 * single high-accuracy update, and mLocationCallback stores it, fills the registered views and
 * completes any pending mFixListener. Results arrive asynchronously, so the lookup methods return
 * only the location kept from an earlier lookup, and each lookup also rebuilds the
 * GoogleApiClient, whose onConnected requests one more update.
 */
package com.pelronix.forsav2.googlemap

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.TextUtils
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.pelronix.forsav2.R
import com.pelronix.forsav2.fragmentsmanager.TKFragmentManager
import com.pelronix.forsav2.helper.TKHelper
import com.pelronix.forsav2.pojo.Field
import com.pelronix.forsav2.pojo.FormTag
import com.pelronix.forsav2.pojo.Module
import com.pelronix.forsav2.screens.TKAddFormFragment
import com.pelronix.forsav2.screens.TKDynamicList
import com.pelronix.forsav2.screens.TKEditFormFragment
import com.pelronix.forsav2.utils.Logger
import com.pelronix.forsav2.utils.NetworkManager
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationListener
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

/**
 * The Context passed in is cast to FragmentActivity in init, so constructing this with any other
 * Context throws ClassCastException. The suppression covers GoogleApiClient, the LocationRequest
 * constructor and setters, and the no-argument Handler used below.
 */
@Suppress("DEPRECATION")
class TKLocation(val mContext: Context) : LocationListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationInterface {

    val LOCATION_PERMISSION_REQUEST_CODE = 123

    /**
     * Created in init from the activity and used by every click handler to swap in MapsFragment.
     */
    lateinit var mFragmentManager: TKFragmentManager
    /**
     * mlat and mlong stay 0.0 until mLocationCallback or onLocationChanged writes a position.
     */
    var mlat: Double = 0.0
    var mlong: Double = 0.0
    /**
     * Assigned in init, then replaced with a new client in requestNewLocationData and in
     * onConnected.
     */
    lateinit var mFusedLocationClient: FusedLocationProviderClient
    /**
     * Set only by the detail methods; a click handler that reads it before one of them ran throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mModule: Module
    var mFragmentList: ArrayList<Fragment> = ArrayList()
    /**
     * Set by getformFields and sent to MapsFragment under the "Field" key by setformDetails.
     */
    internal lateinit var mField: Field
    var mLogger: Logger = Logger()
    var mTKHelper: TKHelper = TKHelper()

    /**
     * These three views are set only by getformFields; setformDetails writes to them, and
     * mLocationCallback checks mLocationEDT is initialized before calling it.
     */
    internal lateinit var mLocationEDT: TextInputEditText
    internal lateinit var mLocationEditLAY: TextInputLayout
    internal lateinit var mLocationIcon: ImageView
    /**
     * Empty for the dynamic list screens; otherwise the form name from the detail methods, sent as
     * "FormName".
     */
    lateinit var mFormName: String
    var mFormScreen = ""

    /**
     * Read only after an isInitialized check, so it is the last position seen by any lookup or
     * callback of this object.
     */
    internal lateinit var mLastLocation: Location
    /**
     * The lookup that found no last location: the fix that requestNewLocationData brings is handed
     * to it, once.
     */
    internal var mFixListener: OnCompleteListener<Location>? = null
    /**
     * Replaced by every buildGoogleApiClient call; null until the first one.
     */
    internal var mGoogleApiClient: GoogleApiClient? = null
    /**
     * Built fresh in each onConnected call.
     */
    internal lateinit var mLocationRequest: LocationRequest
    internal lateinit var mLocationResult: LocationRequest

    init {
        // Created here so every method can use the client before any reassignment.
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(mContext)
        mFragmentManager = TKFragmentManager(mContext as FragmentActivity)
    }

    /**
     * Marks the map screen as opened from the edit form. mFormScreen is passed on as "FormScreen".
     */
    fun editFromDetail(tkEditFormFragment: TKEditFormFragment, mObjectModule: Module, aFormName: String) {
        this.mModule = mObjectModule
        mFormName = aFormName
        // The literal "EditFrom" is what later reaches MapsFragment as the "FormScreen" value.
        mFormScreen = "EditFrom"
    }

    /**
     * Same as editFromDetail, except the screen value sent to MapsFragment is "AddFrom".
     */
    fun addFormDetail(tkAddFormFragment: TKAddFormFragment, mObjectModule: Module, aFormName: String) {
        this.mModule = mObjectModule
        mFormName = aFormName
        mFormScreen = "AddFrom"
    }



    /**
     * The form name is cleared and the screen becomes "DynamicListView", the value
     * AutoFillLastLocation checks to leave the edit text empty.
     */
    fun dynamicListViewDetail(aTKDynamicList: TKDynamicList, mObjectModule: Module, s: String) {
        this.mModule = mObjectModule
        this.mFormName = ""
        mFormScreen = "DynamicListView"
    }

    /**
     * aFormScreen becomes the "FormScreen" value unchanged.
     */
    fun dynamicListViewDetail(mObjectModule: Module, aFormScreen: String) {
        this.mModule = mObjectModule
        this.mFormName = ""
        mFormScreen = aFormScreen
    }

    /**
     * Must run before a getLastLocation lookup completes, since setformDetails reads every field
     * stored here.
     */
    fun getformFields(aLocationEDT: TextInputEditText, aLocationEditLAY: TextInputLayout, aLocationIcon: ImageView, aField: Field, aFragmentList: ArrayList<Fragment>) {
        this.mLocationEDT = aLocationEDT
        this.mLocationEditLAY = aLocationEditLAY
        this.mLocationIcon = aLocationIcon
        this.mField = aField
        this.mFragmentList = aFragmentList
    }

    /**
     * Starts a lookup that fills the form fields (getformFields) when it completes, and returns the
     * fix this object already holds from an earlier one (null before the first).
     */
    fun getLastLocation(): Location? {
        // This held value is what the method returns; the lookup below finishes later.
        var iLocation: Location? = if (::mLastLocation.isInitialized) mLastLocation else null
        try {
            // Rebuilding the client makes onConnected request one more update, which also reaches
            // mLocationCallback.
            buildGoogleApiClient()
            if (isLocationEnabled()) {
                // This listener runs after the method has returned; it keeps the fix in
                // mLastLocation for the next call.
                mFusedLocationClient.lastLocation.addOnCompleteListener { task ->
                    try {
                        // Assigning iLocation here cannot change the value already returned.
                        // task.result throws when the task failed, and the catch below only prints
                        // the trace, leaving the views unfilled.
                        iLocation = task.result
                        if (iLocation == null) {
                            // The one-shot request's fix fills the form through mLocationCallback.
                            requestNewLocationData()
                        } else {
                            mLastLocation = iLocation!!
                            setformDetails(iLocation!!)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            } else {

                // With both providers off no lookup starts; the dialog offers the system location
                // settings screen and the method still returns the held value.
                AlertDialog.Builder(mContext)
                    .setTitle(mContext.getString(R.string.app_name))
                    .setCancelable(false)
                    .setMessage(mContext.getString(R.string.location_alert))
                    .setPositiveButton("ok") { d, i ->
                        mContext.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                    }
                    .setNegativeButton("Cancel", null).show()
            }


        } catch (e: Exception) {
            e.printStackTrace()
        }

        return iLocation
    }

    /**
     * Like getLastLocation, but it writes to the given views and to aTag, and only when
     * aAutoFillValue is true does it fill the text and tag. It too returns the fix already held.
     */
    fun AutoFillLastLocation(aEditTxt: TextInputEditText, aLocationEditLAY: TextInputLayout, aLocationIcon: ImageView, aField: Field, aFragmentList: ArrayList<Fragment>, aTag: FormTag, aFromAdvanceFilter: Boolean, aViewName: String, aAutoFillValue: Boolean): Location? {

        // Same held-value return as getLastLocation; the views passed in, not the getformFields
        // ones, are written later.
        var iLocation: Location? = if (::mLastLocation.isInitialized) mLastLocation else null

        try {
            // Connecting the client also triggers an onConnected update, which reaches
            // mLocationCallback but not these views.
            buildGoogleApiClient()
            if (isLocationEnabled()) {

                // An object expression, not a lambda, so the listener can store itself in
                // mFixListener as this.
                mFusedLocationClient.lastLocation.addOnCompleteListener(object : OnCompleteListener<Location> {
                    override fun onComplete(task: Task<Location>) {
                        try {
                            // When mLocationCallback later calls this listener with
                            // Tasks.forResult, the result is non-null and the else branch fills
                            // the views.
                            iLocation = task.result
                            if (iLocation == null) {
                                // The fix that the request brings completes this lookup.
                                mFixListener = this
                                requestNewLocationData()
                            } else {
                                mLastLocation = iLocation!!
                                // The coordinates on aTag are what every click handler below reads
                                // back with !!.
                                if (aTag != null) {
                                    aTag.setMLat(iLocation?.latitude)
                                    aTag.setMLong(iLocation?.longitude)
                                }

                                // With aAutoFillValue false, the tag coordinates are still stored
                                // and the icon is still wired, but the text and layout tag keep
                                // their values.
                                if(aAutoFillValue) {
                                    if (!mFormScreen.equals("DynamicListView", ignoreCase = true)) {
                                        aEditTxt.setText("${iLocation?.latitude},${iLocation?.longitude}")
                                    }
                                    // For latitude 12.5 and longitude 77.25 the layout tag becomes
                                    // "12.5,77.25", even on the dynamic list screen where the text
                                    // is skipped.
                                    aLocationEditLAY.tag = "${iLocation?.latitude},${iLocation?.longitude}"
                                }
                                // A tap needs internet per NetworkManager and fine location
                                // permission; without permission the dialog appears, and offline a
                                // toast appears.
                                aLocationIcon.setOnClickListener {
                                    var mNetworkManager = NetworkManager()
                                    if (mNetworkManager.isInternetOn(mContext)) {
                                        if (locationPermission()) {

                                            val bundle = Bundle()
                                            // The map opens at the coordinates stored on aTag just
                                            // above.
                                            bundle.putDouble("latitude", aTag.getMLat()!!)
                                            bundle.putDouble("longitude", aTag.getMLong()!!)
                                            bundle.putSerializable("Field", aField)
                                            bundle.putSerializable("Fragment", aFragmentList)
                                            bundle.putSerializable("Module", mModule)
                                            // From the advanced filter the form name is aViewName
                                            // and the screen is forced to "DynamicListView";
                                            // otherwise the values recorded by the detail methods
                                            // are sent.
                                            if (aFromAdvanceFilter) {
                                                bundle.putString("FormName", aViewName)
                                                bundle.putString("FormScreen", "DynamicListView")

                                            } else {
                                                bundle.putSerializable("FormName", mFormName)
                                                bundle.putString("FormScreen", mFormScreen)
                                            }


                                            // TKFragmentManager.updateContent receives a new
                                            // MapsFragment, the name "MapsFragment" and the
                                            // bundle.
                                            mFragmentManager.updateContent(MapsFragment(), "MapsFragment", bundle)


                                        } else {
                                            // Ok goes to the location settings screen; Cancel
                                            // still opens the map.
                                            AlertDialog.Builder(mContext)
                                                .setTitle(mContext.getString(R.string.app_name))
                                                .setCancelable(false)
                                                .setMessage(mContext.getString(R.string.location_alert))
                                                .setPositiveButton("ok") { d, i ->
                                                    mContext.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                                                }
                                                .setNegativeButton("Cancel") { dialogInterface, i ->

                                                    if (aEditTxt.text!!.length == 0) {
                                                        // When the edit text is empty the map opens at
                                                        // 0.0,0.0 instead of any stored coordinates.
                                                        aTag.setMLat(0.0)
                                                        aTag.setMLong(0.0)
                                                    }
                                                    val bundle = Bundle()
                                                    bundle.putDouble("latitude", aTag.getMLat()!!)
                                                    bundle.putDouble("longitude", aTag.getMLong()!!)
                                                    bundle.putSerializable("Field", aField)
                                                    bundle.putSerializable("Fragment", aFragmentList)
                                                    bundle.putSerializable("Module", mModule)
                                                    if (aFromAdvanceFilter) {
                                                        bundle.putString("FormName", aViewName)
                                                        bundle.putString("FormScreen", "DynamicListView")

                                                    } else {
                                                        bundle.putSerializable("FormName", mFormName)
                                                        bundle.putString("FormScreen", mFormScreen)
                                                    }

                                                    mFragmentManager.updateContent(MapsFragment(), "MapsFragment", bundle)
                                                }.show()
                                        }
                                    } else {
                                        // Offline, the tap only shows a toast and the map is not
                                        // opened.
                                        Toast.makeText(mContext, "You're offline", Toast.LENGTH_SHORT).show()
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                })
            } else {
                // Location was off when the method ran, so no lookup starts now; each tap instead
                // retries the lookup once permission and a provider are on.
                aLocationIcon.setOnClickListener {
                    var mNetworkManager = NetworkManager()
                    if (mNetworkManager.isInternetOn(mContext)) {
                        if (locationPermission() && isLocationEnabled()) {
                            // This lookup opens the map straight away with the result and does not
                            // touch the edit text or layout tag.
                            mFusedLocationClient.lastLocation.addOnCompleteListener(object : OnCompleteListener<Location> {
                                override fun onComplete(task: Task<Location>) {
                                    try {
                                        iLocation = task.result
                                        if (iLocation == null) {
                                            // Only one pending listener is kept, so a later lookup
                                            // that also finds no last location replaces this one
                                            // before its update arrives. mLocationCallback then
                                            // calls this listener with the result, which takes the
                                            // else branch and opens the map.
                                            mFixListener = this
                                            requestNewLocationData()
                                        } else {
                                            mLastLocation = iLocation!!
                                            if (aTag != null) {
                                                aTag.setMLat(iLocation?.latitude)
                                                aTag.setMLong(iLocation?.longitude)
                                            }
                                            val bundle = Bundle()
                                            bundle.putDouble("latitude", aTag.getMLat()!!)
                                            bundle.putDouble("longitude", aTag.getMLong()!!)
                                            bundle.putSerializable("Field", aField)
                                            bundle.putSerializable("Fragment", aFragmentList)
                                            bundle.putSerializable("Module", mModule)
                                            if (aFromAdvanceFilter) {
                                                bundle.putString("FormName", aViewName)
                                                bundle.putString("FormScreen", "DynamicListView")

                                            } else {
                                                bundle.putSerializable("FormName", mFormName)
                                                bundle.putString("FormScreen", mFormScreen)
                                            }

                                            mFragmentManager.updateContent(MapsFragment(), "MapsFragment", bundle)
                                        }

                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                }
                            })

                        } else {
                            // This dialog appears when fine permission is missing or both
                            // providers are off; Cancel opens the map with the stored or zeroed
                            // coordinates.
                            AlertDialog.Builder(mContext)
                                .setTitle(mContext.getString(R.string.app_name))
                                .setCancelable(false)
                                .setMessage(mContext.getString(R.string.location_alert))
                                .setPositiveButton("ok") { d, i ->
                                    mContext.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                                }
                                .setNegativeButton("Cancel") { dialogInterface, i ->

                                    if (aEditTxt.text!!.length == 0) {
                                        aTag.setMLat(0.0)
                                        aTag.setMLong(0.0)
                                    }
                                    val bundle = Bundle()
                                    bundle.putDouble("latitude", aTag.getMLat()!!)
                                    bundle.putDouble("longitude", aTag.getMLong()!!)
                                    bundle.putSerializable("Field", aField)
                                    bundle.putSerializable("Fragment", aFragmentList)
                                    bundle.putSerializable("Module", mModule)
                                    if (aFromAdvanceFilter) {
                                        bundle.putString("FormName", aViewName)
                                        bundle.putString("FormScreen", "DynamicListView")

                                    } else {
                                        bundle.putSerializable("FormName", mFormName)
                                        bundle.putString("FormScreen", mFormScreen)
                                    }

                                    mFragmentManager.updateContent(MapsFragment(), "MapsFragment", bundle)
                                }.show()
                        }
                    } else {
                        // Offline taps show a toast and start no lookup.
                        Toast.makeText(mContext, "You're offline", Toast.LENGTH_SHORT).show()
                    }
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

        return iLocation
    }

    /**
     * Starts a lookup 200 ms later that keeps its fix in mLastLocation, and returns the fix already
     * held (null before the first).
     */
    fun getLastCurrentLocation(): Location? {
        // The returned value is read before the delayed lookup runs, so a first call returns null.
        var iLocation: Location? = if (::mLastLocation.isInitialized) mLastLocation else null
        // Handler() binds to the calling thread's looper, and the lookup starts 200 ms later, after
        // the return below.
        Handler().postDelayed(object : Runnable {
            override fun run() {

                try {
                    // Runs on the looper that was current at the call; the client is rebuilt here
                    // 200 ms after the call, not at the call itself.
                    buildGoogleApiClient()
                    if (isLocationEnabled()) {
                        // The result is only stored; this path fills no views itself.
                        mFusedLocationClient.lastLocation.addOnCompleteListener(object : OnCompleteListener<Location> {
                            override fun onComplete(task: Task<Location>) {
                                try {
                                    iLocation = task.result

                                    if (iLocation == null) {
                                        // No listener is set here; the update goes to
                                        // mLocationCallback, which stores it and fills the
                                        // getformFields views when they exist.
                                        requestNewLocationData()
                                    } else
                                        mLastLocation = iLocation!!
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        })


                    } else {
                        // The dialog is built inside the delayed runnable, so it appears 200 ms
                        // after the call.
                        AlertDialog.Builder(mContext)
                            .setTitle(mContext.getString(R.string.app_name))
                            .setCancelable(false)
                            .setMessage(mContext.getString(R.string.location_alert))
                            .setPositiveButton("ok",
                                DialogInterface.OnClickListener { d, i ->
                                    mContext.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                                })
                            .setNegativeButton("Cancel", null).show()
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }, 200)
        return iLocation
    }

    /**
     * Writes "lat,long" into the registered text and layout tag, and makes the icon open
     * MapsFragment at this location.
     */
    fun setformDetails(location: Location) {

        mLogger.e("LatLong", "${location?.latitude},${location?.longitude}")
        // A NaN coordinate leaves the text and tag unchanged, but the icon is still wired below.
        if (!location?.latitude?.isNaN()!! && !location?.longitude?.isNaN()!!) {
            mLocationEDT.setText("${location?.latitude},${location?.longitude}")
            mLocationEditLAY.tag = "${location?.latitude},${location?.longitude}"
        }
        // The handler captures this location, and a later setformDetails call replaces the handler
        // with one for the newer position.
        mLocationIcon.setOnClickListener {
            val bundle = Bundle()
            bundle.putDouble("latitude", location?.latitude!!)
            bundle.putDouble("longitude", location?.longitude!!)
            // The place name is looked up by TKHelper.getLocationName when the icon is tapped, not
            // when the position arrives.
            bundle.putString("place_name", mTKHelper.getLocationName(mContext, location?.latitude!!, location?.longitude!!))

            bundle.putSerializable("Field", mField)
            bundle.putSerializable("Fragment", mFragmentList)
            bundle.putSerializable("Module", mModule)
            bundle.putSerializable("FormName", mFormName)
            bundle.putString("FormScreen", mFormScreen)
            mFragmentManager.updateContent(MapsFragment(), "MapsFragment", bundle)
        }
    }

    /**
     * Requests exactly one high-accuracy update, delivered to mLocationCallback.
     */
    fun requestNewLocationData() {
        try {
            var iLocationRequest = LocationRequest()
            iLocationRequest?.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
            // Interval 1000 ms with fastestInterval 0 lets the single update come as soon as the
            // provider has one; numUpdates 1 ends the request after it.
            iLocationRequest?.interval = 1000
            iLocationRequest?.fastestInterval = 0
            iLocationRequest?.numUpdates = 1

            // Replaces the shared client field with a new one before requesting.
            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(mContext)
            // Task listeners run on the main thread by default, so when called from them
            // Looper.myLooper() is the main looper.
            mFusedLocationClient!!.requestLocationUpdates(
                iLocationRequest, mLocationCallback,
                Looper.myLooper()
            )

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shared by requestNewLocationData and onConnected; each of their single-update requests
     * reports here.
     */
    private val mLocationCallback: LocationCallback = object : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult) {
            try {
                // The fix fills the form of getLastLocation, and completes the lookup that found no
                // last location.
                var iLocation = locationResult.lastLocation
                // Every update overwrites the coordinates and mLastLocation, whichever request
                // produced it.
                mlat = iLocation.latitude
                mlong = iLocation.longitude
                mLastLocation = iLocation
                // AutoFillLastLocation never calls getformFields, so its views are filled through
                // mFixListener instead of here.
                if (::mLocationEDT.isInitialized) setformDetails(iLocation)
                // The field is cleared before the call, so a pending listener is handed one result
                // and then dropped.
                mFixListener?.let { mFixListener = null; it.onComplete(Tasks.forResult(iLocation)) }
            } catch (e: Exception) {
                e.printStackTrace()
            }


        }
    }

    /**
     * True when either the GPS or the network provider is on; for example, GPS off and network on
     * gives true.
     */
    fun isLocationEnabled(): Boolean {
        var locationManager =
            mContext!!.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    }

    /**
     * Synchronized on this object, so two threads cannot interleave disconnecting the old client
     * and storing the new one.
     */
    @Synchronized
    protected fun buildGoogleApiClient() {
        // Each call disconnects the previous client, then builds and connects a new one.
        // Connection is asynchronous, and onConnected follows later.
        mGoogleApiClient?.disconnect()
        mGoogleApiClient = GoogleApiClient.Builder(mContext)
            .addConnectionCallbacks(this)
            .addOnConnectionFailedListener(this)
            .addApi(LocationServices.API)
            .build()
        // connect returns at once; onConnected or onConnectionFailed is called later.
        mGoogleApiClient!!.connect()
    }

    /**
     * Builds a balanced-power request for a single update each time a client built by
     * buildGoogleApiClient connects.
     */
    override fun onConnected(bundle: Bundle?) {
        mLocationRequest = LocationRequest()
        // Interval and fastest interval are both 1000 ms.
        mLocationRequest.interval = 1000
        mLocationRequest.fastestInterval = 1000
        mLocationRequest.priority = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY
        // One fix, then the request ends, as onLocationChanged would have ended it.
        mLocationRequest.numUpdates = 1

        // The fix is requested only with fine location permission. Coarse permission alone
        // requests nothing.
        if (ContextCompat.checkSelfPermission(
                mContext,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            // A new fused client replaces the shared one, and its update goes to
            // mLocationCallback.
            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(mContext)
            mFusedLocationClient.requestLocationUpdates(
                mLocationRequest, mLocationCallback,
                Looper.myLooper()
            )

        }

    }

    /**
     * A suspended connection is ignored; no update is requested from it.
     */
    override fun onConnectionSuspended(p0: Int) {
    }

    /**
     * A failed connection is ignored, so only the fused-provider lookups in the other methods can
     * produce a position.
     */
    override fun onConnectionFailed(p0: ConnectionResult) {

    }

    /**
     * location!! throws on a null location. The position is stored without filling any view.
     */
    override fun onLocationChanged(location: Location?) {
        mLastLocation = location!!
        mlat = location.latitude
        mlong = location.longitude

        // Removing by mLocationCallback cancels whichever request is pending through that
        // callback, including one started by requestNewLocationData.
        if (mGoogleApiClient != null) {
            mFusedLocationClient.removeLocationUpdates(mLocationCallback);
        }
    }

    /**
     * Only fine permission counts; with coarse permission alone this is false and taps show the
     * location dialog.
     */
    fun locationPermission(): Boolean {
        return ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Shows a "Success" toast and does not read aLocation.
     */
    override fun getLastLocation(aLocation: Location?) {
        Toast.makeText(mContext, "Success", Toast.LENGTH_SHORT).show()
    }

    // Checks the system location setting instead of querying individual providers
    fun isLocationEnabled(context: Context): Boolean {
        // LOCATION_MODE off gives false, any other mode gives true, and a missing setting also
        // gives false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            var locationMode: Int
            try {
                locationMode = Settings.Secure.getInt(context.contentResolver, Settings.Secure.LOCATION_MODE)
            } catch (e: Settings.SettingNotFoundException) {
                e.printStackTrace()
                return false
            }
            return locationMode != Settings.Secure.LOCATION_MODE_OFF
        } else {
            // Before KitKat the setting is a comma-separated list of allowed providers; any
            // non-empty list counts as enabled.
            var locationProviders: String = Settings.Secure.getString(context.contentResolver, Settings.Secure.LOCATION_PROVIDERS_ALLOWED)

            if (!TextUtils.isEmpty(locationProviders)) {
                return true
            }
        }
        // Reached only before KitKat when the provider list is empty.
        return false
    }
}
