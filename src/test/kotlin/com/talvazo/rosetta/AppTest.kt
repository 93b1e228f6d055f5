package com.talvazo.rosetta

import android.Manifest
import android.os.Looper
import com.talvazo.rosetta.activities.NoInternetActivity
import com.talvazo.rosetta.common.CommonAPI
import com.talvazo.rosetta.stubs.StandInService
import org.junit.Assert.assertTrue
import org.junit.Before
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Tests run the app against the stand-in web service, started once on a free port of this machine. */
abstract class AppTest {
    companion object {
        val service: StandInService by lazy { StandInService().start() }
    }

    @Before
    fun startFromSeed() {
        service.reset()
        CommonAPI.setBaseUrl(service.baseUrl)
        NoInternetActivity.isFromSplash = false
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
    }

    /** Runs the main looper, with its clock, until done holds; answers come in on other threads. */
    fun idleUntil(seconds: Long = 10, done: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000
        while (!done()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(10)
        }
    }
}
