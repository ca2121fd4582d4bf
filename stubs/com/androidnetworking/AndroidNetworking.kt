/*
 * Stand-in for Fast Android Networking (com.androidnetworking), which no registry serves: only
 * the member the app calls.
 */
package com.androidnetworking

import android.content.Context

object AndroidNetworking {
    var context: Context? = null
        private set

    fun initialize(context: Context) {
        this.context = context
    }
}
