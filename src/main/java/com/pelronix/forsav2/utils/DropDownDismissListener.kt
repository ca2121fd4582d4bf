/*
 * Click handler that dismisses the dialog given at construction, whichever view was clicked.
 */
package com.pelronix.forsav2.utils

import android.app.Dialog
import android.view.View

internal class DropDownDismissListener(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }

}
