/*
 * Resets stored preferences on every broadcast it receives: a set remember flag keeps the other
 * values and only signs the user out, otherwise everything is cleared.
 */
package com.pelronix.forsav2.webservice

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

import com.pelronix.forsav2.preference.TKPrefs

class AppUpdateReceiverr : BroadcastReceiver() {
    companion object {
        private const val MODULE = "AppUpdate"
    }

    override fun onReceive(context: Context, intent: Intent) {
        Log.d(MODULE, "onReceive")

        TKPrefs.clearRetain()
        // A missing remember_status reads as false, so it takes the clear branch.
        if (TKPrefs.getBoolean("remember_status", false))
            TKPrefs.putBoolean("login_status", false)
        else
            TKPrefs.clear().apply()

    }
}
