package com.pelronix.forsav2.screens

/**
 * Utility function to show the ViewPager progress bar.
 * This function is used internally within the add-form tab or controller flow
 * to ensure the progress spinner is shown on the UI thread.
 */
internal suspend fun TkAddFormTabController.setupViewPagerProgress() {
    // Throws if the controller has no activity; otherwise the spinner is shown on the UI thread.
    activity!!.runOnUiThread {
        showProgressBar()
    }
}
