package com.pelronix.forsav2.webservice

/**
 * Process-wide database flags.
 */
object DBCommonValues {
    /**
     * Set when the local database was replaced by a newer version; the main screen then logs the
     * user out once and clears it.
     */
    @JvmStatic
    var DBVersion: Boolean = false

    // --- members used by adapter/subgrid/ViewHolder.kt ---
    /** The tab and view of the list on screen, read by action builders of views. */
    @JvmStatic
    var mMobileviewTabID: String? = null
    @JvmStatic
    var mMobileviewID: String? = null

    /** Rows of the form's independent subgrid; lowered when one is deleted. */
    @JvmStatic
    var independentSubgridItemCount: Int = 0

    /** Set when an independent subgrid row was deleted. */
    @JvmStatic
    var deletedflag: Boolean = false
    // --- members used by adapter/TKDynamicSimpleListAdapter.kt, adapter/TKDynamicExpandListAdapter.kt ---
    /**
     * The colour ("#RRGGBB") that highlighted list rows take; none set means they keep the row colours.
     */
    @JvmStatic
    var mActionColor_Code: String? = null
}
