package com.pelronix.forsav2.helper

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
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
import com.pelronix.forsav2.pojo.subgrid.SecurityRoleForMobileSubgrid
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
import android.content.ContentValues
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.GridLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.text.HtmlCompat
import com.bumptech.glide.Glide
import com.pelronix.forsav2.pojo.Field
import com.pelronix.forsav2.pojo.MobileView
import com.pelronix.forsav2.pojo.MobileViewListField
import com.pelronix.forsav2.pojo.Module
import com.pelronix.forsav2.pojo.Reactions.FieldReaction
import com.pelronix.forsav2.pojo.Reactions.ReactionHistory
import com.pelronix.forsav2.utils.NetworkManager
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.UUID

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

        // --- subgrid: members used by adapter/subgrid/ViewHolder.kt ---
        /** [aDp] density-independent pixels in pixels. */
        @JvmStatic
        fun pxFromDp(aContext: Context, aDp: Int): Int = (aDp * aContext.resources.displayMetrics.density).toInt()

        /** [aPx] pixels in density-independent pixels. */
        @JvmStatic
        fun DpFromPx(aContext: Context, aPx: Int): Float = aPx / aContext.resources.displayMetrics.density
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
     * Offers the newer version: Update opens its download URL, if the reply has one; Later closes the
     * dialog unless the update is forced.
     */
    fun showAppUpdateDialog(aActivity: Activity, aAppVersionUpdates: AppVersionUpdates) {
        val builder = AlertDialog.Builder(aActivity)
            .setTitle(aActivity.getString(R.string.label_app_update))
            .setMessage(aActivity.getString(R.string.label_app_update_message, aAppVersionUpdates.appVersion)
                    + "\n" + aAppVersionUpdates.comments.orEmpty())
            .setCancelable(false)
            .setPositiveButton(aActivity.getString(R.string.label_update)) { dialog, _ ->
                dialog.dismiss()
                aAppVersionUpdates.appDownloadURL?.let { aActivity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it))) }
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

    // --- subgrid: members used by adapter/subgrid/ViewHolder.kt, TKSubGridAdapter, utils/TKSubGridFields ---
    constructor()

    /** The same helpers, made from a screen's [aContext]. */
    constructor(aContext: Context)

    /** The screen height in pixels. */
    fun getDeviceHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

    /** The subgrid security role that applies (the first of [aRoles]), or null when there is none. */
    fun checkSubgridSecurityRole(aContext: Context, aRoles: List<SecurityRoleForMobileSubgrid>): SecurityRoleForMobileSubgrid? =
        aRoles.firstOrNull()

    /** The signed-in user's type ID ("UserTypeID" of the stored user), or "" before login. */
    fun getCurrentUserType(): String =
        try {
            JSONObject(TKPrefs.getString("User_object", "{}") ?: "{}").optString("UserTypeID")
        } catch (e: Exception) {
            ""
        }

    /** The signed-in user's type ID, as a property. */
    val currentUserType: String
        @JvmName("currentUserTypeValue") get() = getCurrentUserType()


    /** A typed date-time [aValue] in [aInFormat] written with [aOutFormat]. */
    fun convertManualDateTime(aValue: String, aInFormat: String, aOutFormat: String): String =
        convertDateTime(aValue, aInFormat, aOutFormat)

    /**
     * The date pattern for [aKey]: a sub type as shown (DateOnly, TimeOnly, DateTime), as typed
     * (DateTimeManual) or as stored (e.g. DateOnlyDataBase).
     */
    fun getDateTimeFormatBasedOnAction(aKey: String): String = when (aKey) {
        "DateOnly" -> "dd/MM/yyyy"
        "TimeOnly" -> "HH:mm"
        "DateTime" -> "dd/MM/yyyy HH:mm"
        "DateTimeManual" -> "dd/MM/yyyy HH:mm:ss.SSS"
        "DateOnlyDataBase" -> "yyyy-MM-dd"
        "TimeOnlyDataBase" -> "HH:mm:ss"
        "DateTimeDataBase" -> "yyyy-MM-dd HH:mm:ss.SSS"
        else -> "yyyy-MM-dd HH:mm:ss"
    }

    /** [aValue] with [aDecimalPlace] decimals ("" stays ""; text that is no number is kept). */
    fun convertDecimalValue(aValue: String?, aDecimalPlace: String): String {
        val aNumber = aValue?.replace(",", "")?.toBigDecimalOrNull() ?: return aValue.orEmpty()
        return aNumber.setScale(aDecimalPlace.toIntOrNull() ?: 0, java.math.RoundingMode.HALF_UP).toPlainString()
    }

    /** A stored number such as "12.0" as a whole number ("12"); other text as it is. */
    fun doubleConverTOString(aValue: String): String =
        aValue.toDoubleOrNull()?.let { if (it % 1.0 == 0.0) it.toLong().toString() else aValue } ?: aValue

    /** Numbers the rows 1, 2, ... ("AutoCountNumber") in their list order. */
    fun reOrderPosition(aRows: List<LinkedHashMap<String, String>>) {
        for ((aIndex, aRow) in aRows.withIndex()) {
            aRow["AutoCountNumber"] = (aIndex + 1).toString()
        }
    }

    /** A KPI value "name|#colour" as "Name" and "Color" (white when none). */
    fun GenericInidcator(aKpi: String?): Map<String, String> {
        val aParts = aKpi.orEmpty().split("|")
        return mapOf("Name" to aParts[0], "Color" to (aParts.getOrNull(1) ?: "#FFFFFF"))
    }

    /** The current UTC time as stored in records. */
    fun getUTCTime(): String {
        val aFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)
        aFormat.timeZone = TimeZone.getTimeZone("UTC")
        return aFormat.format(Date())
    }

    /** "image", "video" or "document" by the extension of [aFileName]. */
    fun getFileType(aFileName: String): String = when (aFileName.substringAfterLast('.', "").lowercase(Locale.US)) {
        "jpg", "jpeg", "png", "gif", "bmp", "webp" -> "image"
        "mp4", "3gp", "mkv", "mov", "avi" -> "video"
        else -> "document"
    }

    /** Where the sync keeps the downloaded server file [aFileName] of the module [aModuleInternalName]. */
    fun getPathFromHttpUrl(aModuleInternalName: String, aFileName: String, aContext: Context): String =
        Environment.getExternalStoragePublicDirectory(
            "." + getApplicationName(aContext) + File.separator + aModuleInternalName
        ).toString() + File.separator + aFileName.substringAfterLast('/')

    /** The height in pixels of the image file [aPath] (0 when unreadable). */
    fun getImageHeight(aPath: String): Int = imageBounds(aPath).outHeight.coerceAtLeast(0)

    /** The width in pixels of the image file [aPath] (0 when unreadable). */
    fun getImagewidth(aPath: String): Int = imageBounds(aPath).outWidth.coerceAtLeast(0)

    private fun imageBounds(aPath: String): BitmapFactory.Options {
        val aOptions = BitmapFactory.Options()
        aOptions.inJustDecodeBounds = true
        BitmapFactory.decodeFile(aPath, aOptions)
        return aOptions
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
    // --- list: members used by adapter/TKDynamicSimpleListAdapter.kt, adapter/TKDynamicExpandListAdapter.kt, helper/TKViewHelper.kt ---

    /**
     * The screen's width in pixels.
     */
    fun getDevicewidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    /**
     * [aText] without its last character (the trailing separator of a joined list); "" stays "".
     */
    fun removeLastChar(aText: String): String = if (aText.isEmpty()) aText else aText.substring(0, aText.length - 1)

    /**
     * Shows an icon in [mImageview]: the drawable [mImageResource] when [aDirectionPath] is
     * "Resource"; else the copy of [mURL] kept under [aDirectionPath] (its like_images folder when
     * [isSVGFormat], the reaction icons' flag, else switch_images), or the URL itself while online.
     */
    fun loadImageForCommon(aContext: Context, mImageview: ImageView, mNetworkManager: NetworkManager, mURL: String,
                           aDirectionPath: String, mImageResource: Int = 0, isSVGFormat: Boolean = false) {
        try {
            if (aDirectionPath == "Resource") {
                mImageview.setImageResource(mImageResource)
                return
            }
            if (mURL.isEmpty()) {
                return
            }
            val folder = File(aDirectionPath + if (isSVGFormat) "/like_images" else "/switch_images")
            val fileName = mURL.substringAfterLast('/')
            if (fileExists(folder, fileName)) {
                loadFromUrlGlide(File(folder, fileName).absolutePath, mImageview, aContext)
            } else if (mNetworkManager.isInternetOn(aContext)) {
                loadFromUrlGlide(mURL, mImageview, aContext)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Loads the image at [aDirectionPath] (a file path or URL) into [mImageview].
     */
    fun loadFromUrlGlide(aPath: String, aImageView: ImageView, aContext: Context) {
        Glide.with(aContext).load(aPath).fitCenter().placeholder(R.drawable.ic_no_image)
            .error(R.drawable.ic_no_image).into(aImageView)
    }

    /**
     * The stored copy of the switch icon (or, when [aIsLikeImage], the like icon) [aFileName].
     */
    fun getSwitchIconsFromInternal(aFileName: String, aContext: Context, aIsLikeImage: Boolean = false): String =
        Environment.getExternalStorageDirectory().toString() + "/." + getApplicationName(aContext) +
                (if (aIsLikeImage) "/like_images/" else "/switch_images/") + aFileName

    private fun gravityOf(aAlignment: String?): Int = when (aAlignment) {
        "1" -> Gravity.CENTER_HORIZONTAL
        "2" -> Gravity.END
        else -> Gravity.START
    }

    /**
     * Aligns an image cell's label: "0" start, "1" centre, "2" end.
     */
    fun setLabelTextAlignment(aAlignment: String?, aLabel: AppCompatTextView) {
        aLabel.gravity = gravityOf(aAlignment) or Gravity.CENTER_VERTICAL
    }

    /**
     * Aligns a cell's value and label: "0" start, "1" centre, "2" end.
     */
    fun setTextAlignment(aAlignment: String?, aValue: AppCompatTextView, aLabel: AppCompatTextView) {
        aValue.gravity = gravityOf(aAlignment) or Gravity.CENTER_VERTICAL
        aLabel.gravity = gravityOf(aAlignment) or Gravity.CENTER_VERTICAL
    }

    /**
     * The parts of a KPI indicator value, a JSON object such as {"Name":"Good","Color":"#2E7D32"}:
     * its "Name" and "Color"; empty when the value holds none.
     */
    fun GenericInidcator(aValue: String): HashMap<String, String?> {
        val map = HashMap<String, String?>()
        try {
            if (aValue.isNotBlank()) {
                val json = JSONObject(aValue)
                for (key in listOf("Name", "Color")) {
                    if (json.has(key)) {
                        map[key] = json.optString(key)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return map
    }

    /**
     * Adds a rich-text (HTML) cell to [aGridLayout]: the cell's label and the value's text.
     */
    fun setMultiRichTextCreationForView(layoutInflater: LayoutInflater, aGridLayout: GridLayout, layoutParms: GridLayout.LayoutParams,
                                        aMobileViewListField: MobileViewListField, aMulitRichText: String, aContext: Context,
                                        mMobileView: MobileView, mFragmentManager: TKFragmentManager) {
        val view = layoutInflater.inflate(R.layout.inflate_view_textview, null, false)
        val value = view.findViewById<AppCompatTextView>(R.id.dynamic_list_child_TXT)
        val label = view.findViewById<AppCompatTextView>(R.id.dynamic_list_label_TXT)
        view.findViewById<View>(R.id.dynamic_list_child_IMG).visibility = View.GONE
        label.text = aMobileViewListField.label ?: ""
        value.maxLines = 1
        value.text = HtmlCompat.fromHtml(aMulitRichText, HtmlCompat.FROM_HTML_MODE_LEGACY).toString().trim()
        setTextAlignment(aMobileViewListField.alignment, value, label)
        aGridLayout.addView(view, layoutParms)
    }

    /**
     * [aValue] read with the pattern [aFromPattern] and written with [aToPattern]; the value itself
     * when it is blank, has no pattern to be written with, or does not read.
     */
    fun convertDateTime(aValue: String, aFromPattern: String, aToPattern: String?): String {
        if (aValue.isBlank() || aToPattern == null) {
            return aValue
        }
        return try {
            val date = SimpleDateFormat(aFromPattern, Locale.US).parse(aValue) ?: return aValue
            SimpleDateFormat(aToPattern, Locale.US).format(date)
        } catch (e: Exception) {
            aValue
        }
    }

    /**
     * A stored date-time ("yyyy-MM-dd HH:mm:ss.SSS", seconds and milliseconds optional) in the
     * field's format, or "dd/MM/yyyy HH:mm" when it has none.
     */
    fun setDateTimeInView(aValue: String, aField: Field): String {
        if (aValue.isBlank()) {
            return ""
        }
        val format = if (aField.fieldFormat.isNullOrBlank()) "dd/MM/yyyy HH:mm" else aField.fieldFormat!!
        for (pattern in listOf("yyyy-MM-dd HH:mm:ss.SSS", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm")) {
            try {
                val parser = SimpleDateFormat(pattern, Locale.US)
                parser.isLenient = false
                val date = parser.parse(aValue) ?: continue
                return SimpleDateFormat(format, Locale.US).format(date)
            } catch (e: Exception) {
                // try the next pattern
            }
        }
        return aValue
    }

    /**
     * Stores the like count of the record after the signed-in user's reaction turned to
     * [aIsLiked] ("1" liked, "0" not): the record's [aField] column goes up or down by one (from
     * the stored count, else from [aValue]), and [aTextLabel] shows it with the reaction's label.
     */
    fun updateLikeCountToDB(aValue: String, aRecordID: String, aModule: Module, aField: Field, aDbHelper: TKDbHelper,
                            aFieldReaction: FieldReaction, aTextLabel: AppCompatTextView, aIsLiked: String) {
        try {
            val table = aModule.internalName.orEmpty()
            val column = aField.internalName.orEmpty()
            val stored = aDbHelper.getRows("SELECT \"$column\" FROM \"$table\" WHERE \"${table}ID\" = ?", arrayOf(aRecordID))
                .firstOrNull()?.get(column)
            val count = maxOf(0, ((stored ?: aValue).toIntOrNull() ?: 0) + if (aIsLiked == "1") 1 else -1)
            val values = ContentValues()
            values.put(column, count.toString())
            aDbHelper.writableDatabase.update(table, values, "\"${table}ID\" = ?", arrayOf(aRecordID))
            TKViewHelper().setAlignmentAndBold(
                (if (aIsLiked == "1") aFieldReaction.labelName2 else aFieldReaction.labelName1) ?: "",
                count.toString(), aTextLabel, aFieldReaction.alignment ?: "0")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Stores the signed-in user's first reaction to the record's Like field, [aIsDeleted] "0"
     * while it stands; the next sync posts it.
     */
    fun createNewReactionHistory(aRecordID: String, aModule: Module, aField: Field, aIsDeleted: String,
                                 aFieldReactionID: String, aReactionID: String, aDbHelper: TKDbHelper) {
        val values = ContentValues()
        values.put("ReactionHistoryID", UUID.randomUUID().toString())
        values.put("ModuleID", aModule.moduleID)
        values.put("FieldID", aField.fieldID)
        values.put("RecordID", aRecordID)
        values.put("FieldReactionID", aFieldReactionID)
        values.put("ReactionID", aReactionID)
        values.put("IsDeleted", aIsDeleted)
        values.put("CreatedBy", getCurrentUser())
        values.put("CreatedOn", getCurrentDate())
        values.put("ModifiedOn", getCurrentDate())
        values.put("IsLocal", "1")
        aDbHelper.writableDatabase.insert("ReactionHistory", null, values)
    }

    /**
     * Sets the IsDeleted flag of the stored reaction [aReactionHistory]; the next sync posts it.
     */
    fun updateReactionHistory(aReactionHistory: ReactionHistory, aIsDeleted: String, aDbHelper: TKDbHelper) {
        val values = ContentValues()
        values.put("IsDeleted", aIsDeleted)
        values.put("ModifiedOn", getCurrentDate())
        values.put("IsLocal", "1")
        aDbHelper.writableDatabase.update("ReactionHistory", values, "ReactionHistoryID = ?",
            arrayOf(aReactionHistory.reactionHistoryID.orEmpty()))
    }
}
