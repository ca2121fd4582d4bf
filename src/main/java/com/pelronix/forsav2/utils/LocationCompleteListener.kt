/*
 * Completes LocationClickListener's lookup. When the last-location task finishes, it copies the
 * coordinates into the listener's FormTag and opens MapsFragment with the prepared bundle. Any
 * exception is printed and dropped.
 */
package com.pelronix.forsav2.utils

import android.location.Location
import android.os.Bundle

import com.pelronix.forsav2.googlemap.MapsFragment
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

internal class LocationCompleteListener(private val listener: LocationClickListener,
                                        private val bundle: Bundle) : OnCompleteListener<Location> {
    override fun onComplete(task: Task<Location>) {
        // Reading task.result throws if the task failed; the catch prints the error and no map
        // opens.
        try {
            // With no cached location, a fresh location request is made, and its fix completes
            // this lookup again.
            if (task.result == null) {
                listener.location!!.mFixListener = this
                listener.location!!.requestNewLocationData()
            } else {
                val location = task.result
                if (listener.tag != null) {
                    listener.tag.mLat = location?.latitude
                    listener.tag.mLong = location?.longitude
                }
                // If the tag's latitude or longitude is null, !! throws here and the catch prints
                // the error without opening the map.
                bundle.putDouble("latitude", listener.tag.mLat!!)
                bundle.putDouble("longitude", listener.tag.mLong!!)
                listener.fragmentManager.updateContent(MapsFragment(),
                        "MapsFragment", bundle)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
