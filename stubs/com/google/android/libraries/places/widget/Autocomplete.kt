/*
 * Stand-in for com.google.android.libraries.places.widget.Autocomplete (Places SDK; the served 6.x
 * does not fit this build, see README): builds the intent of the place search screen and reads its
 * answer. Only the members the app calls.
 */
package com.google.android.libraries.places.widget

import android.content.Context
import android.content.Intent
import com.google.android.gms.common.api.Status
import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode

object Autocomplete {
    internal const val EXTRA_MODE = "places/mode"
    internal const val EXTRA_FIELDS = "places/fields"
    internal const val EXTRA_PLACE_ID = "places/place_id"
    internal const val EXTRA_PLACE_NAME = "places/place_name"
    internal const val EXTRA_PLACE_LAT_LNG = "places/place_lat_lng"
    internal const val EXTRA_STATUS_CODE = "places/status_code"
    internal const val EXTRA_STATUS_MESSAGE = "places/status_message"

    /** Builds the intent that opens the search screen, asking for [fields] of the picked place. */
    class IntentBuilder(private val mMode: AutocompleteActivityMode, private val mFields: List<Place.Field>) {
        fun build(context: Context): Intent = Intent(context, AutocompleteActivity::class.java)
            .putExtra(EXTRA_MODE, mMode.name)
            .putExtra(EXTRA_FIELDS, mFields.map { it.name }.toTypedArray())
    }

    /** The place of a successful search's result intent. */
    @JvmStatic
    fun getPlaceFromIntent(intent: Intent): Place = Place(
        intent.getStringExtra(EXTRA_PLACE_ID),
        intent.getStringExtra(EXTRA_PLACE_NAME),
        intent.getParcelableExtra<LatLng>(EXTRA_PLACE_LAT_LNG))

    /** Why a search failed, from its result intent. */
    @JvmStatic
    fun getStatusFromIntent(intent: Intent): Status =
        Status(intent.getIntExtra(EXTRA_STATUS_CODE, 0), intent.getStringExtra(EXTRA_STATUS_MESSAGE))
}
