package com.talvazo.rosetta.activities

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import com.android.volley.Request
import com.android.volley.Response
import com.talvazo.rosetta.R
import com.talvazo.rosetta.common.CommonAPI
import com.talvazo.rosetta.common.CommonConstants
import com.talvazo.rosetta.common.CommonUtilities
import com.talvazo.rosetta.volley.VolleySingleton
import org.json.JSONObject
// imports: home

// imports: account

// imports: catalogue

// imports: product detail

// imports: cart

// imports: stock

// imports: dashboard

// imports: notification
import com.talvazo.rosetta.common.NavigationType
import com.talvazo.rosetta.fragments.ContactUsFragment
import com.talvazo.rosetta.fragments.NotificationFragment
import com.talvazo.rosetta.pojo.NotificationClass


/**
 * The app's frame: every screen after the splash is a fragment in R.id.frame_container.
 */
class MainActivity : AppCompatActivity() {
    var cartCount = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        checkUnderMaintainance()
    }

    /** Opens ServiceUnderMaintainance when the service says it is under maintenance ("0"). */
    private fun checkUnderMaintainance() {
        val request = UnderMaintainanceRequest(this, CommonAPI.serviceUrl, Request.Method.POST,
            CommonAPI.serviceUrl + "App_CountOnHandData", null,
            Response.Listener { response ->
                try {
                    if (response!!.getString("ResponseCode") == "111" && response.getString("ResponseData") == "0") {
                        startActivity(Intent(this, ServiceUnderMaintainance::class.java))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }, UnderMaintainanceErrorListener)
        request.retryPolicy = CommonUtilities.defaultRetryPolicy
        VolleySingleton.getInstance(this).addToRequestQueue(request)
    }

    /** The user's cart and wish-list counts, for the request the cart count is sent with. */
    fun createCartWishListCountJson(): String {
        val pref = PreferenceManager.getDefaultSharedPreferences(this)
        return JSONObject().put("UniqueAppKey", CommonConstants.UniqueAppKey).put("UserId", pref.getInt("UserId", 0)).toString()
    }

    /** Asks the service for the cart count and shows it; every screen calls this after a cart change. */
    fun loadCartCount(json: String, type: Int) {
        val url = CommonAPI.serviceUrl + "App_CartWishListCount"
        val request = CartCountRequest(this, json, url, type, Request.Method.POST, url, "",
            Response.Listener { response ->
                try {
                    if (response!!.getString("ResponseCode") == "111") {
                        cartCount = response.getJSONObject("ResponseData").getInt("CartCount")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }, CartCountErrorListener)
        request.retryPolicy = CommonUtilities.defaultRetryPolicy
        VolleySingleton.getInstance(this).addToRequestQueue(request)
    }

    /** Shows fragment in the frame under tag, with its arguments, keeping the one before on the back stack. */
    private fun replaceFragment(fragment: Fragment, tag: String, bundle: Bundle? = null) {
        fragment.arguments = bundle
        supportFragmentManager.beginTransaction().replace(R.id.frame_container, fragment, tag).addToBackStack(tag).commit()
    }

    // region home
    // endregion home

    // region account
    // endregion account

    // region catalogue
    // endregion catalogue

    // region product detail
    // endregion product detail

    // region cart
    // endregion cart

    // region stock
    // endregion stock

    // region dashboard
    // endregion dashboard

    // region notification
    fun openNotificationFragment() {
        replaceFragment(NotificationFragment(), CommonConstants.KeyNotificationFragment)
    }

    fun openContactUsFragment() {
        replaceFragment(ContactUsFragment(), CommonConstants.KeyContactUsFragment)
    }

    /** Opens the product list a tapped push message names, with the bundle NotificationFragment builds for a tapped row. */
    fun openFromNotification(notification: NotificationClass) {
        CommonUtilities.preLoadProductListFrag = ArrayList()
        val bundle = Bundle()
        // 0 StyleCode , 1 Collection , 2 Category , 3 Just Launch
        when (notification.notificationType) {
            0 -> if (notification.styleCode!!.length > 0) {
                bundle.putString("SearchText", notification.styleCode)
                bundle.putSerializable("NavigationTypes", NavigationType.styleCode)
            }
            1 -> {
                bundle.putSerializable("NavigationTypes", NavigationType.customCollection)
                bundle.putString("CollectionName", notification.orderCategoryName)
            }
            2 -> {
                bundle.putSerializable("NavigationTypes", NavigationType.category)
                bundle.putString("CategoryName", notification.grpGroupName)
                bundle.putDouble("MaxRange", -1.0)
                bundle.putDouble("MinRange", -1.0)
                bundle.putString("DetailCode", "")
            }
            3 -> bundle.putSerializable("NavigationTypes", NavigationType.justLaunch)
        }
        openProductListFragment(bundle)
    }
    // endregion notification
}
