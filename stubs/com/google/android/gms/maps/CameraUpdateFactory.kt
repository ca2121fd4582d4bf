/*
 * Stand-in for com.google.android.gms.maps.CameraUpdateFactory (Google Maps SDK): the real one needs
 * the map renderer of Google Play services. Only the members the app calls.
 */
package com.google.android.gms.maps

import android.content.res.Resources
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import kotlin.math.ln
import kotlin.math.min

object CameraUpdateFactory {

    /** Centres the camera on [latLng] at [zoom]. */
    @JvmStatic
    fun newLatLngZoom(latLng: LatLng, zoom: Float): CameraUpdate = CameraUpdate(latLng, zoom)

    /**
     * Centres the camera on [bounds] at the largest zoom that fits them into a [width] x [height]
     * pixel map less [padding] on each side.
     */
    @JvmStatic
    fun newLatLngBounds(bounds: LatLngBounds, width: Int, height: Int, padding: Int): CameraUpdate {
        val tile = GoogleMap.TILE_SIZE_DP * Resources.getSystem().displayMetrics.density
        val spanX = (GoogleMap.worldX(bounds.northeast.longitude) - GoogleMap.worldX(bounds.southwest.longitude))
            .let { if (it < 0) it + 1.0 else it }
        val spanY = GoogleMap.worldY(bounds.southwest.latitude) - GoogleMap.worldY(bounds.northeast.latitude)
        val fitX = if (spanX > 0) (width - 2 * padding) / (spanX * tile) else Double.MAX_VALUE
        val fitY = if (spanY > 0) (height - 2 * padding) / (spanY * tile) else Double.MAX_VALUE
        val fit = min(fitX, fitY)
        val zoom = if (fit == Double.MAX_VALUE) GoogleMap.MAX_ZOOM
                   else (ln(fit) / ln(2.0)).toFloat().coerceIn(GoogleMap.MIN_ZOOM, GoogleMap.MAX_ZOOM)
        return CameraUpdate(bounds.center, zoom)
    }
}
