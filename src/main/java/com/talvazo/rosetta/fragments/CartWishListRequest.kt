/*
 * Builds a Volley JSON request for cart or wish-list calls whose payload travels in a header
 * instead of the request body. The constructor hands method, URL, body and listeners to
 * JsonObjectUTF8, and getHeaders is the only method that reads the stored cart JSON.
 */
package com.talvazo.rosetta.fragments

import android.app.ProgressDialog
import android.view.View
import androidx.fragment.app.Fragment

import com.android.volley.AuthFailureError
import com.android.volley.Response
import com.talvazo.rosetta.volley.JsonObjectUTF8

import java.util.HashMap

import org.json.JSONObject

class CartWishListRequest
    (
    private val fragment: Fragment?, private val cartWishListJson: String,
    // URL For Web Service Call
    private val url: Any?, private val dialog: ProgressDialog?,
    // at what purpose it was used...
    private val serviceType: String?, private val view: View?, private val position: Int, method: Int,
    requestUrl: String?, requestBody: String?,
    listener: Response.Listener<JSONObject?>?,
    errorListener: Response.ErrorListener?
) : JsonObjectUTF8(method, requestUrl, requestBody, listener, errorListener) {
    // Passing some request headers
    @Throws(AuthFailureError::class)
    override fun getHeaders(): Map<String, String> {
        val headers: MutableMap<String, String> =
            HashMap()
        headers["Content-Type"] =
            "application/json; charset=utf-8"
        headers["Content-Length"] = "0"
        // The whole cart JSON string goes into a header named data, exactly as passed to the
        // constructor.
        headers["data"] = cartWishListJson
        return headers
    }
}
