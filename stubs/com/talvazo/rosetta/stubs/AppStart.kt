/*
 * The app's start on this machine: starts the stand-in web service, launches the launcher activity
 * under Robolectric as Android would, follows it to the screen it leads to, and saves that screen
 * as target/screen.png. Run it with the README's start command.
 */
package com.talvazo.rosetta.stubs

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import com.talvazo.rosetta.common.CommonAPI
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    @Test
    fun start() {
        val service = StandInService().start(Integer.getInteger("rosetta.port", 0))
        CommonAPI.setBaseUrl(service.baseUrl)
        println("Stand-in web service at ${service.baseUrl}")
        val app = RuntimeEnvironment.getApplication()
        // Both permissions are granted up front, so no request dialog appears as it would on
        // Android.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)

        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
        var activity: Activity? = null
        while (intent != null) {
            val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
            activity = Robolectric.buildActivity(cls, intent).setup().get()
            println("Showing ${cls.simpleName}")
            intent = run(activity)
        }
        val view = activity!!.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File("target/screen.png").absoluteFile
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen saved to $file")
        service.stop()
    }

    /** Runs the app for up to five seconds; returns the next activity it starts, if any. */
    private fun run(activity: Activity): Intent? {
        // Unlike Android, each screen gets only five seconds of main-looper time to start another
        // before it is kept as the last.
        val end = System.currentTimeMillis() + 5000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            shadowOf(activity).nextStartedActivity?.let { return it }
            Thread.sleep(10)
        }
        return null
    }
}
