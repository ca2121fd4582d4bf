/*
 * Single shared dialog-button handler that dismisses the dialog for any button pressed.
 */
package com.pelronix.forsav2.utils

import android.content.DialogInterface

internal object TabChangeAlertListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog!!.dismiss()
    }
}
