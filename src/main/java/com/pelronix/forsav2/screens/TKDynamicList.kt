package com.pelronix.forsav2.screens

import androidx.fragment.app.Fragment
import com.pelronix.forsav2.googlemap.mappojo.MapPassData

/**
 * Placeholder (MAP helper) of the screen the map picker hands its point back to.
 */
class TKDynamicList : Fragment() {

    /**
     * The last point handed back by the map screen.
     */
    var mLocationEntry: MapPassData? = null

    /**
     * Takes the point picked on the map for the location field aMapPassData.mField.
     */
    fun setLocationEntry(aMapPassData: MapPassData) {
        mLocationEntry = aMapPassData
    }
}
