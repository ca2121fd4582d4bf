/*
 * Stand-in for com.google.android.gms.maps.UiSettings (Google Maps SDK): keeps the settings the app
 * sets on the stand-in GoogleMap.
 */
package com.google.android.gms.maps

class UiSettings internal constructor() {
    /** Whether a tap on a marker offers the Google Maps app toolbar. */
    var isMapToolbarEnabled: Boolean = true
}
