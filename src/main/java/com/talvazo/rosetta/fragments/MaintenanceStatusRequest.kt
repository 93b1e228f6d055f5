/*
 * Builds a JSON-returning Volley request whose headers are rebuilt each time Volley calls
 * getHeaders: a fixed JSON content type, a zero content length and a data header taken from
 * CommonAPI.createUniqueKeyJson.
 */
package com.talvazo.rosetta.fragments

import com.android.volley.Response
import com.talvazo.rosetta.common.CommonAPI
import com.talvazo.rosetta.volley.JsonObjectUTF8
import org.json.JSONObject

internal class MaintenanceStatusRequest(private val fragment: WishListFragment, private val url: String, method: Int, requestUrl: String,
                                        body: String?, listener: Response.Listener<JSONObject>, errorListener: Response.ErrorListener
) : JsonObjectUTF8(method,requestUrl,body,listener,errorListener) {
    override fun getHeaders(): Map<String, String> {
        val params: MutableMap<String, String?> = HashMap()
        params["Content-Type"] = "application/json; charset=utf-8"
        params["Content-Length"] = "0"
        params["data"] = CommonAPI.createUniqueKeyJson()
        // Values are collected as nullable so the helper's result is stored without a check; the
        // unchecked cast only changes the static type and does nothing at runtime.
        @Suppress("UNCHECKED_CAST")
        return params as Map<String, String>
    }
}
