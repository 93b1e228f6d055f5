/*
 * Sets up the product list call. ProductListRequest takes its headers from CommonAPI.getHeaders
 * with the list JSON, and ProductListErrorListener is one shared listener that only logs failures.
 * The short constructor fills in POST, a null body and no dialog.
 */
package com.talvazo.rosetta.fragments

import android.app.ProgressDialog

import androidx.fragment.app.Fragment
import com.android.volley.AuthFailureError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.talvazo.rosetta.common.CommonAPI
import com.talvazo.rosetta.volley.JsonObjectUTF8

import org.json.JSONObject

internal class ProductListRequest
    (
    private val fragment: Fragment, private val jsonData: String,
    // URL For Web Service Call
    private val url: String,
    private val dialog: ProgressDialog?,
    method: Int, requestUrl: String?, requestBody: String?,
    listener: Response.Listener<JSONObject?>?,
    errorListener: Response.ErrorListener?
) : JsonObjectUTF8(method, requestUrl, requestBody, listener, errorListener) {
    // In this short form, a null serviceUrl becomes an empty url field but stays null as
    // requestUrl. The unchecked cast only widens the listener's type argument to nullable, and
    // generic erasure means it is not checked at runtime.
    @Suppress("UNCHECKED_CAST")
    constructor(fragment: Fragment, jsonData: String, serviceUrl: String?, listener: Response.Listener<JSONObject>, errorListener: Response.ErrorListener) :
        this(fragment, jsonData, serviceUrl ?: "", null, Request.Method.POST, serviceUrl, null, listener as Response.Listener<JSONObject?>, errorListener)

    // Passing some request headers
    @Throws(AuthFailureError::class)
    override fun getHeaders(): Map<String, String> {
        return CommonAPI.getHeaders(jsonData, "")
    }
}

internal object ProductListErrorListener : Response.ErrorListener {
    override fun onErrorResponse(e: VolleyError) {
        // No dialog is closed here, since this listener holds no reference to one.
        e.printStackTrace()
    }
}
