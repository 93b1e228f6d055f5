/*
 * Defines the product-list request for retailers and its error listener. The request passes its
 * method, URL, body and listeners on to JsonObjectUTF8 and builds its own headers from jsonData.
 * The error listener is one object shared by every such request.
 */
package com.talvazo.rosetta.fragments

import android.app.ProgressDialog

import com.android.volley.AuthFailureError
import com.android.volley.Response
import com.android.volley.VolleyError
import com.talvazo.rosetta.common.CommonAPI
import com.talvazo.rosetta.volley.JsonObjectUTF8

import org.json.JSONObject

/**
 * Builds its headers the same way as ProductListRequest. tabPos is kept with the request.
 */
internal class RetailerProductListRequest
    (
    private val fragment: RetailerProductListFragment, private val jsonData: String,
    // URL For Web Service Call
    private val url: String,
    private val dialog: ProgressDialog,
    private val tabPos: Int, method: Int, requestUrl: String?,
    requestBody: String?,
    listener: Response.Listener<JSONObject?>?,
    errorListener: Response.ErrorListener?
) : JsonObjectUTF8(method, requestUrl, requestBody, listener, errorListener) {
    // Passing some request headers
    @Throws(AuthFailureError::class)
    override fun getHeaders(): Map<String, String> {
        // Uses the shared CommonAPI header builder with jsonData and an empty second argument.
        return CommonAPI.getHeaders(jsonData, "")
    }
}

/**
 * There is one shared instance. It holds no dialog and only prints the error.
 */
internal object RetailerProductListErrorListener : Response.ErrorListener {
    /**
     * Only prints the Volley error. No message, retry or dialog change follows.
     */
    override fun onErrorResponse(e: VolleyError) {
        e.printStackTrace()
    }
}
