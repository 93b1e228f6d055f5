/*
 * Covers the start-up path. SplashActivity shows the version, asks for permissions and checks
 * connectivity and the app version with the service. It then starts MainActivity or
 * NoInternetActivity, or shows an update dialog, and MainActivity may in turn start
 * ServiceUnderMaintainance. The last test checks that the software configuration answer sets the
 * decimal places used by CommonAPI and CommonMethods. Activities started by the code under test
 * are only recorded by Robolectric, so they are read through nextStarted.
 */
package com.talvazo.rosetta.activities

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.talvazo.rosetta.AppTest
import com.talvazo.rosetta.R
import com.talvazo.rosetta.common.CommonAPI
import com.talvazo.rosetta.common.CommonMethods
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class StartTest : AppTest() {

    private fun launchSplash() = Robolectric.buildActivity(SplashActivity::class.java).setup().get()

    /**
     * nextStartedActivity removes the intent from Robolectric's queue, so the first non-null one
     * is cached in seen. Later calls return it again, which lets a wait poll and the assertion
     * read the same intent.
     */
    private fun nextStarted(activity: android.app.Activity): () -> Intent? {
        var seen: Intent? = null
        return { seen ?: shadowOf(activity).nextStartedActivity.also { seen = it } }
    }

    @Test
    fun launchShowsVersionAndOpensMainWhenVersionMatches() {
        val splash = launchSplash()
        assertEquals("Version : 1.0", splash.findViewById<TextView>(R.id.tvAppVersionActSplash).text.toString())
        val next = nextStarted(splash)
        idleUntil { next() != null }
        assertEquals(MainActivity::class.java.name, next()!!.component!!.className)
        // The software configuration request must have been sent on the way to MainActivity.
        assertTrue(service.received.contains("App_SoftwareConfiguration"))
    }

    @Test
    fun deniedPermissionClosesSplash() {
        val app = RuntimeEnvironment.getApplication()
        // Denying both permissions makes the splash request them in this order.
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
        val splash = launchSplash()
        val asked = shadowOf(splash).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA), asked.requestedPermissions.toList())
        // Answering one granted and one denied finishes the splash, so a single denial is enough
        // to close it.
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED))
        assertTrue(splash.isFinishing)
    }

    @Test
    fun otherVersionShowsUpdateDialogWhoseCancelCloses() {
        // Setting another version for this package's key makes the splash show an AlertDialog. Its
        // negative button finishes the splash without starting any activity.
        service.db.getJSONObject("AppVersions").put("com.talvazo.rosetta", "2.0")
        val splash = launchSplash()
        idleUntil { service.received.isNotEmpty() && ShadowDialog.getLatestDialog() is AlertDialog }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        idleUntil { splash.isFinishing }
        assertEquals(null, shadowOf(splash).nextStartedActivity)
    }

    @Test
    fun serviceErrorStillOpensMain() {
        // Points requests at an address where they fail; the splash must still move on to
        // MainActivity.
        CommonAPI.setBaseUrl("http://127.0.0.1:1/")
        val splash = launchSplash()
        val next = nextStarted(splash)
        idleUntil { next() != null }
        assertEquals(MainActivity::class.java.name, next()!!.component!!.className)

        // So does an answer with a code of its own
        CommonAPI.setBaseUrl(service.baseUrl)
        // With the base URL restored the request reaches the service, but removing AppVersions
        // changes its answer.
        service.db.remove("AppVersions")
        val again = nextStarted(launchSplash())
        idleUntil { again() != null }
        assertEquals(MainActivity::class.java.name, again()!!.component!!.className)
    }

    @Test
    fun offlineOpensNoInternetWhoseRetryLeadsOnToMain() {
        val app = RuntimeEnvironment.getApplication()
        val connectivity = shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        // Keeps the current active network so it can be restored later. Setting null makes the
        // splash see no connection.
        val network = (app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
        connectivity.setActiveNetworkInfo(null)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup()
        val next = nextStarted(splash.get())
        idleUntil { next() != null }
        assertEquals(NoInternetActivity::class.java.name, next()!!.component!!.className)

        // Builds NoInternetActivity from the intent the splash started. A retry while still
        // offline closes its dialog and keeps the screen open.
        val noInternet = Robolectric.buildActivity(NoInternetActivity::class.java, next()).setup().get()
        noInternet.findViewById<TextView>(R.id.tvRetryActNoInt).performClick()
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == false }
        assertTrue(!noInternet.isFinishing)

        // Once the network is back, retry finishes the screen, and pausing and resuming the splash
        // then lets it start MainActivity.
        connectivity.setActiveNetworkInfo(network)
        noInternet.findViewById<TextView>(R.id.tvRetryActNoInt).performClick()
        idleUntil { noInternet.isFinishing }
        splash.pause().resume()
        assertEquals(MainActivity::class.java.name, shadowOf(splash.get()).nextStartedActivity.component!!.className)
        // A later launch in the same process checks the version again before it moves on
        assertFalse(launchSplash().isFinishing)
    }

    @Test
    fun mainOpensMaintenanceScreenWhenServiceIsDown() {
        // With Maintenance set to "0", MainActivity sends the user to ServiceUnderMaintainance.
        service.db.put("Maintenance", "0")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val next = nextStarted(main)
        idleUntil { next() != null }
        assertEquals(ServiceUnderMaintainance::class.java.name, next()!!.component!!.className)
    }

    @Test
    fun softwareConfigurationSetsTheDecimals() {
        // Decimal places arrive as strings: 1 for metal weight, 3 for diamond weight and 2 for
        // amounts.
        service.db.put("SoftwareConfiguration", org.json.JSONObject()
            .put("DecimalForMetalWt", "1").put("DecimalForDiamondWt", "3").put("DecimalForAmt", "2"))
        CommonAPI.callAppSetSoftwareConfiguration(RuntimeEnvironment.getApplication())
        // The answer is applied asynchronously, so the test waits for decimalForMetalWt before
        // rounding anything.
        idleUntil { CommonAPI.decimalForMetalWt == "1" }
        // With one metal decimal 1.26 rounds to 1.3, with three stone decimals 2.0 formats as
        // 2.000, and an empty rounding string still yields 12.35 at two places.
        assertEquals(1.3, CommonMethods.commonRoundValues(CommonMethods.strMetalRounded, 1.26), 0.0)
        assertEquals("2.000", CommonAPI.SetDecimalValueForStone(2.0))
        assertEquals("12.35", String.format("%.2f", CommonMethods.commonRoundValues("", 12.345)))
    }
}
