/*
 * Keeps the service base address, the URLs built on it, the service method names and the decimal
 * settings the service reports. The object's init calls setBaseUrl on first access, so every URL
 * field is filled before anything reads it, and a later setBaseUrl rewrites them all together.
 * Requests made here send their JSON in a "data" header from getHeaders with an empty body, and
 * the reply to callAppSetSoftwareConfiguration changes what the SetDecimalValue formatters produce
 * from then on.
 */
package com.talvazo.rosetta.common

import android.content.Context
import com.android.volley.Request
import com.android.volley.Response
import com.talvazo.rosetta.volley.JsonObjectUTF8
import com.talvazo.rosetta.volley.VolleySingleton
import org.json.JSONObject
import java.util.Locale

/**
 * The web service's addresses and the settings read from it. Every address is built on one base,
 * the system property "rosetta.service" (the stand-in on this machine by default).
 */
object CommonAPI {
    @JvmField var serviceUrl = ""
    @JvmField var urlProductImgList = ""
    @JvmField var urlProductDetailImageList = ""
    @JvmField var urlCollectionImgList = ""
    @JvmField var urlNotificationImgUrl = ""
    @JvmField var urlCheckAppVersion = ""
    @JvmField var appPackageName = "com.talvazo.rosetta"

    /** Decimal places ("1".."3") for metal weight, diamond weight and amounts. */
    @JvmField var decimalForMetalWt = "3"
    @JvmField var decimalForDiamondWt = "3"
    @JvmField var decimalForAmt = "2"

    /** Service methods of the home and the drawer. */
    const val methodBannerList = "App_BannerList"
    const val methodHomeList = "App_HomeList"
    const val methodCustomMasterList = "App_CustomMasterList"
    const val methodPopupAdvertise = "App_PopupAdvertise"

    init {
        setBaseUrl(System.getProperty("rosetta.service", "http://127.0.0.1:8765/"))
    }

    fun setBaseUrl(base: String) {
        serviceUrl = base + "Service/"
        urlProductImgList = base + "Images/Product/"
        urlProductDetailImageList = base + "Images/ProductDetail/"
        urlCollectionImgList = base + "Images/Collection/"
        urlNotificationImgUrl = base + "Images/Notification/"
        urlCheckAppVersion = base + "AppVersion/"
    }

    fun getServiceUrl(): String = serviceUrl

    fun getUrlProductDetailImageList(): String = urlProductDetailImageList

    /** Service methods of the cart screen. */
    const val cartList = "App_Get_CartData"
    const val cartBindMaster = "App_CartBindMaster"
    const val cartUpdateItem = "App_Update_CartItem"
    const val cartMoveToWishList = "App_Move_Cart_To_Wishlist"
    const val cartPlaceOrder = "App_PlaceOrder"

    fun createUniqueKeyJson(): String = JSONObject().put("UniqueAppKey", CommonConstants.UniqueAppKey).toString()

    /** The headers of a request whose JSON travels in the "data" header. */
    fun getHeaders(jsonData: String, contentType: String): MutableMap<String, String> {
        val headers = HashMap<String, String>()
        // Both callers here pass "", which selects the JSON content type.
        headers["Content-Type"] = contentType.ifEmpty { "application/json; charset=utf-8" }
        // The payload travels in the "data" header, so the body is declared empty.
        headers["Content-Length"] = "0"
        headers["data"] = jsonData
        return headers
    }

    /**
     * Locale.US keeps "." as the decimal point on any device; with decimalForMetalWt "3", 2.5
     * formats as "2.500".
     */
    fun SetDecimalValueForMetal(value: Double): String = String.format(Locale.US, "%.${decimalForMetalWt}f", value)

    fun SetDecimalValueForStone(value: Double): String = String.format(Locale.US, "%.${decimalForDiamondWt}f", value)

    /** Reads the decimal places the service is set to into decimalForMetalWt, ForDiamondWt and ForAmt. */
    fun callAppSetSoftwareConfiguration(context: Context) {
        val request = object : JsonObjectUTF8(Request.Method.POST, serviceUrl + "App_SoftwareConfiguration", null,
            Response.Listener { response ->
                try {
                    // Any other code keeps the previous settings; the new values are stored
                    // exactly as the service sends them.
                    if (response.getString("ResponseCode") == "111") {
                        val data = response.getJSONObject("ResponseData")
                        decimalForMetalWt = data.getString("DecimalForMetalWt")
                        decimalForDiamondWt = data.getString("DecimalForDiamondWt")
                        decimalForAmt = data.getString("DecimalForAmt")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }, Response.ErrorListener { it.printStackTrace() }) {
            // Inside the request object, getHeaders(createUniqueKeyJson(), "") resolves to
            // CommonAPI's two-argument function, not back to this override.
            override fun getHeaders(): MutableMap<String, String> = getHeaders(createUniqueKeyJson(), "")
        }
        request.retryPolicy = CommonUtilities.defaultRetryPolicy
        VolleySingleton.getInstance(context).addToRequestQueue(request)
    }

    /** Sends the logged-in user's UserId and the stored FCM token (FCMId) to the service. */
    fun updateFcmId(context: Context) {
        val pref = androidx.preference.PreferenceManager.getDefaultSharedPreferences(context)
        // Missing values fall back to UserId 0 and an empty FCMId, and the request is sent anyway.
        val json = JSONObject().put("UniqueAppKey", CommonConstants.UniqueAppKey).put("UserId", pref.getInt("UserId", 0))
            .put("FCMId", pref.getString("FCMId", "")).toString()
        val request = object : JsonObjectUTF8(Request.Method.POST, serviceUrl + "App_UpdateFcmId", null,
            Response.Listener { }, Response.ErrorListener { it.printStackTrace() }) {
            override fun getHeaders(): MutableMap<String, String> = getHeaders(json, "")
        }
        request.retryPolicy = CommonUtilities.defaultRetryPolicy
        VolleySingleton.getInstance(context).addToRequestQueue(request)
    }
}
