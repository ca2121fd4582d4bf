package com.pelronix.forsav2.apiUtils

import android.os.Handler
import android.os.Looper
import com.pelronix.forsav2.preference.TKPrefs
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the Retrofit service on the site URL the user entered at login (TKPrefs "login_siteURL"),
 * so no server address is fixed in the app.
 */
object TKApiClient {
    private var mBaseUrl: String? = null
    private var mService: TKApiService? = null

    @JvmStatic
    fun getService(): TKApiService {
        var aSiteUrl = TKPrefs.getString("login_siteURL", "").orEmpty().trim()
        if (!aSiteUrl.endsWith("/")) {
            aSiteUrl += "/"
        }
        if (mService == null || aSiteUrl != mBaseUrl) {
            mService = Retrofit.Builder()
                .baseUrl(aSiteUrl)
                .addConverterFactory(GsonConverterFactory.create())
                // Callbacks of enqueued calls run on the main thread, where the screens handle them.
                .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
                .build()
                .create(TKApiService::class.java)
            mBaseUrl = aSiteUrl
        }
        return mService!!
    }
}
