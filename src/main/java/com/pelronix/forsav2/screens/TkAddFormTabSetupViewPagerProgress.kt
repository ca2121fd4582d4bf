package com.pelronix.forsav2.screens

import kotlinx.coroutines.Dispatchers

/**
 * Utility function to show the ViewPager progress bar.
 * This function is used internally within the add-form tab or controller flow
 * to ensure the progress spinner is shown on the UI thread.
 */
internal suspend fun TkAddFormTabController.setupViewPagerProgress() {
    Dispatchers.Main
    // Throws if the controller has no activity; otherwise the spinner is shown on the UI thread.
    activity!!.runOnUiThread {
        showProgressBar()
    }
}
