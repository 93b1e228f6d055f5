/*
 * Volley JSON request for the popup advertisement that goes through JsonObjectUTF8 with the given
 * method, URL and body. It adds a fixed set of headers.
 */
package com.talvazo.rosetta.activities

import com.android.volley.AuthFailureError
import com.android.volley.Response
import com.talvazo.rosetta.common.CommonAPI
import com.talvazo.rosetta.volley.JsonObjectUTF8
import org.json.JSONObject

class PopupAdvertiseRequest(
    private val activity: MainActivity,
    private val serviceUrl: String,
    method: Int,
    url: String?,
    jsonRequest: String?,
    listener: Response.Listener<JSONObject?>?,
    errorListener: Response.ErrorListener?
) : JsonObjectUTF8(
    method, url, jsonRequest, listener,
    errorListener
) {
    /**
     * A fresh header map is built every time Volley asks for headers, so each send gets its own
     * copy.
     */
    @Throws(AuthFailureError::class)
    override fun getHeaders(): Map<String, String> {
        val params: MutableMap<String, String> =
            HashMap()
        params["Content-Type"] =
            "application/json; charset=utf-8"
        params["Content-Length"] =
            "0"
        // CommonAPI.createUniqueKeyJson() is called anew on each read of the headers, not once per
        // request object.
        params["data"] =
            CommonAPI.createUniqueKeyJson()
        return params
    }

}
