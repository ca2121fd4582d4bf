/*
 * Stand-in for com.google.android.gms.maps.GoogleMap (Google Maps SDK): the real map is drawn by
 * Google Play services, which Robolectric does not have. This one keeps the camera, the markers
 * and circles it is given, turns taps on the stand-in map view (SupportMapFragment) into map
 * clicks, and takes "my location" from the (stand-in) fused location client. Only the members
 * the app calls.
 */
package com.google.android.gms.maps

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Point
import android.location.Location
import android.os.Handler
import android.os.Looper
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import kotlin.math.PI
import kotlin.math.atan
import kotlin.math.exp
import kotlin.math.ln
import kotlin.math.pow
import kotlin.math.sin

class GoogleMap internal constructor(private val mContext: Context) {

    fun interface OnMapClickListener {
        fun onMapClick(latLng: LatLng)
    }

    fun interface OnMyLocationButtonClickListener {
        fun onMyLocationButtonClick(): Boolean
    }

    fun interface OnMapLoadedCallback {
        fun onMapLoaded()
    }

    companion object {
        internal const val TILE_SIZE_DP = 256f
        internal const val MIN_ZOOM = 2f
        internal const val MAX_ZOOM = 21f

        /** Web Mercator x of [longitude], 0..1 across the world. */
        internal fun worldX(longitude: Double): Double = (longitude + 180.0) / 360.0

        /** Web Mercator y of [latitude], 0 (north) .. 1 (south). */
        internal fun worldY(latitude: Double): Double {
            val s = sin(latitude.coerceIn(-85.0511, 85.0511) * PI / 180.0)
            return 0.5 - ln((1 + s) / (1 - s)) / (4 * PI)
        }

        internal fun longitude(worldX: Double): Double = worldX * 360.0 - 180.0

        internal fun latitude(worldY: Double): Double =
            (2 * atan(exp((0.5 - worldY) * 2 * PI)) - PI / 2) * 180.0 / PI
    }

    private val mHandler = Handler(Looper.getMainLooper())
    private val mMarkers = ArrayList<Marker>()
    private val mCircles = ArrayList<Circle>()
    private var mOnMapClickListener: OnMapClickListener? = null
    private var mOnMyLocationButtonClickListener: OnMyLocationButtonClickListener? = null

    /** Size of the stand-in map view in pixels, set when it is laid out. */
    internal var mWidth = 0
    internal var mHeight = 0

    val uiSettings = UiSettings()

    /** Where the camera looks (tilt and bearing stay 0). */
    var cameraPosition: CameraPosition = CameraPosition(LatLng(0.0, 0.0), MIN_ZOOM, 0f, 0f)
        private set

    val projection: Projection get() = Projection(this)

    /** The markers on the map, in the order they were added (stand-in's own view of what is drawn). */
    val markers: List<Marker> get() = ArrayList(mMarkers)

    /**
     * The my-location layer. Like the real map, turning it on needs a location permission.
     */
    var isMyLocationEnabled: Boolean = false
        set(value) {
            if (value && !hasLocationPermission()) {
                throw SecurityException("my location requires permission ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION")
            }
            field = value
            mOnMyLocationEnabledChanged?.invoke(value)
        }

    /** Shows or hides the stand-in map view's my-location button. */
    internal var mOnMyLocationEnabledChanged: ((Boolean) -> Unit)? = null

    /**
     * The device's latest known position on the my-location layer. The real map gives null when it
     * has none (layer off or no fix yet); this stand-in throws IllegalStateException then.
     */
    val myLocation: Location
        get() {
            check(isMyLocationEnabled) { "my location layer is off" }
            return checkNotNull(FusedLocationProviderClient(mContext).lastLocation.result) { "no location fix yet" }
        }

    fun clear() {
        mMarkers.clear()
        mCircles.clear()
    }

    fun addMarker(options: MarkerOptions): Marker {
        val marker = Marker(this, options)
        mMarkers.add(marker)
        return marker
    }

    fun addCircle(options: CircleOptions): Circle {
        val circle = Circle(options)
        mCircles.add(circle)
        return circle
    }

    fun moveCamera(update: CameraUpdate) {
        cameraPosition = CameraPosition(update.mTarget, update.mZoom.coerceIn(MIN_ZOOM, MAX_ZOOM), 0f, 0f)
    }

    /** Moves at once: the stand-in has no animation. */
    fun animateCamera(update: CameraUpdate) {
        moveCamera(update)
    }

    /** The stand-in draws nothing, so the map counts as loaded once the main thread gets to it. */
    fun setOnMapLoadedCallback(callback: OnMapLoadedCallback?) {
        if (callback != null) mHandler.post { callback.onMapLoaded() }
    }

    fun setOnMapClickListener(listener: OnMapClickListener?) {
        mOnMapClickListener = listener
    }

    fun setOnMyLocationButtonClickListener(listener: OnMyLocationButtonClickListener?) {
        mOnMyLocationButtonClickListener = listener
    }

    internal fun removeMarker(marker: Marker) {
        mMarkers.remove(marker)
    }


    /** A tap at [point] of the map view. */
    internal fun onTap(point: Point) {
        mOnMapClickListener?.onMapClick(projection.fromScreenLocation(point))
    }

    /**
     * A tap on the my-location button: unless the listener consumes it, the camera centres on the
     * device's position (when there is one).
     */
    internal fun onMyLocationButtonTap() {
        if (mOnMyLocationButtonClickListener?.onMyLocationButtonClick() == true) return
        try {
            moveCamera(CameraUpdate(LatLng(myLocation.latitude, myLocation.longitude), cameraPosition.zoom))
        } catch (e: RuntimeException) {
            e.printStackTrace()
        }
    }

    internal fun worldSizePx(): Double =
        TILE_SIZE_DP * mContext.resources.displayMetrics.density * 2.0.pow(cameraPosition.zoom.toDouble())

    private fun hasLocationPermission(): Boolean =
        mContext.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
            mContext.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
}
