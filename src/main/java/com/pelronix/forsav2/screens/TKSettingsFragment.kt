/*
 * Ties one switch and two interval spinners to preferences: each control starts from its stored
 * value and writes back each change, with bindInterval doing this for both spinners by key and
 * default.
 */
package com.pelronix.forsav2.screens

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import androidx.appcompat.widget.SwitchCompat
import com.pelronix.forsav2.R
import com.pelronix.forsav2.activity.ForsaMainActivity
import com.pelronix.forsav2.preference.TKPrefs

/**
 * The sync settings: foreground sync on or off, its interval and the background sync interval, in
 * minutes.
 */
class TKSettingsFragment : TKBaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val aView = inflater.inflate(R.layout.fragment_settings, container, false)
        (activity as? ForsaMainActivity)?.setHeaderTitle(getString(R.string.label_settings))
        val aSwitch = aView.findViewById<SwitchCompat>(R.id.settings_fore_sync_switch)
        // Foreground sync counts as on until the switch has been stored once.
        aSwitch.isChecked = TKPrefs.getBoolean("fore_sync_switch_state", true)
        aSwitch.setOnCheckedChangeListener { _, isChecked -> TKPrefs.putBoolean("fore_sync_switch_state", isChecked) }
        bindInterval(aView.findViewById(R.id.settings_fore_sync_interval), R.array.fore_sync_intervals, "fore_sync_interval", "3")
        bindInterval(aView.findViewById(R.id.settings_sync_interval), R.array.sync_intervals, "sync_interval", "15")
        return aView
    }

    /**
     * Shows the minutes of [aArrayId] in [aSpinner] with the stored [aKey] selected, and stores the
     * one picked.
     */
    private fun bindInterval(aSpinner: Spinner, aArrayId: Int, aKey: String, aDefault: String) {
        val aValues = resources.getStringArray(aArrayId)
        aSpinner.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_dropdown_item, aValues)
        // indexOf gives -1 when the stored value is not among the array's entries, and maxOf then
        // picks the first entry; for example a stored "7" against entries "3", "5", "10" shows
        // "3".
        aSpinner.setSelection(maxOf(0, aValues.indexOf(TKPrefs.getString(aKey, aDefault))))
        aSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The entry text is stored, not its position, so the choice survives a reordered
                // array; position always falls inside aValues since the adapter is built on it.
                TKPrefs.putString(aKey, aValues[position])
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }
}
