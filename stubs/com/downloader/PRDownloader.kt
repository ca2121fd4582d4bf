/*
 * Stand-in for PRDownloader (com.downloader), which no registry serves: only the member the app
 * calls. It keeps the configuration the application starts it with.
 */
package com.downloader

import android.content.Context

object PRDownloader {
    var config: PRDownloaderConfig? = null
        private set

    fun initialize(context: Context, config: PRDownloaderConfig) {
        this.config = config
    }
}
