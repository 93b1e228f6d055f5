package com.talvazo.rosetta.fragments

import com.android.volley.AuthFailureError
import com.android.volley.Response
import com.android.volley.VolleyError
import com.talvazo.rosetta.common.CommonAPI
import com.talvazo.rosetta.volley.JsonObjectUTF8

import java.util.HashMap

import org.json.JSONObject

/**
 * Takes no payload from the caller. The data header is built inside getHeaders.
 */
internal class UnderMaintenanceRequest
    (
    private val fragment: ProductListFragment, // URL For Web Service Call
    private val url: String, method: Int, url2: String?,
    requestBody: String?,
    listener: Response.Listener<JSONObject?>?,
    errorListener: Response.ErrorListener?
) : JsonObjectUTF8(method, url2, requestBody, listener, errorListener) {
    // Passing some request headers
    @Throws(AuthFailureError::class)
    override fun getHeaders(): Map<String, String> {
        val headers: MutableMap<String, String> =
            HashMap()
        headers["Content-Type"] =
            "application/json; charset=utf-8"
        headers["Content-Length"] = "0"
        // createUniqueKeyJson runs on every getHeaders call, so each time the headers are built
        // the value is made again.
        headers["data"] = CommonAPI.createUniqueKeyJson()
        return headers
    }
}

/**
 * There is one shared instance. It only prints the error because this request has no dialog to
 * close.
 */
internal object UnderMaintenanceErrorListener : Response.ErrorListener {
    override fun onErrorResponse(e: VolleyError) {
        e.printStackTrace()
    }
}
