/*
 * Drives MainActivity's notification screen and its push-message service under Robolectric, with
 * AppTest's service supplying the rows each screen asks for. The getters at the top are recomputed
 * on every use, so each assertion reads the current preferences and the notifications the shadow
 * NotificationManager holds at that moment. Most tests write a user id with login, then either
 * open the list through openList or deliver a message with push. They wait in idleUntil until the
 * answers reach the screen, then assert on views, preferences, posted notifications or the Bundle
 * the product list was opened with.
 */
package com.talvazo.rosetta.fragments

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.messaging.RemoteMessage
import com.talvazo.rosetta.AppTest
import com.talvazo.rosetta.R
import com.talvazo.rosetta.activities.MainActivity
import com.talvazo.rosetta.common.CommonConstants
import com.talvazo.rosetta.common.NavigationType
import com.talvazo.rosetta.firebase.MyFireBaseMessagingService
import com.talvazo.rosetta.pojo.NotificationClass
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class NotificationTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication()
    private val prefs get() = PreferenceManager.getDefaultSharedPreferences(app)
    private val posted get() = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications

    /**
     * commit writes synchronously, so the user id can be read as soon as the activity or service
     * that needs it starts.
     */
    private fun login(userId: Int) = prefs.edit().putInt("UserId", userId).commit()

    /**
     * executePendingTransactions runs the fragment transaction at once, so the list's views exist
     * when the test looks them up.
     */
    private fun openList(): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.openNotificationFragment()
        main.supportFragmentManager.executePendingTransactions()
        return main
    }

    /** The bundle the product list was opened with. */
    private fun opened(main: MainActivity): Bundle? =
        main.supportFragmentManager.findFragmentByTag(CommonConstants.KeyProductListFragment)?.arguments

    /**
     * The service is created through Robolectric and its onMessageReceived is called directly.
     * Each pair becomes one key of the message's data map, and a key that is left out is simply
     * absent.
     */
    private fun push(vararg data: Pair<String, String>) {
        val fcm = Robolectric.buildService(MyFireBaseMessagingService::class.java).create().get()
        fcm.onMessageReceived(RemoteMessage.Builder("rosetta@fcm").setData(mapOf(*data)).build())
    }

    /**
     * The settings icon shows a dialog, and the root view of its close button is the whole dialog
     * tree, which holds the switches and the tone row.
     */
    private fun openSettings(main: MainActivity): View {
        main.findViewById<View>(R.id.imgSettingsFgNotification).performClick()
        return ShadowDialog.getLatestDialog().findViewById<View>(R.id.imgClosePopupNotificationSettings).rootView
    }

    /**
     * User 2 sees three rows in this order: "Earrings" and "Ring RG1001", then "New arrivals". The
     * wait also needs a holder at position 2, so all three rows are laid out before their titles
     * are read.
     */
    @Test
    fun listShowsTheUsersAndBroadcastNotificationsAndTapOpensTheProductList() {
        login(2)
        val main = openList()
        val rv = main.findViewById<RecyclerView>(R.id.rvNotificationFgNotification)
        idleUntil { rv.adapter?.itemCount == 3 && rv.findViewHolderForAdapterPosition(2) != null }
        val titles = (0..2).map { rv.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.txtTitleClNotification).text.toString() }
        assertEquals(listOf("Earrings", "Ring RG1001", "New arrivals"), titles)
        val row = rv.findViewHolderForAdapterPosition(0)!!.itemView
        // The click is repeated on each pass of the wait until the product list appears, so an
        // early click that opens nothing does not fail the test.
        idleUntil { row.performClick(); opened(main) != null }
        // Tapping the "Earrings" row opens the list by category with ER2001 and ER2002. The codes
        // are sorted before comparing because their order is not asserted.
        assertEquals(NavigationType.category, opened(main)!!.getSerializable("NavigationTypes"))
        assertEquals("Earrings", opened(main)!!.getString("CategoryName"))
        val list = main.supportFragmentManager.findFragmentByTag(CommonConstants.KeyProductListFragment) as RetailerProductListFragment
        idleUntil { list.adapterProductList != null }
        assertEquals(listOf("ER2001", "ER2002"), list.productList.map { it.styleCode }.sorted())
    }

    /**
     * With the Maintenance row removed, the service has no status to answer, and a tap on the
     * first row must still open the list.
     */
    @Test
    fun tapOpensTheProductListWithNoMaintenanceAnswer() {
        service.db.remove("Maintenance")
        login(2)
        val main = openList()
        val rv = main.findViewById<RecyclerView>(R.id.rvNotificationFgNotification)
        idleUntil { rv.findViewHolderForAdapterPosition(0) != null && service.received.contains("App_CountOnHandData") }
        // Thirty idle passes with 10 ms sleeps let answers already on their way reach the main
        // looper. The single click that follows is not retried, unlike in the first test.
        repeat(30) { shadowOf(android.os.Looper.getMainLooper()).idle(); Thread.sleep(10) }
        rv.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        main.supportFragmentManager.executePendingTransactions()
        assertEquals("Earrings", opened(main)?.getString("CategoryName"))
    }

    /**
     * An empty Notifications array must show the no-data text and hide the list.
     */
    @Test
    fun emptyListShowsTheNoDataText() {
        service.db.put("Notifications", JSONArray())
        val main = openList()
        val noData = main.findViewById<View>(R.id.tvNoDataFgNotification)
        idleUntil { noData.visibility == View.VISIBLE }
        assertEquals(View.GONE, main.findViewById<View>(R.id.rvNotificationFgNotification).visibility)
    }

    @Test
    fun settingsSwitchesAndToneAreStored() {
        val main = openList()
        val popup = openSettings(main)
        // Vibration starts on, so one click turns VibrateEnable off. The read below defaults to
        // true, so false there means the value was actually written.
        popup.findViewById<SwitchCompat>(R.id.switchVibratePopUpNotificationSettings).performClick()
        popup.findViewById<View>(R.id.txtNotificationTonePopUpNotificationSettings).performClick()
        val picker = shadowOf(main).nextStartedActivityForResult
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.intent.action)
        val tone = Uri.parse("content://media/internal/audio/media/ChimeOfBells")
        // ShadowMediaPlayer must know a data source before a player can be prepared on it, so the
        // picked tone is registered before the result arrives.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, tone), ShadowMediaPlayer.MediaInfo())
        // receiveResult hands the picker's result back to the activity as if that ringtone had
        // been chosen.
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone))
        assertEquals(false, prefs.getBoolean("VibrateEnable", true))
        assertEquals(tone.toString(), prefs.getString("SoundUri", ""))
        // The stored name is the first ten characters of the URI's last segment: "ChimeOfBells"
        // gives "ChimeOfBel".
        assertEquals("ChimeOfBel", prefs.getString("NotificationTone", ""))

        // Turning sound off writes SoundEnable false and hides the tone row.
        popup.findViewById<SwitchCompat>(R.id.switchSoundPopUpNotificationSettings).performClick()
        assertEquals(false, prefs.getBoolean("SoundEnable", true))
        assertEquals(View.GONE, popup.findViewById<View>(R.id.rlNotificationSoundPopUpNotificationSettings).visibility)
    }

    /**
     * Switching notifications off writes all three flags false. A complete message pushed
     * afterwards then posts nothing.
     */
    @Test
    fun notificationsSwitchedOffPostNothing() {
        val main = openList()
        val popup = openSettings(main)
        popup.findViewById<SwitchCompat>(R.id.switchNotificationPopUpNotificationSettings).performClick()
        assertEquals(listOf(false, false, false), listOf("NotificationEnable", "SoundEnable", "VibrateEnable").map { prefs.getBoolean(it, true) })
        push("title" to "Sale", "body" to "Now on", "NType" to "3", "NotificationImage" to "x.png")
        assertEquals(0, posted.size)
    }

    /**
     * NType "0" with SearchText names a style code. The notification carries "Rosetta" as its
     * title and the push title "Ring" as its text. Its content intent targets MainActivity, and
     * the test passes the intent's NotificationClass extra to openFromNotification itself.
     */
    @Test
    fun pushPostsANotificationWhoseTapOpensTheProductListItNames() {
        login(2)
        push("title" to "Ring", "body" to "Back in stock", "NType" to "0", "NotificationImage" to "r.png", "SearchText" to "RG1001")
        val notification: Notification = posted.single()
        assertEquals("my_channel_01", notification.channelId)
        assertEquals("Rosetta", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Ring", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        val tap = shadowOf(notification.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, tap.component!!.className)
        assertEquals("IsFromNotification", tap.getStringExtra("IsFrom"))
        val main = Robolectric.buildActivity(MainActivity::class.java, tap).setup().get()
        main.openFromNotification(tap.getSerializableExtra("NotificationClass") as NotificationClass)
        main.supportFragmentManager.executePendingTransactions()
        assertEquals(NavigationType.styleCode, opened(main)!!.getSerializable("NavigationTypes"))
        assertEquals("RG1001", opened(main)!!.getString("SearchText"))
    }

    @Test
    fun collectionAndCategoryPushesOpenThatCollectionsAndThatGroupsStyles() {
        login(3)
        fun tapped(vararg data: Pair<String, String>): List<String?> {
            // Each call pushes one message, starts MainActivity from the posted notification's
            // content intent, and returns the sorted style codes of the list that opens. User 3
            // gets ER2002 for the collection and PD3001 and PD3002 for the group.
            push("title" to "New", "body" to "In store", "NotificationImage" to "n.png", *data)
            // posted.single() in the second call expects the second push to replace the first
            // notification, not to add another.
            val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(posted.single().contentIntent).savedIntent).setup().get()
            val list = main.supportFragmentManager.findFragmentByTag(CommonConstants.KeyProductListFragment) as RetailerProductListFragment
            idleUntil { list.adapterProductList != null }
            return list.productList.map { it.styleCode }.sorted()
        }
        assertEquals(listOf("ER2002"), tapped("NType" to "1", "OrderCategoryName" to "Heritage", "OrderCategoryId" to "13"))
        assertEquals(listOf("PD3001", "PD3002"), tapped("NType" to "2", "GrpGroupName" to "Pendants", "GrpGroupNo" to "3"))
    }

    /**
     * A message without NType is dropped, so nothing is posted.
     */
    @Test
    fun messageMissingAKeyPostsNothing() {
        push("title" to "Ring", "body" to "Back in stock", "NotificationImage" to "r.png")
        assertEquals(0, posted.size)
    }

    @Test
    fun newTokenIsStoredAndSentForTheUser() {
        login(2)
        Robolectric.buildService(MyFireBaseMessagingService::class.java).create().get().onNewToken("token-2")
        assertEquals("token-2", prefs.getString("FCMId", ""))
        // The second Users row is read under the service's lock, since the service updates its
        // rows while it handles the token request.
        idleUntil { synchronized(service) { service.db.getJSONArray("Users").getJSONObject(1).getString("FCMId") } == "token-2" }
    }
}
