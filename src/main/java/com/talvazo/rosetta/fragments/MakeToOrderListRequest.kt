/*
 * Volley JSON request that passes method, URL, body and both callbacks straight to JsonObjectUTF8
 * and overrides only the headers it sends.
 */
package com.talvazo.rosetta.fragments

import com.android.volley.AuthFailureError
import com.android.volley.Response
import org.json.JSONObject
import com.talvazo.rosetta.common.CommonAPI
import com.talvazo.rosetta.volley.JsonObjectUTF8

class MakeToOrderListRequest(private val fragment: RetailerProductListFragment,
                             private val jsonData: String,
                             private val url: String,
                             methodType: Int,
                             requestUrl: String,
                             requestBody: String,
                             listener: Response.Listener<JSONObject>,
                             errorListener: Response.ErrorListener
) : JsonObjectUTF8(methodType, requestUrl, requestBody, listener, errorListener) {

    /**
     * Volley calls this while building the HTTP request, and the headers come from
     * CommonAPI.getHeaders using jsonData, so they depend only on the jsonData given at
     * construction.
     */
    @Throws(AuthFailureError::class)
    override fun getHeaders(): Map<String, String> {
        return CommonAPI.getHeaders(jsonData,"")
    }
}
