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
}
