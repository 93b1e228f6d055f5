/*
 * Builds the POST request for a main product's details on JsonObjectUTF8. The caller supplies the
 * method, URL, body and both listeners, which go to the superclass, plus the detail JSON. When
 * Volley sends the request it calls getHeaders, and the detail JSON travels in the data header.
 * Responses reach the listener and errorListener that were passed in, so this class only shapes
 * the outgoing headers.
 */
package com.talvazo.rosetta.fragments

import android.app.ProgressDialog
import com.android.volley.AuthFailureError
import com.android.volley.Response
import com.talvazo.rosetta.adapters.AdapterSubProductList
import com.talvazo.rosetta.volley.JsonObjectUTF8
import org.json.JSONObject

/**
 * Request for main product details. The JSON in mainProductDetailJson travels as the "data"
 * header, while requestBody is passed on to JsonObjectUTF8 unchanged.
 */
class CallMainProductDetailServiceRequest(private val mainFragment: RetailerProductListFragment,
                                                                                                      private val mainProductDetailJson: String,
                                                                                                      private val serviceUrl: String,
                                                                                                      private val adapterSubProductList: AdapterSubProductList,
                                                                                                      private val dialog: ProgressDialog?,
                                                                                                      method: Int, url: String,
                                                                                                      requestBody: String, listener: Response.Listener<JSONObject?>,
                                                                                                      errorListener: Response.ErrorListener) : JsonObjectUTF8(method, url, requestBody, listener, errorListener) {
    /**
     * Volley asks for headers when sending. A new map is built on each call, so nothing carries
     * over between calls.
     */
    @Throws(AuthFailureError::class)
    override fun getHeaders(): MutableMap<String, String> {
        val params: MutableMap<String, String> = HashMap()
        params["Content-Type"] = "application/json; charset=utf-8"
        // The declared Content-Length is always "0", whatever requestBody holds.
        params["Content-Length"] = "0"
        // The whole payload goes in a header value, so it must be text that a header can carry.
        params["data"] = mainProductDetailJson
        // Because super.getHeaders is never called, these three entries are the only headers this
        // request supplies.
        return params
    }
}
