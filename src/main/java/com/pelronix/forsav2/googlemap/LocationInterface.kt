package com.pelronix.forsav2.googlemap

import android.location.Location

/**
 * Callback for a delivered device location.
 */
interface LocationInterface {
    /**
     * Called with the location found, or null when there is none.
     */
    fun getLastLocation(aLocation: Location?)
}
