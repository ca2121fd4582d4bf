/*
 * Stand-in for PRDownloader's configuration (com.downloader), which no registry serves: only the
 * members the app calls.
 */
package com.downloader

class PRDownloaderConfig private constructor(val readTimeout: Int, val connectTimeout: Int) {

    class Builder {
        private var mReadTimeout = 20_000
        private var mConnectTimeout = 20_000

        fun setReadTimeout(readTimeout: Int): Builder = apply { mReadTimeout = readTimeout }

        fun setConnectTimeout(connectTimeout: Int): Builder = apply { mConnectTimeout = connectTimeout }

        fun build() = PRDownloaderConfig(mReadTimeout, mConnectTimeout)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}
