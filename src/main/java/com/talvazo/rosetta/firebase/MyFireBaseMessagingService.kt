/*
 * Handles Firebase Cloud Messaging callbacks. A refreshed token is saved to default shared
 * preferences and reported. Each data message becomes a system notification that opens
 * MainActivity. Title, body, type and image name come from the payload, and routing fields are
 * packed into a NotificationClass extra. The user's notification, vibration and sound preferences
 * are then applied, and an optional picture is downloaded synchronously and shown in big-picture
 * style. Any exception in either callback is printed and dropped, so a bad payload produces no
 * notification.
 */
package com.talvazo.rosetta.firebase

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.StrictMode
import androidx.core.app.NotificationCompat
import androidx.preference.PreferenceManager
import com.talvazo.rosetta.R
import com.talvazo.rosetta.activities.MainActivity
import com.talvazo.rosetta.common.CommonAPI
import com.talvazo.rosetta.pojo.NotificationClass
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import java.net.URL

class MyFireBaseMessagingService : FirebaseMessagingService(){

  private var title = ""
  private var message = ""
  private var NotificationImage = ""
  private var nType = ""
  /**
   * Used both on the builder and for the channel created on Android O and later; the two must
   * match, or the notification has no existing channel to post to there.
   */
  var CHANNEL_ID : String = "my_channel_01"

  override fun onNewToken(token_new: String?) {
    try {
      // A null or empty token is ignored, leaving any previously stored FCMId in place.
      if (token_new!=null && token_new.length>0) {
        val edit_prefs = PreferenceManager.getDefaultSharedPreferences(applicationContext)
        val editor: SharedPreferences.Editor = edit_prefs.edit()

        editor.putString("FCMId", token_new)
        editor.apply()

        CommonAPI.updateFcmId(applicationContext)
      }
    } catch (e : Exception){
      e.printStackTrace()
    }
  }

  override fun onMessageReceived(remoteMessage: RemoteMessage?) {
    try {
      if (remoteMessage!=null) {
        val pref  = PreferenceManager.getDefaultSharedPreferences(applicationContext)
        // Defaults to true, so notifications show until the user turns them off.
        val notification_show = pref.getBoolean("NotificationEnable",true)
        if (notification_show) {
          // All four keys are required: a missing one throws at the !! and the outer catch drops
          // the message.
          title = remoteMessage.data["title"]!!
          message = remoteMessage.data["body"]!!
          nType = remoteMessage.data["NType"]!!
          NotificationImage = remoteMessage.data["NotificationImage"]!!

          var notificationId = 0

          val activityIntent = Intent(applicationContext, MainActivity::class.java)
          activityIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
          activityIntent.putExtra("IsFrom", "IsFromNotification")
          var mNotificationClass = NotificationClass()
          // A non-numeric NType throws here and also aborts the notification.
          mNotificationClass.notificationType = nType.toInt()
          // String templates turn an absent key into the text "null"; only GrpGroupNo falls back
          // to 0 when missing or non-numeric.
          mNotificationClass.styleCode = "${remoteMessage.data["SearchText"]}"
          mNotificationClass.orderCategoryName = "${remoteMessage.data["OrderCategoryName"]}"
          mNotificationClass.grpGroupName = "${remoteMessage.data["GrpGroupName"]}"
          mNotificationClass.orderCategoryId = "${remoteMessage.data["OrderCategoryId"]}"
          mNotificationClass.grpGroupNo = remoteMessage.data["GrpGroupNo"]?.toIntOrNull() ?: 0
          activityIntent.putExtra("NotificationClass", mNotificationClass)

          // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so each new message
          // replaces the extras of the previous one.
          val pendingIntent = PendingIntent.getActivity(
            applicationContext,
            0 /* Request code */, activityIntent,
            PendingIntent.FLAG_UPDATE_CURRENT
          )

          val builder = NotificationCompat.Builder(applicationContext, "")
          builder.setContentTitle(resources.getString(R.string.app_name)) //setting the title
          builder.setContentText("" + title)    //setting content
          builder.setContentIntent(pendingIntent)    //adding intent
          builder.setOngoing(false)    //can be dismissed
          builder.setSmallIcon(R.mipmap.app_icon)
          builder.priority = NotificationCompat.PRIORITY_MAX
          builder.setWhen(System.currentTimeMillis())
          builder.setChannelId(CHANNEL_ID)
          builder.setSubText(message).setAutoCancel(true) //text in subtitle
          val notificationvibrate = pref.getBoolean("VibrateEnable",true)
          if (notificationvibrate) {
            // The pattern is in milliseconds and alternates off and on: wait 100, vibrate 100,
            // wait 200, vibrate 300.
            builder.setVibrate(longArrayOf(100, 100, 200, 300))
          }

          val notificationSound = pref.getBoolean("SoundEnable",true)
          if (notificationSound) {
            // A stored non-empty URI selects a custom sound; otherwise the default notification
            // sound is used.
            var SoundUri = pref.getString("SoundUri","")!!
            if (SoundUri.length >0) {
              builder.setSound(Uri.parse(SoundUri))
            } else {
              builder.setDefaults(NotificationCompat.DEFAULT_SOUND)
            }
          }

          var notificationBitmap: Bitmap? = null
          try {
            // Replaces this thread's StrictMode policy with one that detects every violation but
            // only logs it, before the blocking download below.
            val policy: StrictMode.ThreadPolicy = StrictMode.ThreadPolicy.Builder().detectAll().penaltyLog().build()
            StrictMode.setThreadPolicy(policy)
            // Any failure in building the URL, connecting or decoding is swallowed, and the
            // notification goes out without a picture.
            val url = URL(CommonAPI.urlNotificationImgUrl + NotificationImage)

            notificationBitmap = BitmapFactory.decodeStream(url.openConnection().getInputStream())
            if (notificationBitmap != null) {
              if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                builder.setStyle(NotificationCompat.BigPictureStyle().bigPicture(notificationBitmap))
              }
            }
          }
          catch (eSDK: Exception) {
          }
          val user_id = pref.getInt("UserId",0)
          if (user_id!=0) {
            builder.setContentIntent(pendingIntent)
          }

          val notificationManager = applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
          // The channel is created with high importance before notify; re-creating an existing
          // channel does not change its importance.
          if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            //notification become appear as heading up
            val name: CharSequence = getString(R.string.channel_name)
            val importance = android.app.NotificationManager.IMPORTANCE_HIGH  //Set the importance level
            val notificationChannel = android.app.NotificationChannel(CHANNEL_ID, name, importance)
            notificationManager.createNotificationChannel(notificationChannel)
          }
          notificationManager.notify(notificationId++, builder.build())
        }
      }
    } catch (e : Exception){
      e.printStackTrace()
    }
  }
}
