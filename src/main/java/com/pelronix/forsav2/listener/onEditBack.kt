package com.pelronix.forsav2.listener

/**
 * Told when a screen opened from a form row (e.g. a subgrid row's task) makes the form step back.
 */
interface onEditBack {
    /** Leaves the form that hosts the row. */
    fun onBack()
}
