/*
 * Base for Robolectric tests. Before each test it stops the previous Volley queue, resets the
 * shared StandInService and points CommonAPI at it. Tests then poll with idleUntil while answers
 * arrive on network threads.
 */
package com.talvazo.rosetta

import android.Manifest
import android.os.Looper
import com.android.volley.RequestQueue
import com.talvazo.rosetta.activities.NoInternetActivity
import com.talvazo.rosetta.common.CommonAPI
import com.talvazo.rosetta.stubs.StandInService
import com.talvazo.rosetta.volley.VolleySingleton
import org.junit.Assert.assertTrue
import org.junit.Before
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Tests run the app against the stand-in web service, started once on a free port of this machine. */
abstract class AppTest {
    companion object {
        /**
         * by lazy starts the service once, on first use, and every subclass shares it.
         */
        val service: StandInService by lazy { StandInService().start() }
    }

    @Before
    fun startFromSeed() {
        // Runs first, so the last test's queued requests never reach the service after its reset.
        dropOldRequests()
        service.reset()
        CommonAPI.setBaseUrl(service.baseUrl)
        NoInternetActivity.isFromSplash = false
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
    }

    /** The previous test's screens may still await answers: its request queue goes, so they never arrive. */
    private fun dropOldRequests() {
        // Reflection reads the private fields; these names must match VolleySingleton's
        // declarations.
        val instance = VolleySingleton::class.java.getDeclaredField("instance").apply { isAccessible = true }
        (instance.get(null) as VolleySingleton?)?.let { old ->
            val queue = VolleySingleton::class.java.getDeclaredField("requestQueue").apply { isAccessible = true }.get(old) as RequestQueue
            queue.cancelAll { true }
            queue.stop()
        }
        instance.set(null, null)
    }

    /** Runs the main looper, with its clock, until done holds; answers come in on other threads. */
    fun idleUntil(seconds: Long = 10, done: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000
        while (!done()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            // Each round runs 20 ms of main-looper time, then sleeps 10 ms for network threads to
            // post answers.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(10)
        }
    }
}
