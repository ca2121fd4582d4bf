/*
 * Copies a checkbox's new checked state, as a Boolean, into the tag of the given checkbox, but
 * only when the button that fired already has a non-null tag.
 */
package com.pelronix.forsav2.utils

import android.widget.CompoundButton

import androidx.appcompat.widget.AppCompatCheckBox

internal class CheckBoxCheckedListener(private val checkBox: AppCompatCheckBox) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        if (buttonView!!.tag != null) {
            checkBox.tag = isChecked
        }
    }

}
