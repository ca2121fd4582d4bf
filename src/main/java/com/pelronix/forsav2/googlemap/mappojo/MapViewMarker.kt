package com.pelronix.forsav2.googlemap.mappojo

import java.io.Serializable

/**
 * One point of the read-only map: its coordinates as stored ("53.34662") and the marker title.
 */
class MapViewMarker : Serializable {
    var mLatitude: String = ""
    var mLongitude: String = ""
    var mTitle: String = ""
}
