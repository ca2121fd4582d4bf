package com.pelronix.forsav2.preference

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import com.google.gson.Gson

/**
 * The app's preference store: one SharedPreferences file set up once by [Builder] at application
 * start, then read and written through the static members below.
 */
object TKPrefs {
    private lateinit var mPrefs: SharedPreferences
    private lateinit var mContext: Context
    private var mMode = Context.MODE_PRIVATE

    fun getString(key: String, defValue: String): String? = mPrefs.getString(key, defValue)

    fun putString(key: String, value: String) {
        mPrefs.edit().putString(key, value).apply()
    }

    fun getBoolean(key: String, defValue: Boolean): Boolean = mPrefs.getBoolean(key, defValue)

    fun putBoolean(key: String, value: Boolean) {
        mPrefs.edit().putBoolean(key, value).apply()
    }

    /**
     * Reads an object stored as Gson JSON under [key]; null when nothing is stored.
     */
    fun <T> getObject(key: String, aClass: Class<T>): T? {
        val json = mPrefs.getString(key, null) ?: return null
        return Gson().fromJson(json, aClass)
    }

    /**
     * Returns an editor that removes every preference; the caller applies it.
     */
    fun clear(): SharedPreferences.Editor = mPrefs.edit().clear()

    /**
     * Clears the retained values (the "RETAIN_PREFS" store), which outlive a plain clear.
     */
    fun clearRetain() {
        mContext.getSharedPreferences("RETAIN_PREFS", mMode).edit().clear().apply()
    }

    class Builder {
        private var mContext: Context? = null
        private var mMode = Context.MODE_PRIVATE
        private var mPrefsName: String? = null
        private var mUseDefault = false

        fun setContext(context: Context): Builder = apply { mContext = context }

        fun setMode(mode: Int): Builder = apply { mMode = mode }

        fun setPrefsName(prefsName: String): Builder = apply { mPrefsName = prefsName }

        /**
         * When true the app's default preference file is used and the name is ignored.
         */
        fun setUseDefaultSharedPreference(useDefault: Boolean): Builder = apply { mUseDefault = useDefault }

        fun build() {
            val context = mContext ?: throw RuntimeException("Context not set, please set context before building the TKPrefs instance.")
            TKPrefs.mContext = context
            TKPrefs.mMode = mMode
            TKPrefs.mPrefs = if (mUseDefault || mPrefsName.isNullOrEmpty()) {
                PreferenceManager.getDefaultSharedPreferences(context)
            } else {
                context.getSharedPreferences(mPrefsName, mMode)
            }
        }
    }
}
