/*
 * Stand-in for com.google.android.gms.maps.model.BitmapDescriptorFactory (Google Maps SDK): the real
 * one needs the map renderer of Google Play services. Only the member the app calls; it wraps the
 * drawable resource id in the real BitmapDescriptor.
 */
package com.google.android.gms.maps.model

import com.google.android.gms.dynamic.ObjectWrapper

object BitmapDescriptorFactory {

    /** An icon made from the bitmap drawable [resourceId]. */
    @JvmStatic
    fun fromResource(resourceId: Int): BitmapDescriptor = BitmapDescriptor(ObjectWrapper.wrap(resourceId))
}
