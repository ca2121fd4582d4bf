package com.pelronix.forsav2.screens

import android.widget.TextView
import com.ngws.teamkonnectv2.pojo.subgrid.MobileSubgrid
import com.pelronix.forsav2.adapter.subgrid.TKSubGridAdapter
import com.pelronix.forsav2.googlemap.mappojo.MapPassData

/**
 * The form that adds a record (placeholder of the form area's class: the members the subgrid rows
 * call, and what the form keeps of each subgrid it hosts).
 */
open class TKAddFormFragment : TKBaseFragment() {

    /** The adapter of each subgrid in the form, by subgrid internal name. */
    val mSubGridAdapters = HashMap<String, TKSubGridAdapter>()

    /** The total line under each subgrid, by subgrid internal name. */
    val mSubGridTotalViews = HashMap<String, TextView>()

    /** Shows the current totals of [aSubGrid]'s rows under it. */
    fun showSubgridTotal(aSubGrid: MobileSubgrid) {
        val aName = aSubGrid.getInternalName().orEmpty()
        mSubGridTotalViews[aName]?.text = mSubGridAdapters[aName]?.getSubgridTotal().orEmpty()
    }

    /** The last point handed back by the map screen. */
    var mLocationEntry: MapPassData? = null

    /** Takes the point picked on the map for the location field aMapPassData.mField. */
    fun setLocationEntry(aMapPassData: MapPassData) {
        mLocationEntry = aMapPassData
    }
}
