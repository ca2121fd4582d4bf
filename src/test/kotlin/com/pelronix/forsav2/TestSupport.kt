package com.pelronix.forsav2

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Bundle
import android.os.Looper
import android.provider.Settings
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.work.Configuration
import androidx.work.Data
import androidx.work.WorkManager
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.constraints.trackers.Trackers
import androidx.work.impl.utils.futures.SettableFuture
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.pelronix.forsav2.activity.ForsaMainActivity
import com.pelronix.forsav2.activity.TKSplashScreen
import com.pelronix.forsav2.apiUtils.TKApiClient
import com.pelronix.forsav2.helper.TKHelper
import com.pelronix.forsav2.preference.TKPrefs
import com.pelronix.forsav2.utils.Crypto
import com.pelronix.forsav2.webservice.SyncWorker
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import standin.server.StandInServer
import java.util.UUID
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * What the phone and its start-up do around the app under Robolectric: the stand-in server on a free
 * loopback port, WorkManager's initialisation, the first launch, and waiting on the main looper.
 */
object TestSupport {
    const val USER = "demo"
    const val PASSWORD = "demo123"

    val app: Application get() = RuntimeEnvironment.getApplication()

    /**
     * Starts the stand-in server and points the app's site URL at it; the device gets its id and a
     * validated network, as WorkManager's CONNECTED constraint asks.
     */
    fun startServer(): StandInServer {
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "device-1")
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
        val server = StandInServer().start()
        TKPrefs.putString("login_siteURL", server.baseUrl)
        return server
    }

    /**
     * What WorkManager's start-up provider does on a device, with a background executor; the
     * instance and constraint trackers an earlier test left behind are dropped first.
     */
    fun initWorkManager() {
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
        Trackers::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        WorkManagerImpl.setDelegate(null)
        val executor = Executors.newSingleThreadExecutor()
        // Robolectric leaves applicationInfo.processName unset: name the app's process as the default one
        WorkManager.initialize(app, Configuration.Builder().setExecutor(executor).setTaskExecutor(executor)
            .setDefaultProcessName(app.packageName).build())
    }

    /** Runs the main looper until [condition] holds (or the time is up); returns the condition. */
    fun waitFor(timeoutMs: Long = 15_000, condition: () -> Boolean): Boolean {
        val deadline = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return true
            Thread.sleep(10)
        }
        shadowOf(Looper.getMainLooper()).idle()
        return condition()
    }

    /** The first launch: the splash copies the bundled database, then moves on and finishes. */
    fun installDatabase() {
        val splash = Robolectric.buildActivity(TKSplashScreen::class.java).setup().get()
        waitFor { splash.isFinishing }
    }

    /** Signs in through the server's login call and stores what the login screen stores. */
    fun signIn() {
        val body = JsonObject()
        body.addProperty("UserName", USER)
        body.addProperty("Password", Crypto().encrypt(PASSWORD, "AES_KEY_16_BYTES"))
        val login = TKApiClient.getService().login(body, TKHelper.addHeader(app)).execute().body()!!
        TKPrefs.putString("token", login.accessToken!!)
        TKPrefs.putString("User_object", Gson().toJson(login.userInfo))
        TKPrefs.putString("login_username", USER)
        TKPrefs.putString("login_password", PASSWORD)
    }

    /** Runs SyncWorker.doWork on this thread and returns the broadcasts it sent, in order. */
    fun runSync(isFirstSync: Boolean, syncType: String = "M", isLogOut: Boolean = false): List<Bundle> {
        val bundles = ArrayList<Bundle>()
        val receiver = object : android.content.BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                intent?.getBundleExtra("resultData")?.let { bundles.add(it) }
            }
        }
        val broadcasts = LocalBroadcastManager.getInstance(app)
        broadcasts.registerReceiver(receiver, IntentFilter("TKV2_BROADCAST_SYNC_WORK_STATUS"))
        val input = Data.Builder().putBoolean("isFirstSync", isFirstSync).putString("syncType", syncType)
            .putBoolean("isLogOut", isLogOut).build()
        val direct = Executor { it.run() }
        val params = WorkerParameters(UUID.randomUUID(), input, emptyList(), WorkerParameters.RuntimeExtras(), 0,
            direct, WorkManagerTaskExecutor(direct), WorkerFactory.getDefaultWorkerFactory(),
            { _, _, _ -> SettableFuture.create<Void>().apply { set(null) } },
            { _, _, _ -> SettableFuture.create<Void>().apply { set(null) } })
        SyncWorker(app, params).doWork()
        shadowOf(Looper.getMainLooper()).idle()
        broadcasts.unregisterReceiver(receiver)
        return bundles
    }

    /** The final result bundle of a sync run (the one without isSyncActive). */
    fun result(bundles: List<Bundle>): Bundle = bundles.last { !it.containsKey("isSyncActive") }

    /** A copied database, a signed-in user and a successful first sync. */
    fun loggedInWithFirstSync(): StandInServer {
        val server = startServer()
        installDatabase()
        signIn()
        runSync(isFirstSync = true)
        return server
    }
}

/**
 * A test on the main screen of a signed-in user whose first sync is done, with WorkManager running;
 * the main screens it launches are closed afterwards, as a phone keeps only one.
 */
abstract class SignedInTest {
    protected lateinit var server: StandInServer
    private val launched = ArrayList<ActivityController<ForsaMainActivity>>()

    @Before
    fun signedIn() {
        server = TestSupport.loggedInWithFirstSync()
        TestSupport.initWorkManager()
        shadowOf(TestSupport.app).clearNextStartedActivities()
    }

    @After
    fun closeAll() {
        launched.forEach { it.pause().stop().destroy() }
        server.stop()
    }

    protected fun launchMain(intent: Intent = Intent(TestSupport.app, ForsaMainActivity::class.java)): ForsaMainActivity =
        Robolectric.buildActivity(ForsaMainActivity::class.java, intent).setup().also { launched.add(it) }.get()

    /** The screen shown in the main screen's content container. */
    protected fun screen(main: ForsaMainActivity) = main.supportFragmentManager.findFragmentById(R.id.content_frame)
}
