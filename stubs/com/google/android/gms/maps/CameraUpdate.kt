/*
 * Stand-in for com.google.android.gms.maps.CameraUpdate (Google Maps SDK): the real one wraps a
 * delegate that only Google Play services can create. This one holds the camera target and zoom
 * it moves to; the stand-in GoogleMap applies it.
 */
package com.google.android.gms.maps

import com.google.android.gms.maps.model.LatLng

class CameraUpdate internal constructor(internal val mTarget: LatLng, internal val mZoom: Float)
