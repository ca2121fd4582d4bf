package com.pelronix.forsav2.helper

/**
 * Date and time helpers.
 */
class TKDateHelper {

    /**
     * The current time in milliseconds since the epoch.
     */
    fun getCurrentTimeMillis(): Long = System.currentTimeMillis()
}
