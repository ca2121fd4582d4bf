/*
 * Stand-in for Fabric (io.fabric.sdk.android), which no registry serves: only the member the app
 * calls. It keeps the kits it is started with and reports nothing anywhere.
 */
package io.fabric.sdk.android

import android.content.Context

object Fabric {
    private val mKits = ArrayList<Any>()

    /** Starts the given kits for the application. */
    fun with(context: Context, vararg kits: Any) {
        mKits.addAll(kits)
    }
}
