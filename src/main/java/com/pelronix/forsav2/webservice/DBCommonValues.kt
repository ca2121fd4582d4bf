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

    // --- list: members used by adapter/TKDynamicSimpleListAdapter.kt, adapter/TKDynamicExpandListAdapter.kt ---
    /**
     * The colour ("#RRGGBB") that highlighted list rows take; none set means they keep the row colours.
     */
    @JvmStatic
    var mActionColor_Code: String? = null
}
