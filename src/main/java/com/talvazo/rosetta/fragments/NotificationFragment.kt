/*
 * Lists the signed-in user's notifications fetched from the server, opens the product list when
 * one is tapped, and hosts a popup for notification preferences. On view creation a background
 * thread clears Glide's disk cache, initViews posts App_ShowNotification with the stored UserId,
 * and underMaintainance posts App_CountOnHandData. Both requests go on the Volley queue and answer
 * independently, so a tap can arrive before MaintainanceStatus is set. The adapter reports taps
 * through onMethodItemTypeCallback, which reads the same notificationList the adapter shows. The
 * popup writes its switches straight to default shared preferences, and the ringtone picker's
 * answer comes back through onActivityResult under request code 1.
 */
package com.talvazo.rosetta.fragments

import android.app.Activity
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.CompoundButton
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.Response
import com.bumptech.glide.Glide
import com.talvazo.rosetta.R
import com.talvazo.rosetta.activities.MainActivity
import com.talvazo.rosetta.activities.NoInternetActivity
import com.talvazo.rosetta.adapters.AdapterNotificationList
import com.talvazo.rosetta.common.CommonAPI
import com.talvazo.rosetta.common.CommonUtilities
import com.talvazo.rosetta.common.NavigationType
import com.talvazo.rosetta.common.NetworkUtil
import com.talvazo.rosetta.custom.CustomProgressDialog
import com.talvazo.rosetta.custom.CustomToast
import com.talvazo.rosetta.interfaces.AdapterItemTypeCallback
import com.talvazo.rosetta.pojo.NotificationClass
import com.talvazo.rosetta.volley.JsonObjectUTF8
import com.talvazo.rosetta.volley.VolleySingleton
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.lang.reflect.Type

import org.json.JSONArray
import org.json.JSONObject

/**
 * Serves as the list adapter's item callback and as the click listener for the settings icon, so
 * both kinds of input arrive at this one instance.
 */
class NotificationFragment : Fragment(), AdapterItemTypeCallback, View.OnClickListener {
    /**
     * Starts empty in initViews and is replaced whole by the parsed server array on code "111";
     * the adapter is built on that same object, so positions from the adapter index straight into
     * it.
     */
    private lateinit var notificationList: ArrayList<NotificationClass>
    private lateinit var rvNotificationList: RecyclerView
    private lateinit var tvNoData: AppCompatTextView
    private lateinit var imgSettings: AppCompatImageView
    /**
     * Assigned only when the settings popup is built; onActivityResult writes the picked tone name
     * into it, and any failure there is caught by that method's try.
     */
    private lateinit var txtNotiTone: AppCompatTextView
    /**
     * Set only when App_CountOnHandData answers with code "111". Until then it is empty, which
     * onMethodItemTypeCallback takes as not under maintenance.
     */
    private var MaintainanceStatus = ""
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(R.layout.fragment_notification, container, false)
        // Glide's disk cache clear runs on its own thread so onCreateView can return the view
        // without waiting; the synchronized block locks on this thread object.
        val thread: Thread = object : Thread() {
            override fun run() {
                synchronized(this) {
                    try {
                        //Set Dis cache clear
                        // Clear the disk cache. This must be called on a background thread.
                        // You won't see this call very often in real apps, because it's typically unnecessary and should be called with caution.
                        Glide.get(requireContext()).clearDiskCache()
                    } catch (e: InterruptedException) {
                        e.printStackTrace()
                    }
                }
            }
        }
        thread.start()
        // initViews queues the notification request before underMaintainance queues the
        // maintenance query, but Volley may deliver their answers in either order.
        initViews(root)
        underMaintainance()
        return root
    }

    /**
     * Posts with a null body; the only request data is the key that CommonAPI.createUniqueKeyJson
     * places in the "data" header. Only code "111" stores ResponseData, so any other code, a parse
     * error or a network failure leaves MaintainanceStatus as it was.
     */
    fun underMaintainance() {
        val SERVICE_URL: String =
            CommonAPI.serviceUrl + "App_CountOnHandData"
        val request: JsonObjectUTF8 =
            object : JsonObjectUTF8(Method.POST, SERVICE_URL, null,
                Response.Listener<JSONObject> { response ->
                    try {
                        // Parse the JSON response
                        val ResponseCode = response.getString("ResponseCode")
                        // Exact, case-sensitive match, unlike callService; for example
                        // {"ResponseCode":"111","ResponseData":"0"} sets the status to "0", after
                        // which every online tap opens NoInternetActivity.
                        if (ResponseCode == "111") {
                            val ResponseData = response.getString("ResponseData")
                            MaintainanceStatus = ResponseData
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }, Response.ErrorListener { error -> error.printStackTrace() }) {

                // Content-Length "0" matches the empty body, since the request carries its data in
                // headers only.
                override fun getHeaders(): MutableMap<String, String> {
                    val params: MutableMap<String, String> = HashMap()
                    params["Content-Type"] = "application/json; charset=utf-8"
                    params["Content-Length"] = "0"
                    params["data"] = CommonAPI.createUniqueKeyJson()
                    return params
                }
            }
        // Uses the app-wide retry policy so timeouts and retries match the other calls.
        request.retryPolicy = CommonUtilities.defaultRetryPolicy
        VolleySingleton.getInstance(requireContext()).addToRequestQueue(request)
    }

    /**
     * Creates the empty list before the request is queued, so rebindNotificationData and item
     * callbacks always find an initialized list even if the response never arrives.
     */
    private fun initViews(view: View) {
        notificationList = ArrayList()
        rvNotificationList = view.findViewById<RecyclerView>(R.id.rvNotificationFgNotification)
        rvNotificationList.setLayoutManager(LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false))
        tvNoData = view.findViewById<AppCompatTextView>(R.id.tvNoDataFgNotification)
        imgSettings = view.findViewById<AppCompatImageView>(R.id.imgSettingsFgNotification)
        imgSettings.setOnClickListener(this)

        //Create Data Param and call service
        val jsonData: String = createJson()
        callService(jsonData)
    }

    /**
     * Builds {"UniqueAppKey":…, "UserId":n}; UserId falls back to 0 when nothing is stored. If a
     * put throws, the JSON built so far is still returned.
     */
    private fun createJson(): String {
        val jsonObject = JSONObject()
        try {
            val sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(requireContext())
            jsonObject.put("UniqueAppKey", "YOUR_UNIQUE_APP_KEY")
            jsonObject.put("UserId", sharedPreferences.getInt("UserId", 0))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return jsonObject.toString()
    }

    /**
     * Shows the progress dialog before queuing and sends jsonData through CommonAPI.getHeaders
     * rather than as a body. Each handled response code dismisses the dialog in its own branch,
     * and parse errors and network errors dismiss it only if it is still showing.
     */
    private fun callService(jsonData: String) {
        val SERVICE_URL: String =
            CommonAPI.serviceUrl + "App_ShowNotification"
        val pDialog: ProgressDialog = CustomProgressDialog.progressDialogShow(requireContext())
        val request: JsonObjectUTF8 =
            object : JsonObjectUTF8(Method.POST, SERVICE_URL, null,
                Response.Listener<JSONObject> { response ->
                    try {
                        // Parse the JSON response
                        val ResponseCode = response.getString("ResponseCode")
                        // Codes are compared ignoring case, so "111" is the only success form, but
                        // a code in any letter case matches its branch.
                        if (ResponseCode.equals("111", ignoreCase = true)) {
                            val ResponseData: JSONArray =
                                response.getJSONArray("ResponseData")
                            // The TypeToken keeps the generic element type that erasure would
                            // drop, so Gson builds NotificationClass items instead of plain maps.
                            val notificationListType: Type =
                                object : TypeToken<ArrayList<NotificationClass?>?>() {}.getType()

                            val gson = Gson()
                            // Replaces the field rather than filling the old list, and the new
                            // adapter below is built on this object, so both refer to the same
                            // items.
                            notificationList = gson.fromJson(
                                ResponseData.toString(),
                                notificationListType
                            ) as ArrayList<NotificationClass>
                            val adapterNotificationList =
                                AdapterNotificationList(
                                    requireContext(),
                                    notificationList,
                                    this@NotificationFragment
                                )
                            rvNotificationList.setAdapter(adapterNotificationList)
                            // Called after the adapter is set so the list becomes visible with its
                            // items already bound; an empty array shows tvNoData instead.
                            rebindNotificationData()
                            pDialog.dismiss()
                        } else if (ResponseCode.equals("222", ignoreCase = true)) {
                            pDialog.dismiss()
                            CustomToast.toast(
                                requireContext(),
                                "Something went wrong please try again!."
                            )
                        } else if (ResponseCode.equals("333", ignoreCase = true)) {
                            pDialog.dismiss()
                            val ResponseData = response.getString("ResponseData")
                            CustomToast.toast(requireContext(), ResponseData)
                            rebindNotificationData()
                        } else if (ResponseCode.equals("000", ignoreCase = true)) {
                            pDialog.dismiss()
                            rebindNotificationData()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // Guarded by isShowing because the exception may come after a branch
                        // already dismissed the dialog.
                        if (pDialog.isShowing()) pDialog.dismiss()
                    }
                }, Response.ErrorListener { error ->
                    error.printStackTrace()
                    if (pDialog.isShowing()) pDialog.dismiss()
                }) {

                // Every call to getHeaders rebuilds the headers from the same captured jsonData,
                // so a retry sends the same UserId.
                override fun getHeaders(): MutableMap<String, String> {
                    return CommonAPI.getHeaders(jsonData, "")
                }
            }
        //Set Session Timeout
        request.retryPolicy = CommonUtilities.defaultRetryPolicy
        VolleySingleton.getInstance(requireContext()).addToRequestQueue(request)
    }

    /**
     * Chooses between the list and the empty text by size: 0 items hides the RecyclerView and
     * shows tvNoData, while 3 items does the reverse.
     */
    private fun rebindNotificationData() {
        if (notificationList.size > 0) {
            rvNotificationList.setVisibility(View.VISIBLE)
            tvNoData.setVisibility(View.GONE)
        } else {
            rvNotificationList.setVisibility(View.GONE)
            tvNoData.setVisibility(View.VISIBLE)
        }
    }

    /**
     * Only the settings icon is registered with this listener, so other ids fall through the when
     * with no effect.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.imgSettingsFgNotification -> openNotificationSettingsPopup()
        }
    }

    /**
     * Does nothing when offline. A stored status of exactly "0" opens NoInternetActivity; any
     * other value, including the empty start value, allows navigation. Any exception, such as a
     * null styleCode hitting the !! or a host that is not MainActivity, is caught and the tap is
     * dropped.
     */
    override fun onMethodItemTypeCallback(mPos: Int, mType: Int) {
        try {
            if (NetworkUtil.getConnectivityStatus(requireContext()) != NetworkUtil.TYPE_NOT_CONNECTED) {
                if (MaintainanceStatus == "0") {
                    startActivity(
                        Intent(
                            requireContext(),
                            NoInternetActivity::class.java
                        )
                    )
                } else {
                    //Create List of Prefetch Images for First Product
                    CommonUtilities.preLoadProductListFrag = ArrayList()
                    // The prefetch list is reset before this check, so a tap with any other type
                    // clears it without navigating.
                    if (mType == 0) {
                        //Get Selected Notification
                        val notificationClass = notificationList[mPos]

                        //Create Navigation BUndle
                        val bundle = Bundle()

                        // 0 StyleCode , 1 Collection , 2 Category , 3 Just Launch
                        when (notificationClass.notificationType) {
                            // A type-0 notification with an empty styleCode puts nothing into the
                            // bundle, and so does an unlisted notificationType;
                            // openProductListFragment is still called with that empty bundle.
                            0 -> if (notificationClass.styleCode!!.length > 0) {
                                bundle.putString("SearchText", notificationClass.styleCode)
                                bundle.putSerializable("NavigationTypes", NavigationType.styleCode)
                                bundle.putString("IsFrom", "Search")
                            }
                            // Collections are identified by orderCategoryName and orderCategoryId,
                            // which arrive as strings and are passed through unchanged.
                            1 -> {
                                bundle.putSerializable(
                                    "NavigationTypes",
                                    NavigationType.customCollection
                                )
                                bundle.putString(
                                    "CollectionName",
                                    notificationClass.orderCategoryName
                                )
                                bundle.putString("IsFrom", "IsFromCollection")
                                bundle.putString("CollectionNo", notificationClass.orderCategoryId)
                            }
                            // Category navigation always passes -1.0 for both range bounds and an
                            // empty DetailCode; grpGroupNo is turned into a string for CategoryNo.
                            2 -> {
                                bundle.putSerializable("NavigationTypes", NavigationType.category)
                                bundle.putString("CategoryName", notificationClass.grpGroupName)
                                bundle.putDouble("MaxRange", -1.0)
                                bundle.putDouble("MinRange", -1.0)
                                bundle.putString("DetailCode", "")
                                bundle.putString("IsFrom", "IsFromCategory")
                                bundle.putString("CategoryNo", notificationClass.grpGroupNo.toString())
                            }
                            // Just-launched items carry no id, only the navigation type and
                            // source.
                            3 -> {
                                bundle.putSerializable("NavigationTypes", NavigationType.justLaunch)
                                bundle.putString("IsFrom", "JustLaunch")
                            }
                        }

                        //Navigate Product List Fragment
                        (activity as MainActivity).openProductListFragment(bundle)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Builds a titleless, cancelable dialog each time the icon is tapped. Switch states are read
     * from preferences with every flag defaulting to true, and each switch change is written
     * through one shared editor and applied immediately.
     */
    private fun openNotificationSettingsPopup() {
        try {
            //Inflate popup Layout
            val inflater =
                requireContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val view = inflater.inflate(R.layout.popup_notifications_settings, null)

            val dialog = Dialog(requireContext())
            dialog.requestWindowFeature((Window.FEATURE_NO_TITLE))
            dialog.setContentView(view)
            dialog.setCancelable(true)

            //Setup Popup Center
            val window: Window = dialog.window!!
            var wlp: WindowManager.LayoutParams = window.attributes
            wlp.gravity = Gravity.CENTER

            //Init Popup Views
            val switchNotification =
                view.findViewById<SwitchCompat>(R.id.switchNotificationPopUpNotificationSettings)
            val switchSound =
                view.findViewById<SwitchCompat>(R.id.switchSoundPopUpNotificationSettings)
            val switchVibrate =
                view.findViewById<SwitchCompat>(R.id.switchVibratePopUpNotificationSettings)
            // Kept in a field instead of a local because onActivityResult updates it after the
            // picker returns.
            txtNotiTone =
                view.findViewById<AppCompatTextView>(R.id.txtNotificationTonePopUpNotificationSettings)
            val rlNotificationSound =
                view.findViewById<RelativeLayout>(R.id.rlNotificationSoundPopUpNotificationSettings)

            //Set Data if available
            val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity)
            val editor = sharedPreferences.edit()

            //NotificationEnable
            if (sharedPreferences.getBoolean("NotificationEnable", true)) {
                view.findViewById<SwitchCompat>(R.id.switchNotificationPopUpNotificationSettings)
                    .setChecked(true)
            }

            //VibrateEnable
            if (sharedPreferences.getBoolean("VibrateEnable", true)) {
                view.findViewById<SwitchCompat>(R.id.switchVibratePopUpNotificationSettings)
                    .setChecked(true)
            }

            //SoundEnable
            if (sharedPreferences.getBoolean("SoundEnable", true)) {
                // Sound is set both ways because it also controls whether the tone row is shown.
                view.findViewById<SwitchCompat>(R.id.switchSoundPopUpNotificationSettings)
                    .setChecked(true)
                rlNotificationSound.setVisibility(View.VISIBLE)
            } else {
                view.findViewById<SwitchCompat>(R.id.switchSoundPopUpNotificationSettings)
                    .setChecked(false)
                rlNotificationSound.setVisibility(View.GONE)
            }

            //NotificationTone
            txtNotiTone.setText(sharedPreferences.getString("NotificationTone", "Default"))

            // Choose Sound Tone
            txtNotiTone.setOnClickListener { v ->
                val currentTone = Uri.parse(sharedPreferences.getString("SoundUri", ""))
                // Opens the system notification ringtone picker with the saved SoundUri
                // preselected.
                val intent = Intent(RingtoneManager.ACTION_RINGTONE_PICKER)
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION)
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "Select Tone")
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, currentTone)

                // Don't show 'Silent' in the list. Show sounds only.
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false)
                // Request code 1 is the one onActivityResult checks; the result comes back to this
                // fragment, not the activity.
                startActivityForResult(intent, 1)
            }

            //Turn Notifications On / OFF Action Function
            view.findViewById<SwitchCompat>(R.id.switchNotificationPopUpNotificationSettings)
                .setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                    // Turning notifications off also stores false for sound and vibrate and
                    // unchecks those switches, which fires their own listeners and hides the tone
                    // row. Turning notifications back on does not re-enable sound or vibrate.
                    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                        if (isChecked) {
                            switchNotification.setText("Turn off Notification")
                            editor.putBoolean("NotificationEnable", true)
                        } else {
                            switchNotification.setText("Turn on Notification")
                            editor.putBoolean("NotificationEnable", false)
                            editor.putBoolean("SoundEnable", false)
                            editor.putBoolean("VibrateEnable", false)
                            view.findViewById<SwitchCompat>(R.id.switchSoundPopUpNotificationSettings)
                                .setChecked(false)
                            view.findViewById<SwitchCompat>(R.id.switchVibratePopUpNotificationSettings)
                                .setChecked(false)
                            rlNotificationSound.setVisibility(View.GONE)
                        }
                        // apply() commits asynchronously. The editor is shared with the other
                        // switches, so each apply also commits any edits they left pending.
                        editor.apply()
                    }
                })

            //Turn Sound On / OFF Action Function
            view.findViewById<SwitchCompat>(R.id.switchSoundPopUpNotificationSettings)
                .setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                    // The tone row appears only while sound is on, so the ringtone picker can be
                    // opened only when sound is enabled.
                    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                        if (isChecked) {
                            switchSound.setText("Turn off Sound")
                            rlNotificationSound.setVisibility(View.VISIBLE)
                            editor.putBoolean("SoundEnable", true)
                        } else {
                            switchSound.setText("Turn on Sound")
                            editor.putBoolean("SoundEnable", false)
                            rlNotificationSound.setVisibility(View.GONE)
                        }
                        editor.apply()
                    }
                })

            //Turn Vibrate On / OFF Action Function
            view.findViewById<SwitchCompat>(R.id.switchVibratePopUpNotificationSettings)
                .setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                    // Vibrate only stores its flag and changes its own label; nothing else in the
                    // popup depends on it.
                    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                        if (isChecked) {
                            switchVibrate.setText("Turn off Vibrate")
                            editor.putBoolean("VibrateEnable", true)
                        } else {
                            switchVibrate.setText("Turn on Vibrate")
                            editor.putBoolean("VibrateEnable", false)
                        }
                        editor.apply()
                    }
                })

            // Close popup action
            view.findViewById<AppCompatImageView>(R.id.imgClosePopupNotificationSettings)
                .setOnClickListener(object : View.OnClickListener {
                    // Dismissing only closes the popup; every change has already been applied.
                    override fun onClick(v: View?) {
                        dialog.dismiss()
                    }
                })

            //Finally show Popup
            if (!dialog.isShowing()) dialog.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Acts only on RESULT_OK with request code 1, so a cancelled picker leaves the saved tone
     * unchanged. A null data intent throws at the !! and is caught, and the final apply then has
     * nothing to commit.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        try {
            val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
            val editor = sharedPreferences.edit()
            if (resultCode == Activity.RESULT_OK) {
                if (requestCode == 1) {
                    val uri = data!!.getParcelableExtra<Uri>(RingtoneManager.EXTRA_RINGTONE_PICKED_URI)
                    // The picked URI is stored as a string so the picker can preselect it next
                    // time via Uri.parse.
                    if (uri != null && uri.toString().length != 0) {
                        val ringtone = RingtoneManager.getRingtone(context, uri)
                        var toneName = ringtone.getTitle(context)
                        // The title is cut to 10 characters before it is both shown and saved; for
                        // example an 18-character title "Notification Chime" becomes "Notificati".
                        if (toneName.length > 10) toneName = toneName.substring(0, 10)
                        txtNotiTone.text = (toneName)

                        // Save the picked tone name and uri in app settings
                        editor.putString("NotificationTone", toneName)
                        editor.putString("SoundUri", uri.toString())
                    }
                }
            }
            editor.apply()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
