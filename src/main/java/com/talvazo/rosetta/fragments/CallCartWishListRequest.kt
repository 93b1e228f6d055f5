/*
 * Sends a Volley request through JsonObjectUTF8 with the cart or wish-list JSON carried as a
 * header. The method, request URL, body and both listeners go straight to the superclass.
 */
package com.talvazo.rosetta.fragments

import android.app.ProgressDialog
import com.android.volley.AuthFailureError
import com.android.volley.Response
import com.talvazo.rosetta.volley.JsonObjectUTF8
import org.json.JSONObject

class CallCartWishListRequest(private val fragment: RetailerStyleProductDetailDataFragment, private val cartWishListJson: String, url: String, private val dialog: ProgressDialog, private val serviceType: String, method: Int, requestURL: String, requestBody: String,
                              listener: Response.Listener<JSONObject>,
                              errorListener: Response.ErrorListener) : JsonObjectUTF8(method, requestURL, requestBody, listener, errorListener) {

    @Throws(AuthFailureError::class)
    override fun getHeaders(): Map<String, String> {
        var params: MutableMap<String, String> = HashMap()
        params["Content-Type"] = "application/json; charset=utf-8"
        params["Content-Length"] = "0"
        // The full JSON string is sent as the value of a "data" header, separate from the request
        // body.
        params["data"] = cartWishListJson
        return params
    }
}
