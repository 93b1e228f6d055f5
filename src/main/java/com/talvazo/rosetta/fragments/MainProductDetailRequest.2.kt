package com.talvazo.rosetta.fragments

import android.app.ProgressDialog
import android.view.View

import com.android.volley.AuthFailureError
import com.android.volley.Response
import com.talvazo.rosetta.volley.JsonObjectUTF8

/**
 * Request that sends mainProductDetailJson as the "data" header, replacing the default headers
 * with the three set below.
 */
class MainProductDetailRequest(private val fragment: RetailerProductListFragment, private val mainProductDetailJson: String,
                               private val url: String, private val mPos: Int,
                               private val type: String, private val view: View, private val dialog: ProgressDialog,
                               methodType: Int, url2: String,
                               requestBody: String,
                               listener: Response.Listener<String>,
                               errorListener: Response.ErrorListener
) : JsonObjectUTF8(methodType, url2, requestBody, listener, errorListener) {

    @Throws(AuthFailureError::class)
    override fun getHeaders(): Map<String, String> {
        val headers = HashMap<String, String>()
        headers.put("Content-Type", "application/json; charset=utf-8")
        headers.put("Content-Length", "0")
        // The JSON is sent verbatim as a header value, so it must not contain line breaks.
        headers.put("data", mainProductDetailJson)
        return headers
    }
}
