/*
 * Stand-in for com.google.android.gms.location.FusedLocationProviderClient (Google Play services
 * location): the real one asks the fused location service of Google Play services. This one asks
 * the Android LocationManager (its enabled providers), so the device's own fixes reach the app.
 * The real LocationServices.getFusedLocationProviderClient(Context) creates it. Only the members
 * the app calls.
 */
package com.google.android.gms.location

import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FusedLocationProviderClient(aContext: Context) {

    private val mLocationManager = aContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    private val mListeners = HashMap<LocationCallback, android.location.LocationListener>()

    /**
     * The newest last known fix of the enabled providers, or null when there is none. Fails (like
     * the real client) without a location permission.
     */
    val lastLocation: Task<Location>
        get() = try {
            var best: Location? = null
            for (provider in mLocationManager.getProviders(true)) {
                val location = mLocationManager.getLastKnownLocation(provider) ?: continue
                if (best == null || location.time > best.time) best = location
            }
            Tasks.forResult(best)
        } catch (e: SecurityException) {
            Tasks.forException(e)
        }

    /**
     * Delivers the fixes of the enabled providers to [callback] on [looper] (the calling thread's
     * when null), at most [LocationRequest.getNumUpdates] of them. Throws SecurityException without
     * a location permission.
     */
    fun requestLocationUpdates(request: LocationRequest, callback: LocationCallback, looper: Looper?): Task<Void> {
        removeLocationUpdates(callback)
        var count = 0
        val listener = object : android.location.LocationListener {
            override fun onLocationChanged(location: Location) {
                if (mListeners[callback] !== this) return
                count++
                if (count >= request.numUpdates) removeLocationUpdates(callback)
                callback.onLocationResult(LocationResult.create(listOf(location)))
            }
        }
        mListeners[callback] = listener
        for (provider in mLocationManager.getProviders(true)) {
            mLocationManager.requestLocationUpdates(provider, request.interval, 0f, listener, looper ?: Looper.myLooper()!!)
        }
        return Tasks.forResult(null)
    }

    /** Stops the updates to [callback]. */
    fun removeLocationUpdates(callback: LocationCallback): Task<Void> {
        mListeners.remove(callback)?.let { mLocationManager.removeUpdates(it) }
        return Tasks.forResult(null)
    }
}
