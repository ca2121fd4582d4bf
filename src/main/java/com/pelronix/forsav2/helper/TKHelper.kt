package com.pelronix.forsav2.helper

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.Settings
import android.util.DisplayMetrics
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.pelronix.forsav2.R
import com.pelronix.forsav2.fragmentsmanager.TKFragmentManager
import com.pelronix.forsav2.pojo.AppVersionUpdates
import com.pelronix.forsav2.pojo.LoginResponse
import com.pelronix.forsav2.preference.TKPrefs
import com.pelronix.forsav2.screens.notification.TKNotificationListFragment
import org.json.JSONObject
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Common helpers shared by the screens, the sync worker and the application.
 */
class TKHelper {

    companion object {
        /**
         * Headers of the server calls that need the signed-in user's token.
         */
        @JvmStatic
        fun addAuthHeader(aContext: Context): HashMap<String, String> {
            val headers = addHeader(aContext)
            headers["Authorization"] = "Bearer " + TKPrefs.getString("token", "")
            return headers
        }

        /**
         * Headers of the server calls made without a token.
         */
        @JvmStatic
        fun addHeader(aContext: Context): HashMap<String, String> {
            val headers = HashMap<String, String>()
            headers["Accept"] = "application/json"
            return headers
        }
    }

    /**
     * Returns the application's label, e.g. the name the preference file is kept under.
     */
    fun getApplicationName(aContext: Context): String {
        val applicationInfo = aContext.applicationInfo
        val stringId = applicationInfo.labelRes
        return if (stringId == 0) applicationInfo.nonLocalizedLabel.toString() else aContext.getString(stringId)
    }

    private fun getUserInfo(): LoginResponse.UserInfo? =
        TKPrefs.getObject("User_object", LoginResponse.UserInfo::class.java)

    /**
     * The signed-in login's id, or "" before login.
     */
    fun getCurrentUser(): String = getUserInfo()?.loginID.orEmpty()

    /**
     * The id of the user record the signed-in login is assigned to, or "" before login.
     */
    fun getCurrentAssingedtoUser(): String = getUserInfo()?.userID.orEmpty()

    /**
     * The device's Android id.
     */
    fun getDeviceId(aContext: Context): String =
        Settings.Secure.getString(aContext.contentResolver, Settings.Secure.ANDROID_ID).orEmpty()

    fun getOSVersion(): String = Build.VERSION.RELEASE.orEmpty()

    fun getAndroidDeviceModel(): String = Build.MANUFACTURER + " " + Build.MODEL

    /**
     * The device's time-zone id, e.g. "Europe/London".
     */
    val deviceTimeZone: String
        get() = TimeZone.getDefault().id

    /**
     * The current device time, "yyyy-MM-dd HH:mm:ss".
     */
    fun getCurrentDate(): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date())

    /**
     * The screen's diagonal in inches.
     */
    fun getScreenSize(aContext: Context): Double {
        val metrics: DisplayMetrics = aContext.resources.displayMetrics
        val width = metrics.widthPixels / metrics.xdpi.toDouble()
        val height = metrics.heightPixels / metrics.ydpi.toDouble()
        return Math.sqrt(width * width + height * height)
    }

    /**
     * Rows of the [aTable] array in [aData] (inactive rows included), keyed "'column'" for
     * TKDbHelper.dbInsertData; empty when [aData] holds no such array.
     */
    fun insertIsActiveZeroTables(aData: JSONObject, aTable: String): MutableList<HashMap<String?, String>> {
        val rows: MutableList<HashMap<String?, String>> = ArrayList()
        val array = aData.optJSONArray(aTable) ?: return rows
        for (i in 0 until array.length()) {
            val item = array.getJSONObject(i)
            val row = HashMap<String?, String>()
            for (key in item.keys()) {
                row["'$key'"] = item.getString(key)
            }
            rows.add(row)
        }
        return rows
    }

    /**
     * Wipes the signed-in user's local data: every row of every table.
     */
    fun clearData(aContext: Context, aDbHelper: TKDbHelper) {
        try {
            aDbHelper.clearAllTables()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The screen shown in the main activity's content container.
     */
    fun getForsaCurrentFragment(aActivity: FragmentActivity): Fragment? =
        aActivity.supportFragmentManager.findFragmentById(R.id.content_frame)

    /**
     * Shows the number of unread notifications on the main screen's header badge; a tap on the badge
     * opens the notification list.
     */
    fun showNotificationCount(aActivity: FragmentActivity?) {
        val badge = aActivity?.findViewById<TextView>(R.id.notification_count) ?: return
        val dbHelper = TKDbHelper(aActivity)
        try {
            badge.text = dbHelper.getNotificationList(true).size.toString()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            dbHelper.close()
        }
        badge.setOnClickListener {
            TKFragmentManager(aActivity).updateContent(TKNotificationListFragment(), "TKNotificationListFragment", null)
        }
    }

    /**
     * True when the server's version code is newer than the installed one.
     */
    fun checkAppUpdateMain(aContext: Context, aAppVersionCode: String): Boolean {
        return try {
            val info = aContext.packageManager.getPackageInfo(aContext.packageName, 0)
            aAppVersionCode.trim().toLong() > info.versionCode.toLong()
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Offers the newer version: Update opens its download URL; Later closes the dialog unless the
     * update is forced.
     */
    fun showAppUpdateDialog(aActivity: Activity, aAppVersionUpdates: AppVersionUpdates) {
        val builder = AlertDialog.Builder(aActivity)
            .setTitle(aActivity.getString(R.string.label_app_update))
            .setMessage(aActivity.getString(R.string.label_app_update_message, aAppVersionUpdates.appVersion)
                    + "\n" + aAppVersionUpdates.comments.orEmpty())
            .setCancelable(false)
            .setPositiveButton(aActivity.getString(R.string.label_update)) { dialog, _ ->
                dialog.dismiss()
                aActivity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(aAppVersionUpdates.appDownloadURL)))
            }
        if (aAppVersionUpdates.isForceUpdate != "1") {
            builder.setNegativeButton(aActivity.getString(R.string.label_later)) { dialog, _ -> dialog.dismiss() }
        }
        builder.create().show()
    }

    /**
     * Shows [aMessage] in an alert with an OK button.
     */
    fun showAlert(aContext: Context, aMessage: String) {
        try {
            AlertDialog.Builder(aContext)
                .setTitle(aContext.getString(R.string.app_name))
                .setMessage(aMessage)
                .setPositiveButton(aContext.getString(R.string.label_ok)) { dialog, _ -> dialog.dismiss() }
                .create()
                .show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun fileExists(aFolder: File, aFileName: String): Boolean = File(aFolder, aFileName).exists()

    fun fileChecklistExists(aFile: File, aFileName: String): Boolean = aFile.exists() && aFile.name == aFileName

    /**
     * True when the module icon [aImageName] was already downloaded.
     */
    fun checkifImageExists(aImageName: String, aContext: Context): Boolean =
        fileExists(Environment.getExternalStoragePublicDirectory("." + getApplicationName(aContext)), "$aImageName.png")

    /**
     * Downloads [aUrl] into [aFolder]/[aFileName]; false when the download fails.
     */
    fun makeDownloadNew(aUrl: String, aFolder: File, aFileName: String): Boolean {
        return try {
            aFolder.mkdirs()
            val connection = URL(aUrl).openConnection() as HttpURLConnection
            try {
                if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                    return false
                }
                connection.inputStream.use { input ->
                    FileOutputStream(File(aFolder, aFileName)).use { output -> input.copyTo(output) }
                }
                true
            } finally {
                connection.disconnect()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Downloads the checklist signatures the server holds that are not on the device yet.
     */
    fun downloadChecklistSignature(aContext: Context) {
        val checklistHelper = TKDbHelperChecklist(aContext)
        try {
            val folder = File(Environment.getExternalStorageDirectory().toString() + "/." + getApplicationName(aContext),
                "ChecklistEntrySignatures")
            for (url in checklistHelper.getChecklistSignatureURLs()) {
                val fileName = url.substringAfterLast("/")
                if (!fileExists(folder, fileName)) {
                    makeDownloadNew(url, folder, fileName)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            checklistHelper.close()
        }
    }

    // --- map: members used by googlemap/MapsFragment, googlemap/TKLocation, utils/LocationClickListener ---
    /**
     * The address line of the point [aLatitude],[aLongitude] from the device's Geocoder, or "" when
     * it finds none (no geocoder backend, offline, open sea).
     */
    fun getLocationName(aContext: Context, aLatitude: Double, aLongitude: Double): String {
        var aLocationName = ""
        try {
            val aAddresses = android.location.Geocoder(aContext, Locale.getDefault())
                .getFromLocation(aLatitude, aLongitude, 1)
            if (!aAddresses.isNullOrEmpty()) {
                aLocationName = aAddresses[0].getAddressLine(0).orEmpty()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return aLocationName
    }

    /**
     * True when the GPS or the network location provider is on.
     */
    fun isLocationEnabled(aContext: Context?): Boolean {
        val aLocationManager =
            aContext?.getSystemService(Context.LOCATION_SERVICE) as android.location.LocationManager? ?: return false
        return aLocationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER) ||
                aLocationManager.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER)
    }

    /**
     * True when the app holds the fine location permission.
     */
    fun locationPermission(aContext: Context): Boolean =
        androidx.core.content.ContextCompat.checkSelfPermission(aContext, android.Manifest.permission.ACCESS_FINE_LOCATION) ==
                android.content.pm.PackageManager.PERMISSION_GRANTED

    /**
     * Hides the soft keyboard of the activity [aContext].
     */
    fun hideKeyboard(aContext: Context) {
        try {
            val aActivity = aContext as Activity
            val aView = aActivity.currentFocus ?: aActivity.window.decorView
            (aContext.getSystemService(Context.INPUT_METHOD_SERVICE) as android.view.inputmethod.InputMethodManager)
                .hideSoftInputFromWindow(aView.windowToken, 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shows the number of unread notifications on a screen's own toolbar badge (the
     * notification_count text inside [aView]); a tap on the badge opens the notification list.
     */
    fun setNotificationCountwithNavigation(aDbHelper: TKDbHelper, aView: android.view.View, aFragmentManager: TKFragmentManager) {
        val aBadge = aView.findViewById<TextView>(R.id.notification_count) ?: return
        try {
            aBadge.text = aDbHelper.getNotificationList(true).size.toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        aView.findViewById<android.view.View>(R.id.notification_count_layout).setOnClickListener {
            aFragmentManager.updateContent(TKNotificationListFragment(), "TKNotificationListFragment", null)
        }
    }

    // --- form: members used by DateTimeTimeSetListener, TKUiFields ---

    /**
     * Draws a form field's title and outline: in the error colour when [aIsError], else in the
     * normal field colour once the field holds a value.
     */
    fun setGlobalSettingforfieldtittleoutline(aEditText: com.google.android.material.textfield.TextInputEditText,
                                              aLayout: com.google.android.material.textfield.TextInputLayout,
                                              aContext: Context, aIsError: Boolean) {
        val color = androidx.core.content.ContextCompat.getColor(aContext,
            if (aIsError) R.color.form_field_error else R.color.form_field_outline)
        aLayout.boxStrokeColor = color
        aLayout.hintTextColor = android.content.res.ColorStateList.valueOf(color)
    }
}
