package com.pelronix.forsav2.googlemap.mappojo

import com.pelronix.forsav2.pojo.Field

/**
 * A point picked on the map, handed back to the screen that opened it.
 */
class MapPassData {
    var mField: Field? = null
    var mLatitude: String = ""
    var mlongitude: String = ""
    var isFromMap: Boolean = false
}
