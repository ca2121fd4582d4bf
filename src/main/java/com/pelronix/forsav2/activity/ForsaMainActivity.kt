/*
 * Hosts the app's fragment stack and runs its background synchronisation. onCreate builds the
 * helpers and calls callInit, which registers two local broadcast receivers and reads notification
 * extras from the launching intent. It then either jumps to a notification or takes the normal
 * init path, may schedule a sync, and checks for app updates. Two main-looper handlers repeat work
 * while the user is logged in: one enqueues a one-time SyncWorker at a configured interval, the
 * other polls notifications every 30 seconds. Sync state is shared through TKPrefs keys such as
 * COMMON_SYNC_TYPE and login_status, and a logout-flagged sync result ends in logoutService.
 */
package com.pelronix.forsav2.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.StrictMode
import android.util.Log
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager

import com.pelronix.forsav2.R
import com.pelronix.forsav2.apiUtils.TKApiClient
import com.pelronix.forsav2.app.AppController
import com.pelronix.forsav2.forsa.ForsaMainFragment
import com.pelronix.forsav2.fragmentsmanager.TKFragmentManager
import com.pelronix.forsav2.helper.TKDbHelper
import com.pelronix.forsav2.helper.TKDbHelperChecklist
import com.pelronix.forsav2.helper.TKHelper
import com.pelronix.forsav2.helper.TKInsertHelper
import com.pelronix.forsav2.notification.NotificationClass
import com.pelronix.forsav2.notification.NotificationNavigation
import com.pelronix.forsav2.pojo.AppVersion
import com.pelronix.forsav2.pojo.AppVersionUpdates
import com.pelronix.forsav2.pojo.CommonSaveValue
import com.pelronix.forsav2.pojo.LoginResponse
import com.pelronix.forsav2.pojo.notification.PushNotification
import com.pelronix.forsav2.preference.TKPrefs
import com.pelronix.forsav2.screens.TKDocumentManager
import com.pelronix.forsav2.screens.TKDynamicTabController
import com.pelronix.forsav2.screens.TKIMWallFragment
import com.pelronix.forsav2.screens.TKImageVideoManager
import com.pelronix.forsav2.screens.TKProfileFragment
import com.pelronix.forsav2.screens.TKSettingsFragment
import com.pelronix.forsav2.screens.TkAddFormTabController
import com.pelronix.forsav2.screens.TkEditFormTabController
import com.pelronix.forsav2.screens.checklist.TKCheckListTabController
import com.pelronix.forsav2.screens.notification.TKNotificationListFragment
import com.pelronix.forsav2.utils.Crypto
import com.pelronix.forsav2.utils.NetworkManager
import com.pelronix.forsav2.utils.TKProgressDialog
import com.pelronix.forsav2.utils.Utility
import com.pelronix.forsav2.webservice.CommonValues
import com.pelronix.forsav2.webservice.DBCommonValues
import com.pelronix.forsav2.webservice.NotificationSync
import com.pelronix.forsav2.webservice.SyncWorker
import com.google.gson.JsonObject

import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.TimeUnit

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ForsaMainActivity : AppCompatActivity() {
    companion object {
        /**
         * Kept in the companion object, so the time of the last unconfirmed back press is shared
         * by every instance and survives the activity being recreated; exitApp compares it with a
         * 2000 ms window.
         */
        private var mBackPressedTime: Long = 0
    }

    val TAG = ForsaMainActivity::class.java.simpleName

    lateinit var mFragmentManager: TKFragmentManager
    lateinit var mgProgressDialog: TKProgressDialog
    lateinit var mTKHelper: TKHelper
    lateinit var mDBHelper: TKDbHelper
    lateinit var mDBHelperChecklist: TKDbHelperChecklist
    lateinit var mTKInsertHelper: TKInsertHelper
    lateinit var mForeProgressBar: ProgressBar
    lateinit var mContext: Context
    private var mIsFirstLoad = false

    /**
     * Created by callForeGroundThread; stopHandler clears its pending runnables, which ends the
     * foreground sync loop.
     */
    var mForeMainHandler: Handler? = null

    /*Common Broadcast receiver*/
    private var mLocalBroadcastManager: LocalBroadcastManager? = null

    /**
     * Maps a back-stack count, as a string, to the values saved for that stack entry; put
     * overwrites an existing key, and onDestroy clears the whole map.
     */
    private var mBackStackHashMap = HashMap<String, ArrayList<CommonSaveValue>>()

    private lateinit var mProgressDialog: TKProgressDialog

    var isManualSyncComplete = false

    /**
     * Receives its single action in callInit, which runs once per instance from onCreate.
     */
    private val mIntentFilter = IntentFilter()
    private var mBroadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
        }
    }
    /**
     * Any sync-status broadcast hides the foreground bar; the final result of a logout sync then
     * logs the user out.
     */
    private val mSyncProcessReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            hideForeProgressBar()
            val aResult = intent?.getBundleExtra("resultData")
            // The presence of the isSyncActive key alone blocks logout, whatever its value; a
            // bundle with isLogOut true and no such key triggers callLogout.
            if (aResult != null && aResult.getBoolean("isLogOut") && !aResult.containsKey("isSyncActive")) {
                callLogout()
            }
        }
    }

    /**
     * Lazy, so it is built on the first notification poll, after onCreate has set mContext;
     * touching it earlier would read an uninitialised lateinit.
     */
    val mNotificationSync by lazy { NotificationSync(mContext) }
    /**
     * isActivityVisible on this controller gates both repeating loops, and it is driven by the
     * activityResumed and activityPaused calls in onResume and onPause.
     */
    internal val appController by lazy { AppController.getInstance() }
    private var mProgressLoad: TKProgressDialog? = null

    private var mUserInfo: LoginResponse.UserInfo? = null
    lateinit var mPushNotification: PushNotification
    private var mNavigationClass: NotificationNavigation? = null
    private var mFromNotification = false
    private var mNotificationClass: NotificationClass? = null
    private var mRandomID = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before findViewById for the foreground bar, and mContext must be
        // assigned before the helpers that take it are built.
        setContentView(R.layout.activity_forsa_main)
        setStrictModePolicy()
        mContext = this
        mIsFirstLoad = true
        mFragmentManager = TKFragmentManager(this)
        mForeProgressBar = findViewById(R.id.fore_progressBar)
        mgProgressDialog = TKProgressDialog(mContext)
        mProgressDialog = TKProgressDialog(mContext)
        mTKHelper = TKHelper()
        mDBHelper = TKDbHelper(mContext)
        mDBHelperChecklist = TKDbHelperChecklist(mContext)
        mTKInsertHelper = TKInsertHelper(mContext)
        // Runs last, because it uses the helpers and views created above.
        callInit()
    }

    private fun setStrictModePolicy() {
        try {
            // A VmPolicy built with no detections replaces any earlier VM policy with one that
            // checks nothing.
            val policy = StrictMode.VmPolicy.Builder()
                    .build()
            StrictMode.setVmPolicy(policy)
            // permitAll lets disk and network work run on the main thread without StrictMode
            // flagging it.
            val threadPolicy = StrictMode.ThreadPolicy.Builder()
                    .permitAll()
                    .build()
            StrictMode.setThreadPolicy(threadPolicy);
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun callInit() {
        /* for sync by broadcast receiver */
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this)
        // Registered with LocalBroadcastManager, so only broadcasts sent inside this process reach
        // the receiver.
        mIntentFilter.addAction("com.pelronix.tkv2.project.action.sync")
        mLocalBroadcastManager!!.registerReceiver(mBroadcastReceiver, mIntentFilter)

        val mIntentSyncWorkStatusFilter = IntentFilter("TKV2_BROADCAST_SYNC_WORK_STATUS")
        // Any broadcast with this action reaches mSyncProcessReceiver, which hides the foreground
        // bar and may log out.
        LocalBroadcastManager.getInstance(this).registerReceiver(mSyncProcessReceiver,
                mIntentSyncWorkStatusFilter)

        // Must run before the mFromNotification check below, because it sets that flag and
        // mPushNotification.
        getBundle()

        mUserInfo = TKPrefs.getObject("User_object", LoginResponse.UserInfo::class.java)
        if(mFromNotification){
            // When the notification's createdOn compares true against the stored GMT_date_time,
            // init is skipped entirely, so neither repeating loop starts and the DB-version logout
            // check does not run.
            if(Utility.compareNotifyModifiedDates(mPushNotification.createdOn, TKPrefs.getString("GMT_date_time", "").toString())){
                setDefaultFragment()
            } else {
                init()
            }
        } else {
            init()
        }


        // autoSync starts the periodic "A" schedule, but not for launches from a notification,
        // which run their own manual sync in setDefaultFragment instead.
        if (intent.getBooleanExtra("autoSync", false)) {
            if(!mFromNotification){
                startSync("A")
            }
        }
        // The version check runs on every create, whichever path was taken above.
        getAppVersionUpdates()
    }

    fun init(){
        if (DBCommonValues.DBVersion) {
            // callLogout only enqueues the logout request, so the flag is reset before the server
            // answers; a later init will not log out again.
            callLogout()
            DBCommonValues.DBVersion = false
        } else {
            hideForeProgressBar()
            /*Forsa common thread sync*/
            checkForeGroundSync()
            // Unlike the foreground loop, the notification poll starts regardless of the
            // fore_sync_switch_state preference.
            checkNotificationSync()
        }

        // Runs on both branches, so the first screen is set up even while a logout request is
        // pending.
        setDefaultFragment()
    }

    private fun setLogDefaultFragment() {
        mIsFirstLoad = false
        // The stack is emptied first, so ForsaMainFragment becomes the only entry.
        mFragmentManager.clearAllFragments()
        mFragmentManager.updateContent(ForsaMainFragment(),
                "ForsaMainFragment", null)
    }

    private fun setDefaultFragment() {
        try {
            if(mFromNotification) {
                // This repeats the date test from callInit: true shows the notification over the
                // current stack, false resets to the main fragment and runs a manual notify sync.
                if (Utility.compareNotifyModifiedDates(mPushNotification.createdOn,
                                TKPrefs.getString("GMT_date_time", "").toString())) {
                    hideProgressBar()
                    navigateToNotification()
                } else {
                    setLogDefaultFragment()

                    // "M" takes the one-time branch of startSync, and isNotifySync reaches the
                    // worker as "isNotifiSync".
                    startSync("M", isNotifySync = true)
                }
            } else {
                // mIsFirstLoad is true only from onCreate until the first setLogDefaultFragment. Later
                // calls keep the current fragment stack and only hide the loader.
                if (mIsFirstLoad) {
                    setLogDefaultFragment()
                } else {

                    hideProgressBar()
                }
            }
        } catch(e: Exception){
            e.printStackTrace()
        }
    }



    /**
     * Notification extras are read only when "PushNotification" is present. Otherwise
     * mFromNotification stays false and mPushNotification stays unset until setPushNotification.
     * Reading it before either throws.
     */
    private fun getBundle() {
        try {
            // The intent may carry no extras; in that case nothing is read and the catch is not
            // needed.
            var bundle: Bundle? = this.intent?.extras
            if (bundle != null) {
                if (bundle.containsKey("PushNotification")) {
                    mNotificationClass = intent.getParcelableExtra<NotificationClass>("nClass")
                    // Read before the cast below, so mFromNotification is already set even if that
                    // cast throws.
                    mFromNotification = intent.getBooleanExtra("nFlag", false)
                    mRandomID = intent.getStringExtra("RandomID") ?: ""
                    mPushNotification =
                            intent.getSerializableExtra("PushNotification") as PushNotification
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun callLogout() {
        Log.d(TAG, "callLogout() called")
        logoutService()
    }

    override fun onBackPressed() {
        try {
            // A count of 1 means only the root fragment is left, so back asks to leave the app
            // instead of popping it.
            if (mFragmentManager.getMBackStackCount() == 1) {
                exitApp()
            } else {
                mFragmentManager.onBackPress()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun checkForeGroundSync() {
        try {
            // A missing preference counts as on, so the foreground loop starts by default.
            if (TKPrefs.getBoolean("fore_sync_switch_state", true)) {
                callForeGroundThread()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun callForeGroundThread() {
        try {
            // The interval is stored as a string of minutes; a value that is not a number throws,
            // is caught below, and then no loop is started.
            val aTimerLong = TKPrefs.getString("fore_sync_interval", "3")?.toLong()

            // Converts minutes to milliseconds, for example "3" becomes 3 × 60000 = 180000 ms;
            // null only arises if the stored string is null, and then the 3-minute fallback below
            // applies.
            val aTimer = aTimerLong?.times(1 * 60 * 1000)

            mForeMainHandler = Handler(Looper.getMainLooper())
            mForeMainHandler?.post(object : Runnable {
                override fun run() {
                    var isForeGroundSync = TKPrefs.getBoolean("fore_sync_switch_state", true);
                    var aLoginStatus = TKPrefs.getBoolean("login_status", false)

                    // The default "A" means an absent key blocks the foreground sync, because the
                    // check below needs the empty string.
                    var aCommonSyncType = TKPrefs.getString("COMMON_SYNC_TYPE", "A")

                    // A sync starts only when nothing else holds COMMON_SYNC_TYPE; startSync
                    // writes its own type there, so an "A" or "M" sync also keeps this loop idle
                    // until the value is reset to empty.
                    if (isForeGroundSync && appController.isActivityVisible()
                            && aCommonSyncType == "" && aLoginStatus
                            && NetworkManager().isInternetOn(mContext)) {
                        showForeProgressBar()
                        // Writing "F" before enqueueing stops the next tick from starting a second
                        // sync while this one is pending.
                        TKPrefs.putString("COMMON_SYNC_TYPE", "F")
                        startOneTimeSync("A")

                        if (mForeMainHandler != null) {
                            mForeMainHandler?.postDelayed(this,
                                    aTimer ?: TimeUnit.MINUTES.toMillis(3))
                        }
                    } else if (isForeGroundSync && appController.isActivityVisible()
                            && aLoginStatus) {
                        if (mForeMainHandler != null) {
                            mForeMainHandler?.postDelayed(this,
                                    aTimer ?: TimeUnit.MINUTES.toMillis(3))
                        }
                    }
                }
            });
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun stopHandler() {
        try {
            /*Forsa sync main handler*/
            mForeMainHandler?.removeCallbacksAndMessages(null)
            mSyncMainHandler?.removeCallbacksAndMessages(null)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun showForeProgressBar() {
        try {
            mForeProgressBar.visibility = View.VISIBLE
            mForeProgressBar.isIndeterminate = true
            // White while a foreground sync runs; hideForeProgressBar restores the colorAccent
            // tint for its next use.
            val colorState = getColorStateList(R.color.white)
            mForeProgressBar.indeterminateTintList = colorState
            val porterDuffColor = PorterDuffColorFilter(ContextCompat.getColor(mContext, R.color.white),
                    PorterDuff.Mode.SRC_IN)
            mForeProgressBar.progressDrawable?.setColorFilter(porterDuffColor)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    fun hideForeProgressBar() {
        try {
            mForeProgressBar.visibility = View.GONE
            mForeProgressBar.isIndeterminate = true
            val colorState = getColorStateList(R.color.colorAccent)
            mForeProgressBar.indeterminateTintList = colorState
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun exitApp() {
        try {
            // Example: a first press at t = 10000 stores 10000 and shows the toast; a press at
            // 11500 passes because 12000 > 11500 and leaves, while one at 12500 only restarts the
            // window.
            if (mBackPressedTime + 2000 > System.currentTimeMillis()) {
                // Brings the home screen forward and then finishes this activity.
                val intent = Intent(Intent.ACTION_MAIN)
                intent.addCategory(Intent.CATEGORY_HOME)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                startActivity(intent)
                finish()
            } else {
                Toast.makeText(baseContext, resources.getString(R.string.label_exit_alert),
                        Toast.LENGTH_SHORT)
                        .show()
                mBackPressedTime = System.currentTimeMillis()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    var mSyncMainHandler: Handler? = null
    private fun checkNotificationSync() {
        try {
            mSyncMainHandler = Handler(Looper.getMainLooper())
            mSyncMainHandler?.post(object : Runnable {
                override fun run() {
                    try {
                        // Only the login state gates this loop; the foreground-sync switch is not
                        // consulted.
                        val isNotificationSync = TKPrefs.getBoolean("login_status", false);

                        // Every branch re-posts after 30 000 ms, so unlike the foreground loop
                        // this poll keeps ticking while hidden or offline until stopHandler runs.
                        if (appController.isActivityVisible() && isNotificationSync) {
                            if (NetworkManager().isInternetOn(mContext)) {
                                mNotificationSync.callNotificationSync()
                                     if (mSyncMainHandler != null) {
                                         mSyncMainHandler?.postDelayed(this, 30 * 1000)
                                     }
                            } else {
                                if (mSyncMainHandler != null) {
                                    mSyncMainHandler?.postDelayed(this,
                                            30 * 1000)
                                }
                            }

                        } else {
                            if (mSyncMainHandler != null) {
                                mSyncMainHandler?.postDelayed(this,
                                        30 * 1000)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            });
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /*
            *start one time worker
          * */
    fun startOneTimeSync(syncType: String, isLogOut: Boolean = false) {
        try {
            // WorkManager holds the request until some network connection is available.
            val constraints = Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
            val builder = Data.Builder()
            // SyncWorker receives its settings only through these input keys, so their names must
            // match what it reads.
            builder.putBoolean("isFirstSync", false)
            builder.putString("syncType", syncType)
            builder.putBoolean("isLogOut", isLogOut)
            val onetimeRequest = OneTimeWorkRequest.Builder(SyncWorker::class.java)
                    .setInputData(builder.build())
                    .setBackoffCriteria(BackoffPolicy.LINEAR, 10000, TimeUnit.MILLISECONDS)
                    .setConstraints(constraints)
                    .build()
            WorkManager.getInstance().cancelAllWorkByTag("SYNC_WORKER_TAG")
            WorkManager.getInstance().enqueue(onetimeRequest)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun logoutService() {
        try {
            Log.d(TAG, "logoutService() called")

            // The blocking dialog is shown before the request and dismissed in both callbacks.
            mgProgressDialog.setMessage("Loading..")
            mgProgressDialog.show()
            val aJsonObject = JsonObject()
            // The body identifies the user, the stored UDID, the OS type "1" and this device, and
            // it is sent with the auth header.
            aJsonObject.addProperty("UserID",
                    mTKHelper.getCurrentUser())
            aJsonObject.addProperty("UDId", TKPrefs.getString("UDID", ""))
            aJsonObject.addProperty("OSType", "1")
            aJsonObject.addProperty("DeviceID", mTKHelper.getDeviceId(this))
            TKApiClient.getService().logoutDevice(aJsonObject,
                    TKHelper.addAuthHeader(mContext))
                    .enqueue(object : Callback<ResponseBody> {
                        override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                            if (mgProgressDialog.isShowing) {
                                mgProgressDialog.dismiss()
                            }
                            Log.e("Error", t.toString())
                        }

                        override fun onResponse(call: Call<ResponseBody>,
                                response: Response<ResponseBody>) {

                            if (mgProgressDialog.isShowing) {
                                mgProgressDialog.dismiss()
                            }
                            try {
                                if (response.isSuccessful) {
                                    // The body is read as JSON; only a statusCode of "200" logs
                                    // out locally, and any other value leaves the user on this
                                    // screen.
                                    val inputSt = response.body()?.string()
                                    val jsonObject = JSONObject(inputSt)
                                    if (jsonObject.getString("statusCode") == "200") {
                                        // clearRetain runs first; a remembered login then keeps
                                        // the other preferences and only flips login_status,
                                        // otherwise every preference is cleared.
                                        TKPrefs.clearRetain()
                                        if (TKPrefs.getBoolean("remember_status", false)) {
                                            TKPrefs.putBoolean("login_status", false)
                                        } else {
                                            TKPrefs.clear().apply()
                                        }
                                        // Reset on both branches, so the next login starts
                                        // notification sync from an empty time.
                                        TKPrefs.putString("NotificationSyncTime", "")
                                        // Clears the app's stored data through the main database
                                        // helper before leaving.
                                        mTKHelper.clearData(mContext, mDBHelper)
                                        val loginScreen = Intent(mContext, TKLoginScreen::class.java)
                                        // NEW_TASK with CLEAR_TASK removes this task's activities,
                                        // so back from the login screen cannot return here.
                                        intent = loginScreen
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                        startActivity(intent)
                                        finish()
                                    }
                                } else {
                                    val inputSt = response.errorBody()!!.string()
                                    val jsonObject = JSONObject(inputSt)
                                    // A 406 in the error body only requests a new token; the
                                    // logout itself is not retried here.
                                    if (jsonObject.get("statusCode") == CommonValues.STATUS_CODE_406) {
                                        getRefreshToken(mContext)
                                    }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            // The dialog is dismissed again after parsing; the isShowing check
                            // makes the repeat do nothing if it is already gone.
                            if (mgProgressDialog.isShowing) {
                                mgProgressDialog.dismiss()
                            }
                        }
                    })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun getRefreshToken(aContext: Context) {
        try {
            val mCrypto = Crypto()
            // The refresh request sends the stored user name, the encrypted stored password and
            // the current token, with the plain header rather than the auth header.
            val mPassword = TKPrefs.getString("login_password", "")
            val encryptPwd = mCrypto.encrypt(mPassword, "YOUR_16_CHAR_KEY")

            val aRefreshRequest = JsonObject()
            aRefreshRequest.addProperty("UserName", TKPrefs.getString("login_username", ""))
            aRefreshRequest.addProperty("Password", encryptPwd)
            aRefreshRequest.addProperty("accessToken", TKPrefs.getString("token", ""))
            TKApiClient.getService()
                    .getRefreshToken(aRefreshRequest,
                            TKHelper.addHeader(aContext))
                    .enqueue(object : Callback<ResponseBody> {
                        override fun onResponse(call: Call<ResponseBody>,
                                response: Response<ResponseBody>) {
                        }

                        override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                            Log.e("Error", t.toString())
                        }
                    })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun startSync(syncType: String,
            isLogOut: Boolean = false,
            isNotifySync: Boolean = false,
            isFromNotification: Boolean = false) {
        try {
            // The type is stored before enqueueing, which also blocks the foreground loop, since
            // that loop needs the empty string.
            TKPrefs.putString("COMMON_SYNC_TYPE", syncType)
            val constraints = Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()

            val builder = Data.Builder()
            builder.putBoolean("isFirstSync", false)
            builder.putString("syncType", syncType)
            builder.putBoolean("isLogOut", isLogOut)
            builder.putBoolean("isNotifiSync", isNotifySync)
            builder.putBoolean("isFromNotification", isFromNotification)

            // "M" in either case enqueues a plain one-time request that is not unique, so manual
            // syncs requested back to back can run side by side.
            if (syncType.equals("M", true)) {
                isManualSyncComplete = false
                val onetimeRequest = OneTimeWorkRequest.Builder(SyncWorker::class.java)
                        .setInputData(builder.build())
                        .setBackoffCriteria(BackoffPolicy.LINEAR, 10000, TimeUnit.MILLISECONDS)
                        .setConstraints(constraints)
                        .build()
                WorkManager.getInstance().enqueue(onetimeRequest)
            } else {
                // sync_interval is read in minutes with a default of "15"; WorkManager raises
                // periodic intervals below its 15-minute minimum, and a value that is not a number
                // throws and is caught, so nothing is enqueued.
                val aPeriodicWorkRequest =
                        PeriodicWorkRequest.Builder(SyncWorker::class.java,
                                TKPrefs.getString("sync_interval", "15")!!.toLong(),
                                TimeUnit.MINUTES)
                                .setInputData(builder.build())
                                .setBackoffCriteria(BackoffPolicy.LINEAR, 10000, TimeUnit.MILLISECONDS)
                                .setConstraints(constraints)
                                .build()
                // REPLACE cancels any schedule already under this unique name, so each non-manual
                // call restarts the periodic sync with the new input data.
                WorkManager.getInstance()
                        .enqueueUniquePeriodicWork("SYNC_WORKER_TAG",
                                ExistingPeriodicWorkPolicy.REPLACE,
                                aPeriodicWorkRequest)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    internal fun navigateToNotification(){
        try{
            // Navigation is done at most once per notification, because mFromNotification is cleared
            // after it.
            if(mPushNotification.notificationTypeID != "144" && mFromNotification){
                // Only the construction happens here; the object is kept in mNavigationClass.
                mNavigationClass = NotificationNavigation(mPushNotification, mFromNotification, mContext, mNotificationClass)
                mFromNotification = false
            }
        } catch(e: Exception){
            e.printStackTrace()
        }
    }

    fun setNotificationCount(aList: ArrayList<PushNotification>) {
        try {
            // The cast always holds because mContext is set to this in onCreate; the current
            // fragment's type picks which refresh runs, and other fragment types are left as they
            // are.
            val aCurrentFragment = mTKHelper.getForsaCurrentFragment(mContext as ForsaMainActivity)
            if(aCurrentFragment is TkEditFormTabController){
                val aFragment = mTKHelper.getForsaCurrentFragment(mContext as ForsaMainActivity) as TkEditFormTabController
                aFragment.setNotificationCount()
            } else if(aCurrentFragment is TkAddFormTabController) {
                val aFragment = mTKHelper.getForsaCurrentFragment(mContext as ForsaMainActivity) as TkAddFormTabController
                aFragment.setNotificationCount()
            } else if(aCurrentFragment is TKDynamicTabController) {
                val aFragment = mTKHelper.getForsaCurrentFragment(mContext as ForsaMainActivity) as TKDynamicTabController
                aFragment.setNotificationCount()
            } else if(aCurrentFragment is TKNotificationListFragment) {
                val aFragment = mTKHelper.getForsaCurrentFragment(mContext as ForsaMainActivity) as TKNotificationListFragment
                // Only the notification list receives the synced list; every other screen just
                // recounts.
                aFragment.setSyncNotificationCount(aList)
            } else if(aCurrentFragment is TKIMWallFragment) {
                val aFragment = mTKHelper.getForsaCurrentFragment(mContext as ForsaMainActivity) as TKIMWallFragment
                aFragment.setNotificationCount()
            } else if(aCurrentFragment is TKCheckListTabController) {
                val aFragment = mTKHelper.getForsaCurrentFragment(mContext as ForsaMainActivity) as TKCheckListTabController
                aFragment.setNotificationCount()
            } else if(aCurrentFragment is TKSettingsFragment) {
                val aFragment = mTKHelper.getForsaCurrentFragment(mContext as ForsaMainActivity) as TKSettingsFragment
                aFragment.setNotificationCount()
            } else if(aCurrentFragment is TKProfileFragment) {
                val aFragment = mTKHelper.getForsaCurrentFragment(mContext as ForsaMainActivity) as TKProfileFragment
                aFragment.setNotificationCount()
            } else if(aCurrentFragment is TKDocumentManager) {
                val aFragment = mTKHelper.getForsaCurrentFragment(mContext as ForsaMainActivity) as TKDocumentManager
                aFragment.setNotificationCount()
            } else if(aCurrentFragment is TKImageVideoManager) {
                val aFragment = mTKHelper.getForsaCurrentFragment(mContext as ForsaMainActivity) as TKImageVideoManager
                aFragment.setNotificationCount()
            }

        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    fun showProgressBar() {
        try {
            // Each call builds a new dialog and drops the reference to the previous one, so
            // hideProgressBar dismisses only the latest.
            mProgressLoad = TKProgressDialog(mContext)
            mProgressLoad!!.show()
            mProgressLoad!!.setCancelable(false)
            mProgressLoad!!.setCanceledOnTouchOutside(false)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun hideProgressBar() {
        try {
            var progressTime =
                    if (this.resources.getBoolean(R.bool.isTablet)) 50L else 0L
            // A Handler built without a looper uses the calling thread's looper, so this must be
            // called from a thread that has one, such as the main thread.
            Handler().postDelayed(object : Runnable {
                override fun run() {
                    mProgressLoad?.dismiss()
                }
            }, progressTime)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setPushNotification(aPushNotification: PushNotification){
        this.mPushNotification = aPushNotification
    }

    fun putEditBackStackHashMap(aBackStackCount: String, aCommonEditArrayList: ArrayList<CommonSaveValue>){
        mBackStackHashMap.put(aBackStackCount, aCommonEditArrayList)
    }

    fun getEditBackStackHashMap(aBackStackCount: String): ArrayList<CommonSaveValue>{
        // A missing key returns a fresh empty list that is not stored; a present key returns the
        // stored list itself, so changes to it also change the map entry.
        var aCommonEditArrayList = ArrayList<CommonSaveValue>()
        if(mBackStackHashMap.containsKey(aBackStackCount)){
            aCommonEditArrayList = mBackStackHashMap[aBackStackCount]!!
        }
        return aCommonEditArrayList;
    }

    fun removeBackStackHashMap(aBackStackCount: String) {
        if(mBackStackHashMap.containsKey(aBackStackCount)){
            mBackStackHashMap.remove(aBackStackCount)
        }
    }

    fun setHeaderTitle(aTitle: String){
        // The view is looked up on every call rather than cached.
        val aHeaderTitle = findViewById<TextView>(R.id.navigation_header)
        aHeaderTitle.text = aTitle
    }

    private fun getAppVersionUpdates() {
        try {
            val aUserID = mTKHelper.getCurrentUser()
            TKApiClient.getService().getAppVersionUpdates(aUserID, TKHelper.addHeader(mContext))
                    .enqueue(object : Callback<AppVersion> {
                        override fun onResponse(call: Call<AppVersion>, response: Response<AppVersion>) {
                            if (response.isSuccessful) {
                                if (response.body() != null) {
                                    if (response.body()!!.statusCode == CommonValues.STATUS_CODE_SUCCESS) {
                                        val appVersionUpdates = AppVersionUpdates()
                                        // A field the response omits or nulls is copied as null.
                                        with(appVersionUpdates) {
                                            // Each field is read through a safe call, so a
                                            // response without appVersionUpdates yields an object
                                            // whose fields are all null.
                                            appID = response.body()!!.appVersionUpdates?.appID
                                            appName = response.body()!!.appVersionUpdates?.appName
                                            osType = response.body()!!.appVersionUpdates?.osType
                                            appVersion = response.body()!!.appVersionUpdates?.appVersion
                                            appVersionCode =
                                                    response.body()!!.appVersionUpdates?.appVersionCode
                                            comments = response.body()!!.appVersionUpdates?.comments
                                            isAlertRequired =
                                                    response.body()!!.appVersionUpdates?.isAlertRequired
                                            isForceUpdate =
                                                    response.body()!!.appVersionUpdates?.isForceUpdate
                                            isLatest = response.body()!!.appVersionUpdates?.isLatest
                                            isPublished = response.body()!!.appVersionUpdates?.isPublished
                                            publishedDate =
                                                    response.body()!!.appVersionUpdates?.publishedDate
                                            appDownloadURL =
                                                    response.body()!!.appVersionUpdates?.appDownloadURL
                                            appLocalVersion =
                                                    response.body()!!.appVersionUpdates?.appLocalVersion
                                            createdOn = response.body()!!.appVersionUpdates?.createdOn
                                        }

                                        // The update dialog needs both isLatest and
                                        // isAlertRequired to be "1" and checkAppUpdateMain to
                                        // return true for the reported version code, with an empty
                                        // string when that code is null.
                                        if (appVersionUpdates.isLatest == "1") {
                                            if (appVersionUpdates.isAlertRequired == "1") {
                                                if (mTKHelper.checkAppUpdateMain(mContext,
                                                                response.body()!!.appVersionUpdates?.appVersionCode.orEmpty())) {
                                                    mTKHelper.showAppUpdateDialog(
                                                            this@ForsaMainActivity, appVersionUpdates)
                                                }
                                            }
                                            // mProgressDialog is dismissed when isLatest is "1" or
                                            // the response fails; onFailure only logs.
                                            if (mProgressDialog.isShowing) {
                                                mProgressDialog.dismiss()
                                            }
                                        }
                                    }
                                }
                            } else {
                                if (mProgressDialog.isShowing) {
                                    mProgressDialog.dismiss()
                                }
                            }
                        }

                        override fun onFailure(call: Call<AppVersion>, t: Throwable) {
                            Log.e("Error", t.toString())
                        }
                    })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    override fun onResume() {
        super.onResume()
        // Marks the activity visible, which lets the repeating loops start work on their next
        // tick.
        appController.activityResumed()
    }

    override fun onPause() {
        super.onPause()
        // Once marked not visible, the foreground loop stops re-posting on its next tick, while
        // the notification poll keeps re-posting without syncing.
        appController.activityPaused()
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // Shared state is released here: the map is cleared, the database helpers are closed,
            // both bars are hidden, both handler loops are stopped and the two receivers
            // registered in callInit are unregistered.
            mBackStackHashMap.clear()
            mDBHelper.close()
            mDBHelperChecklist.close()
            mTKInsertHelper.close()
            hideForeProgressBar()
            hideProgressBar()
            stopHandler()
            mLocalBroadcastManager?.unregisterReceiver(mBroadcastReceiver)
            LocalBroadcastManager.getInstance(this)
                    .unregisterReceiver(mSyncProcessReceiver)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
