/*
 * Filter-service request on JsonObjectUTF8 whose headers carry the payload. Volley calls
 * getHeaders when sending. Each call returns the JSON content type, a zero Content-Length and
 * dataJson in place of any superclass headers.
 */
package com.talvazo.rosetta.fragments

import android.app.ProgressDialog
import com.android.volley.AuthFailureError
import com.android.volley.Response
import com.talvazo.rosetta.volley.JsonObjectUTF8
import org.json.JSONObject

/**
 * Filter request that sends dataJson in a "data" header, alongside the jsonRequest body given to
 * the superclass.
 */
class CallFilterServiceRequest(
    private val fragment: RetailerProductListFragment?,
    private val dataJson: String,
    private val url: String?,
    private val dialog: ProgressDialog?,
    method: Int,
    requestUrl: String?,
    jsonRequest: String?,
    listener: Response.Listener<JSONObject>?,
    errorListener: Response.ErrorListener?
) : JsonObjectUTF8(method, requestUrl, jsonRequest, listener, errorListener) {

    @Throws(AuthFailureError::class)
    override fun getHeaders(): MutableMap<String, String> {
        // A new map on each call keeps nothing from an earlier send.
        val params: MutableMap<String, String> = HashMap()
        params["Content-Type"] = "application/json; charset=utf-8"
        params["Content-Length"] = "0"
        // The payload is sent unchanged, so it must fit in a single header value.
        params["data"] = dataJson
        return params
    }
}
