/*
 * Stand-in for com.google.android.gms.maps.Projection (Google Maps SDK): converts between points
 * of the stand-in map view and coordinates, in Web Mercator around the camera.
 */
package com.google.android.gms.maps

import android.graphics.Point
import com.google.android.gms.maps.model.LatLng
import kotlin.math.roundToInt

class Projection internal constructor(private val mMap: GoogleMap) {

    /** The coordinates shown at [point] (pixels from the map view's top left corner). */
    fun fromScreenLocation(point: Point): LatLng {
        val world = mMap.worldSizePx()
        val target = mMap.cameraPosition.target
        val x = GoogleMap.worldX(target.longitude) * world + point.x - mMap.mWidth / 2.0
        val y = GoogleMap.worldY(target.latitude) * world + point.y - mMap.mHeight / 2.0
        return LatLng(GoogleMap.latitude(y / world), GoogleMap.longitude(x / world))
    }

    /** The map view point where [location] is shown. */
    fun toScreenLocation(location: LatLng): Point {
        val world = mMap.worldSizePx()
        val target = mMap.cameraPosition.target
        val x = (GoogleMap.worldX(location.longitude) - GoogleMap.worldX(target.longitude)) * world + mMap.mWidth / 2.0
        val y = (GoogleMap.worldY(location.latitude) - GoogleMap.worldY(target.latitude)) * world + mMap.mHeight / 2.0
        return Point(x.roundToInt(), y.roundToInt())
    }
}
