/*
 * Stand-in for com.google.android.gms.maps.model.Marker (Google Maps SDK): a marker on the stand-in
 * GoogleMap. Only the members the app calls, plus its title.
 */
package com.google.android.gms.maps.model

import com.google.android.gms.maps.GoogleMap

class Marker internal constructor(private val mMap: GoogleMap, options: MarkerOptions) {

    val position: LatLng = options.position

    val title: String? = options.title

    /** Takes the marker off the map. */
    fun remove() {
        mMap.removeMarker(this)
    }
}
