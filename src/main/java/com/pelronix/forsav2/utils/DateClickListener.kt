/*
 * On any click, opens Utility.datePickerDialog for the given text field and its layout, passing
 * the day-first pattern dd/MM/yyyy and the context.
 */
package com.pelronix.forsav2.utils

import android.content.Context
import android.view.View

import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

internal class DateClickListener(private val spinnerEdt: TextInputEditText, private val spinnerLay: TextInputLayout, private val context: Context) : View.OnClickListener {
    override fun onClick(v: View?) {
        Utility.datePickerDialog(spinnerEdt, spinnerLay, "dd/MM/yyyy", context)
    }

}
