package com.pelronix.forsav2.screens

import com.pelronix.forsav2.pojo.Module

/**
 * Interface for notifying listeners about updates to a form tab.
 *
 * Implement this interface to receive callbacks when a Form is updated
 * and edited in the UI.
 *
 */
interface onFormUpdatedAndEditListener {

    /**
     * Called when a form has been updated and edited.
     *
     * @param passTabId          The ID of the Tab that was updated.
     * @param mPassObject        The form data object containing [Module] details.
     *
     */
    fun onFormUpdatedAndEdit(
        passTabId: String,
        mPassObject: Module,
    )
}
