package com.talvazo.rosetta.fragments

import com.android.volley.AuthFailureError
import com.android.volley.Response
import com.talvazo.rosetta.common.CommonAPI
import com.talvazo.rosetta.volley.JsonObjectUTF8

class UnderMaintenanceRequest(private val fragment: RetailerProductListFragment,
                            private val url: String,
                            methodType: Int,
                            url2: String,
                            requestBody: String,
                            listener: Response.Listener<String>,
                            errorListener: Response.ErrorListener
) : JsonObjectUTF8(methodType, url2, requestBody, listener, errorListener) {

    @Throws(AuthFailureError::class)
    override fun getHeaders(): Map<String, String> {
        val headers = HashMap<String, String>()
        headers.put("Content-Type", "application/json; charset=utf-8")
        headers.put("Content-Length", "0")
        // The "data" value comes from CommonAPI.createUniqueKeyJson on every read of the headers;
        // unlike the list requests, no caller JSON is passed in.
        headers.put("data", CommonAPI.createUniqueKeyJson())
        return headers
    }
}
