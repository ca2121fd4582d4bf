package com.pelronix.forsav2.helper

import android.content.Context

/**
 * Common helpers shared by the screens, the sync worker and the application.
 */
class TKHelper {

    /**
     * Returns the application's label, e.g. the name the preference file is kept under.
     */
    fun getApplicationName(aContext: Context): String {
        val applicationInfo = aContext.applicationInfo
        val stringId = applicationInfo.labelRes
        return if (stringId == 0) applicationInfo.nonLocalizedLabel.toString() else aContext.getString(stringId)
    }
}
