/*
 * Stand-in for the Places SDK entry point (com.google.android.libraries.places.api): the served
 * 6.x lacks initialize(Context, String). Only the members the app calls; it keeps the API key.
 */
package com.google.android.libraries.places.api

import android.content.Context

object Places {
    private var mApiKey: String? = null

    @JvmStatic
    fun isInitialized(): Boolean = mApiKey != null

    @JvmStatic
    fun initialize(context: Context, apiKey: String) {
        mApiKey = apiKey
    }
}
