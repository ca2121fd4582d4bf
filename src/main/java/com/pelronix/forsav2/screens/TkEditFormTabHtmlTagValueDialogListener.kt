package com.pelronix.forsav2.screens

import android.app.Dialog
import android.view.View

/**
 * Click listener for the HTML tag value dialog close button.
 * Simply dismisses the given dialog when clicked.
 */
internal class TkEditFormTabHtmlTagValueDialogListener(private val aDialog: Dialog)
        : View.OnClickListener {

    override fun onClick(v: View?) {
        // Only closes the dialog; the clicked view is not used.
        aDialog.dismiss()
    }
}
