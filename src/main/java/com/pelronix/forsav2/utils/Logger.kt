package com.pelronix.forsav2.utils

import android.util.Log

/**
 * Log wrapper used across the app.
 */
class Logger {
    fun e(aTag: String, aMessage: String) {
        Log.e(aTag, aMessage)
    }

    fun i(aTag: String, aMessage: String) {
        Log.i(aTag, aMessage)
    }
}
