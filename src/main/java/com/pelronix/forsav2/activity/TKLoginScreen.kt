/*
 * Signs the user in and waits for the first sync before the main screen opens. onCreate restores
 * the saved site URL, and the saved credentials too when remember is set. It also registers
 * mSyncReceiver for the sync status broadcast. signIn validates the fields, stores the site URL
 * that TKApiClient reads, and posts the login. On a success status it saves the token, user and
 * login objects and the credentials, then queues SyncWorker. Progress messages and the final
 * result arrive at mSyncReceiver.
 */
package com.pelronix.forsav2.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.pelronix.forsav2.R
import com.pelronix.forsav2.apiUtils.TKApiClient
import com.pelronix.forsav2.helper.TKHelper
import com.pelronix.forsav2.pojo.LoginResponse
import com.pelronix.forsav2.preference.TKPrefs
import com.pelronix.forsav2.utils.Crypto
import com.pelronix.forsav2.webservice.CommonValues
import com.pelronix.forsav2.webservice.SyncWorker
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Sign-in: the server checks the credentials, then the first sync downloads the user's data before
 * the main screen opens.
 */
class TKLoginScreen : AppCompatActivity() {
    private lateinit var mSiteUrl: EditText
    private lateinit var mUserName: EditText
    private lateinit var mPassword: EditText
    private lateinit var mRemember: CheckBox
    /**
     * Shows the sign-in label and then the sync progress, and is cleared whenever sign-in or sync
     * fails.
     */
    private lateinit var mProgress: TextView
    private val mTKHelper = TKHelper()

    /**
     * Shows the first sync's progress; its final result opens the main screen or tells the failure.
     */
    private val mSyncReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val aResult = intent?.getBundleExtra("resultData") ?: return
            // The mere presence of "isSyncActive" marks a progress update, whatever its value.
            // Without it, "syncStatus" decides, and a missing value reads false, so it counts as a
            // failure.
            if (aResult.containsKey("isSyncActive")) {
                mProgress.text = aResult.getString("progressMessage")
            } else if (aResult.getBoolean("syncStatus")) {
                val aIntent = Intent(this@TKLoginScreen, ForsaMainActivity::class.java)
                aIntent.putExtra("autoSync", true)
                startActivity(aIntent)
                // Finishing destroys this screen, and onDestroy then unregisters the receiver.
                finish()
            } else {
                mProgress.text = ""
                mTKHelper.showAlert(this@TKLoginScreen, "Sync failed")
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        mSiteUrl = findViewById(R.id.login_site_url)
        mUserName = findViewById(R.id.login_username)
        mPassword = findViewById(R.id.login_password)
        mRemember = findViewById(R.id.login_remember)
        mProgress = findViewById(R.id.login_progress)

        // The site URL is always restored, while the username and password are restored only when
        // remember_status was saved as true.
        mSiteUrl.setText(TKPrefs.getString("login_siteURL", ""))
        if (TKPrefs.getBoolean("remember_status", false)) {
            mUserName.setText(TKPrefs.getString("login_username", ""))
            mPassword.setText(TKPrefs.getString("login_password", ""))
            mRemember.isChecked = true
        }
        // The receiver is registered here and removed only in onDestroy, so sync updates still
        // arrive while the screen is stopped.
        LocalBroadcastManager.getInstance(this).registerReceiver(mSyncReceiver,
            IntentFilter("TKV2_BROADCAST_SYNC_WORK_STATUS"))
        findViewById<Button>(R.id.login_button).setOnClickListener { signIn() }
    }

    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mSyncReceiver)
    }

    private fun signIn() {
        var isValid = true
        // The loop checks all three fields without stopping early, so every empty field shows its
        // error at once.
        for (aField in arrayOf(mSiteUrl, mUserName, mPassword)) {
            if (aField.text.toString().trim().isEmpty()) {
                aField.error = getString(R.string.label_required)
                isValid = false
            }
        }
        if (!isValid) {
            return
        }
        val aUserName = mUserName.text.toString().trim()
        // The password is not trimmed, unlike the username, so surrounding spaces stay part of it.
        val aPassword = mPassword.text.toString()
        // This must come before TKApiClient.getService, which builds its base URL from this
        // preference.
        TKPrefs.putString("login_siteURL", mSiteUrl.text.toString().trim())
        val aBody = JsonObject()
        aBody.addProperty("UserName", aUserName)
        // The server gets the value returned by Crypto().encrypt rather than the typed password.
        aBody.addProperty("Password", Crypto().encrypt(aPassword, "AES_KEY_16_BYTES"))
        mProgress.text = getString(R.string.label_sign_in)
        try {
            TKApiClient.getService().login(aBody, TKHelper.addHeader(this))
                .enqueue(object : Callback<LoginResponse> {
                    override fun onResponse(call: Call<LoginResponse>, response: Response<LoginResponse>) {
                        val aLogin = response.body()
                        // Success needs an HTTP 2xx status, a parsed body and statusCode equal to
                        // STATUS_CODE_SUCCESS. Anything else shows the server's message, or the
                        // generic login-failed text when there is no body.
                        if (response.isSuccessful && aLogin != null && aLogin.statusCode == CommonValues.STATUS_CODE_SUCCESS) {
                            TKPrefs.putString("token", aLogin.accessToken.orEmpty())
                            TKPrefs.putString("User_object", Gson().toJson(aLogin.userInfo))
                            TKPrefs.putString("Login_object", Gson().toJson(aLogin.logins))
                            TKPrefs.putString("login_username", aUserName)
                            TKPrefs.putString("login_password", aPassword)
                            // The credentials are saved whatever the checkbox says, but onCreate
                            // reads them back only when this flag is true.
                            TKPrefs.putBoolean("remember_status", mRemember.isChecked)
                            startFirstSync()
                        } else {
                            mProgress.text = ""
                            mTKHelper.showAlert(this@TKLoginScreen, aLogin?.message ?: getString(R.string.label_login_failed))
                        }
                    }

                    // Reached on transport errors such as no connection or a timeout, not on HTTP
                    // error statuses.
                    override fun onFailure(call: Call<LoginResponse>, t: Throwable) {
                        mProgress.text = ""
                        mTKHelper.showAlert(this@TKLoginScreen, getString(R.string.check_network))
                    }
                })
        } catch (e: Exception) {
            // Catches errors thrown while building the call. For example, a site URL without a
            // scheme makes Retrofit's baseUrl throw IllegalArgumentException.
            e.printStackTrace()
            mProgress.text = ""
            mTKHelper.showAlert(this, getString(R.string.label_login_failed))
        }
    }

    /**
     * Queues the first sync, which runs even though the user is not logged in yet.
     */
    private fun startFirstSync() {
        val aData = Data.Builder()
            .putBoolean("isFirstSync", true)
            .putString("syncType", "M")
            .build()
        // A one-time request with no constraints. The screen learns its progress and outcome only
        // from the status broadcast that mSyncReceiver listens for.
        WorkManager.getInstance(this).enqueue(OneTimeWorkRequest.Builder(SyncWorker::class.java).setInputData(aData).build())
    }
}
