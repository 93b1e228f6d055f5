/*
 * Sends a Volley request through JsonObjectUTF8 with the main product detail JSON carried as a
 * header. The method, request URL, body and listeners go straight to the superclass.
 */
package com.talvazo.rosetta.fragments

import com.android.volley.AuthFailureError
import com.android.volley.Response
import com.talvazo.rosetta.volley.JsonObjectUTF8
import org.json.JSONObject

class CallMainProductDetailRequest(
    private val fragment: RetailerStyleProductDetailDataFragment,
    private val mainProductDetailJson: String,
    url: String,
    method: Int,
    requestURL: String,
    requestBody: String,
    listener: Response.Listener<JSONObject>,
    errorListener: Response.ErrorListener
) :
    JsonObjectUTF8(method, requestURL, requestBody, listener, errorListener) {

    @Throws(AuthFailureError::class)
    override fun getHeaders(): Map<String, String> {
        var params: MutableMap<String, String> = HashMap()
        params["Content-Type"] = "application/json; charset=utf-8"
        params["Content-Length"] = "0"
        // The product detail JSON goes out as the "data" header value, apart from requestBody.
        params["data"] = mainProductDetailJson
        return params
    }
}
