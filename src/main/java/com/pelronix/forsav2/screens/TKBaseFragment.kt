package com.pelronix.forsav2.screens

import androidx.fragment.app.Fragment
import com.pelronix.forsav2.helper.TKHelper

/**
 * A screen of the main activity: it keeps the header's notification badge up to date.
 */
open class TKBaseFragment : Fragment() {

    override fun onResume() {
        super.onResume()
        setNotificationCount()
    }

    /**
     * Shows the stored unread notification count on the header badge.
     */
    fun setNotificationCount() {
        TKHelper().showNotificationCount(activity)
    }
}
