/*
 * Shows a splash logo, then decides where to send the user. It reads any notification extras,
 * checks whether the local database can be opened, and then either copies the bundled raw database
 * in a background task or waits three seconds. Both routes end in startMainScreen. That method
 * opens the main activity when the stored login flag is true and the login screen otherwise, then
 * finishes the splash. Notification data read in getBundle is held in fields and forwarded to the
 * main activity, so getBundle must run before navigation starts.
 */
package com.pelronix.forsav2.activity

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.util.Base64
import android.util.Log
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.pelronix.forsav2.R
import com.pelronix.forsav2.notification.NotificationClass
import com.pelronix.forsav2.pojo.notification.PushNotification
import com.pelronix.forsav2.preference.TKPrefs
import com.pelronix.forsav2.webservice.CommonValues

import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

class TKSplashScreen : AppCompatActivity(), CommonValues {
    val aBundle: Bundle? = null

    var mContext: Context? = null

    private var mHandler: Handler? = null
    private var mRunnable: Runnable? = null
    /**
     * Milliseconds the splash stays up when the database already exists; the copy path navigates
     * as soon as the copy ends instead.
     */
    private val SPLASH_DELAY_TIME = 3000L
    private var myDBLoadTask: DBInsert? = null

    //DB file path
    private var myDBFileName: String = ""
    private var isDBPresent = true
    var mFromNotification = false
    var mNotificationClass: NotificationClass? = null
    lateinit var mPushNotification: PushNotification
    var mRandomID: String =""
    var mAppLogoPath = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        // initialize the current context
        mContext = this@TKSplashScreen
        mAppLogoPath = TKPrefs.getString("AppLogo","").toString()
        setSplashLogo()
        initValues()
    }

    private fun setSplashLogo() {
        // The stored path is loaded as a file; if the file is missing or fails to decode, Glide
        // shows ic_logo as placeholder and error image.
        if (mAppLogoPath.isNotEmpty()) {
            Glide.with(mContext!!)
                .load(File(mAppLogoPath))
                .fitCenter()
                .placeholder(R.drawable.ic_logo)
                .error(R.drawable.ic_logo)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .into(findViewById<ImageView>(R.id.splash_IM))
        } else {
            // An empty path stores an empty string under AppLogo again and Glide is not called, so
            // the layout's own image stays.
            TKPrefs.putString("AppLogo", "")
        }
    }

    /**
     * Resolves the database path, reads notification extras, then picks the route: a database that
     * cannot be opened starts DBInsert, an openable one schedules the delayed start.
     */
    private fun initValues() {
        // assign DB path
        myDBFileName = getDatabasePath(CommonValues.DATABASE_NAME).toString()
        // Runs before either branch because startMainScreen reads mFromNotification and the
        // lateinit mPushNotification that this call fills.
        getBundle()
        if (!isDBExist(myDBFileName)) {
            // assign false to isDBPresent flag
            Log.d("TRW DB STATUS", "NOT PRESENT & Started async task")

            isDBPresent = false
            // if db is not present in package directory
            // create new db in package directory
            myDBLoadTask = DBInsert()
            myDBLoadTask!!.execute()
        } else {
            callHandler()
        }

    }

    fun startMainScreen() {
        try {
            // if login status is true, user login to app
            // else open the login screen
            if (TKPrefs.getBoolean("login_status", false)) {
                val aIntent = Intent(this, ForsaMainActivity::class.java)
                // mFromNotification is only set from extras that carry "PushNotification", the same
                // branch that assigns the lateinit mPushNotification.
                if (mFromNotification){
                    // mNotificationClass may be null.
                    aIntent.putExtra("nClass", mNotificationClass)
                    aIntent.putExtra("nFlag", true)
                    aIntent.putExtra("RandomID", mRandomID)
                    aIntent.putExtra("PushNotification", mPushNotification)
                }
                startActivity(aIntent)
                // Finishing removes the splash from the back stack, so Back from the next screen
                // does not return here.
                finish()
            } else {
                val aIntent = Intent(this, TKLoginScreen::class.java)

                startActivity(aIntent)
                finish()
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun callHandler() {
        try {
            // Handler() binds to the calling thread's looper; both callers run on the main thread,
            // so startMainScreen runs there too.
            mHandler = Handler()
            mRunnable = Runnable { startMainScreen() }
            mHandler!!.postDelayed(mRunnable!!, SPLASH_DELAY_TIME)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            if (mHandler != null) {
                // Cancels the pending start so a destroyed splash cannot open the next screen
                // three seconds later; mRunnable is set right after mHandler, so it is non-null
                // here.
                mHandler!!.removeCallbacks(mRunnable!!)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Treats the database as present only if SQLite can open it read-only; a missing file or any
     * open error leaves checkDB false, so a damaged file is also reported as absent.
     */
    private fun isDBExist(aDBFileName: String): Boolean {
        var checkDB: Boolean = false
        try {
            val database: SQLiteDatabase? = SQLiteDatabase.openDatabase(
                aDBFileName,
                null,
                SQLiteDatabase.OPEN_READONLY or SQLiteDatabase.NO_LOCALIZED_COLLATORS
            )
            checkDB = database != null
            if (checkDB) {
                database!!.close()
            }
        } catch (e: SQLiteException) {
            e.printStackTrace()
        }catch (e: Exception){
            e.printStackTrace()
            checkDB = false
        }
        return checkDB
    }

    /*****************************************************************
     * This method will construct DB from packages raw
     */
    fun constructNewFileFromResources() {
        // Runs on the DBInsert worker thread and overwrites any existing file at the database path
        // with the bundled R.raw.tk_v2 bytes.
        try {
            // Get the application context
            val aContext = getApplicationContext()

            // Writes tk_v2.db into the same databases folder that initValues checks; mkdir on an
            // existing folder just returns false.
            val path = aContext.getDatabasePath(CommonValues.DATABASE_NAME).parent

            // Create directory
            val pathDir: File = File(path)
            pathDir.mkdir()

            // Create DB file; both streams are closed also when the copy fails partway
            val aDbOutput: OutputStream = FileOutputStream(path + "/" + CommonValues.DATABASE_NAME)
            aDbOutput.use {
                val aDbInput: InputStream = getResources().openRawResource(
                    R.raw.tk_v2
                )
                aDbInput.use {
                    // copy DB
                    val buffer = ByteArray(1028)
                    var length: Int = 0
                    // read returns -1 at end of stream, ending the loop; for example, a 3000-byte
                    // resource is written as 1028, 1028 and 944 bytes.
                    while ((aDbInput.read(buffer)).also { length = it } > 0) {
                        aDbOutput.write(buffer, 0, length)
                    }
                    aDbOutput.flush()
                }
            }
        } catch (e: Exception) {
            // Copy failures are only logged; onPostExecute still calls startMainScreen with
            // whatever file was written.
            e.printStackTrace()
        }
    }

    protected override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        try {
            // Returning from that request reruns the whole startup check, including the database
            // test and notification extras.
            if (requestCode == CommonValues.YOUR_PLAYSTORESTARTACTIVITYCODE) {
                initValues()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /* **************************************************************************
     * This AsyncTask copies the bundled DB to the device when it is not present.
     *
     */
    inner class DBInsert : AsyncTask<Void?, Void?, Long?>() {
        /**
         * Runs the copy off the main thread; the result is always null and unused.
         */
        override fun doInBackground(vararg params: Void?): Long? {
            constructNewFileFromResources()
            return null
        }

        protected override fun onPostExecute(result: Long?) {
            super.onPostExecute(result)
            // onPostExecute runs on the main thread, so navigation starts right after the copy
            // with no splash delay.
            startMainScreen()
        }
    }

    /**
     * Reads notification extras only when the intent carries a PushNotification key; otherwise all
     * notification fields keep their defaults and mFromNotification stays false.
     */
    private fun getBundle() {
        try {
            val extras = intent.extras
            if (extras != null && extras.containsKey("PushNotification")) {
                mNotificationClass = intent.getParcelableExtra("nClass")
                mFromNotification = intent.getBooleanExtra("nFlag", false)
                mRandomID = intent.getStringExtra("RandomID").orEmpty()

                mPushNotification = intent.getSerializableExtra("PushNotification") as PushNotification

                if (mRandomID!=""){
                    // A non-numeric ID makes toInt throw; the outer catch logs it and the
                    // notification is not cancelled.
                    cancelPushNotification(mRandomID.toInt())
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    private fun cancelPushNotification(aNotificationID: Int) {
        try{
            // Removes the notification with that ID from the status bar; a missing manager or any
            // other error is only logged.
            val aNotificationMGR: NotificationManager? =
                    applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
            aNotificationMGR!!.cancel(aNotificationID)
        } catch (e : Exception){
            e.printStackTrace()
        }
    }

    fun getsignatureHash() {
        try {
            val info = packageManager.getPackageInfo(
                packageName,
                PackageManager.GET_SIGNATURES
            )
            for (signature in info.signatures) {
                val md = MessageDigest.getInstance("SHA")
                md.update(signature.toByteArray())
                val aHash: String = Base64.encodeToString(md.digest(), Base64.DEFAULT)
                Log.e("hash", aHash)
            }
        } catch (e1: PackageManager.NameNotFoundException) {
        } catch (e: NoSuchAlgorithmException) {
        }
    }
}
