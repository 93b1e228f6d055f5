/*
 * Volley JSON request for the cart count that goes through JsonObjectUTF8 with the given method,
 * URL and body, and hands the parsed JSONObject to the listener. It changes only the headers sent
 * with the call.
 */
package com.talvazo.rosetta.activities

import com.android.volley.AuthFailureError
import com.android.volley.Response
import com.talvazo.rosetta.volley.JsonObjectUTF8
import org.json.JSONObject

/**
 * Cart count request; unlike the others, its "data" header uses the caller-supplied
 * cartCountJson.
 */
class CartCountRequest(
    private val activity: MainActivity,
    private val cartCountJson: String,
    private val cartUrl: String,
    private val type: Int,
    method: Int,
    url: String, jsonRequest: String,
    listener: Response.Listener<JSONObject?>?,
    errorListener: Response.ErrorListener?
) : JsonObjectUTF8(
    method, url, jsonRequest, listener,
    errorListener
) {
    /**
     * Volley reads the headers when it sends the request. A new map is built on each call, so no
     * header state is shared between requests.
     */
    @Throws(AuthFailureError::class)
    override fun getHeaders(): Map<String, String> {
        val params: MutableMap<String, String> =
            HashMap()
        // Declares the JSON body type with UTF-8, matching the JsonObjectUTF8 base.
        params["Content-Type"] =
            "application/json; charset=utf-8"
        params["Content-Length"] =
            "0"
        params["data"] =
            cartCountJson
        return params
    }

}
