/*
 * Stand-in for com.google.android.libraries.places.api.model.Place (Places SDK; the served 6.x
 * does not fit this build, see README): a place picked in the autocomplete screen, with the
 * fields the app asks for.
 */
package com.google.android.libraries.places.api.model

import com.google.android.gms.maps.model.LatLng

class Place(val id: String?, val name: String?, val latLng: LatLng?) {

    /** The place data a caller can ask for. */
    enum class Field { ID, NAME, LAT_LNG }
}
