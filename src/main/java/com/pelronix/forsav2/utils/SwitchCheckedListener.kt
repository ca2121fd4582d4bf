/*
 * Keeps the switch's tag equal to its latest checked state, writing a Boolean on every change.
 */
package com.pelronix.forsav2.utils

import android.widget.CompoundButton

import androidx.appcompat.widget.SwitchCompat

internal class SwitchCheckedListener(private val switchCompat: SwitchCompat) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        switchCompat.tag = isChecked
    }

}
