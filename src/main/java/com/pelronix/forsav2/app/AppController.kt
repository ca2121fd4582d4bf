/*
 * Sets up process-wide libraries once at startup and keeps a static reference to the application
 * together with a visibility flag. The flag is written by activityResumed and activityPaused.
 * onCreate stores itself in the companion field before configuring Glide tags, Crashlytics,
 * relaxed StrictMode, TKPrefs, PRDownloader, AndroidNetworking and Places.
 */
package com.pelronix.forsav2.app

import android.app.Application
import android.content.Context
import android.os.StrictMode
import com.androidnetworking.AndroidNetworking
import com.bumptech.glide.request.target.ViewTarget
import com.crashlytics.android.Crashlytics
import com.downloader.PRDownloader
import com.downloader.PRDownloaderConfig
import com.pelronix.forsav2.R
import com.pelronix.forsav2.helper.TKHelper
import com.pelronix.forsav2.preference.TKPrefs
import com.google.android.libraries.places.api.Places
import io.fabric.sdk.android.Fabric

class AppController : Application() {

    /**
     * Reflects visibility only if activities call activityResumed and activityPaused from their
     * own lifecycle callbacks.
     */
    private var mActivityVisible: Boolean = false

    fun isActivityVisible(): Boolean {
        return mActivityVisible
    }

    fun activityResumed() {
        mActivityVisible = true
    }

    fun activityPaused() {
        mActivityVisible = false
    }

    companion object {
        /*Create an Shared instance of controller class*/
        private fun create() : AppController? = AppController()
        private var appInstant : AppController?=null
        fun getInstance() : AppController {
            if (appInstant==null){
                appInstant= create()
            }
            return if (appInstant!=null){
                appInstant!!
            } else{
                throw NullPointerException()
            }

        }
    }

    /**
     * Function to used to create instance of controller class
     * on application class
     */
    override fun onCreate() {
        super.onCreate()
        // Assigned first, so getInstance hands out the system-created application rather than
        // building one with create().
        appInstant=this
        // Glide then stores its request under this id, leaving the plain view tag free; it must be
        // set before any Glide load.
        ViewTarget.setTagId(R.id.glide_tag)
        Fabric.with(this, Crashlytics())
        // Relax the StrictMode policies
        StrictMode.setVmPolicy( StrictMode.VmPolicy.Builder().build())
        // The empty VmPolicy builder enables no checks, and permitAll lifts every thread check,
        // main thread included.
        StrictMode.setThreadPolicy( StrictMode.ThreadPolicy.Builder().permitAll().build())

        // Initiate TKPrefs
        val builder = TKPrefs.Builder()
        // Preferences are named after the application and use the default shared preferences in
        // private mode.
        builder.setContext(this)
                .setMode( Context.MODE_PRIVATE)
                .setPrefsName(TKHelper().getApplicationName(this))
                .setUseDefaultSharedPreference(true)
                .build()
        // Initiating Download manager
        val config = PRDownloaderConfig.newBuilder()
            .setReadTimeout(30_000)
            .setConnectTimeout(30_000)
            .build()
        // Both timeouts are in milliseconds, so 30_000 is 30 seconds.
        PRDownloader.initialize(this, config)

        // Initiating Android Networking
        AndroidNetworking.initialize(applicationContext)

        val key= getString(R.string.google_api_key)
        // Guard so Places is initialized only once per process.
        if (!Places.isInitialized()) {

            Places.initialize(applicationContext, key)
        }
    }
}
