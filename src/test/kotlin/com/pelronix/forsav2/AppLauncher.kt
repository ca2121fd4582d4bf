package com.pelronix.forsav2

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.pelronix.forsav2.activity.TKSplashScreen
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * Starts the app the way a phone does, under Robolectric: the stand-in server runs on loopback, the
 * launcher activity (the splash) starts, time passes, and the screen the app then shows is printed
 * with its visible texts and written to target/screen.png. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppLauncher {

    @Test
    fun launch() {
        val server = TestSupport.startServer()
        TestSupport.initWorkManager()
        println("Stand-in server: ${server.baseUrl} (sign in as ${TestSupport.USER} / ${TestSupport.PASSWORD})")
        var screen: Activity = Robolectric.buildActivity(TKSplashScreen::class.java).setup().get()
        TestSupport.waitFor(3_000) { false }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        shadowOf(screen).nextStartedActivity?.let { next ->
            @Suppress("UNCHECKED_CAST")
            screen = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
        }
        TestSupport.waitFor(2_000) { false }

        val root = screen.window.decorView
        println("Showing: ${screen.javaClass.simpleName}")
        texts(root).forEach { println("  $it") }
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val png = File("target/screen.png")
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${png.absolutePath}")
        server.stop()
    }

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOfNotNull((view.text.ifEmpty { view.hint })?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
