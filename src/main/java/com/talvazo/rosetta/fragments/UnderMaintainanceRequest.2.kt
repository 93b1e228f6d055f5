package com.talvazo.rosetta.fragments

import com.android.volley.Request
import com.android.volley.Response
import com.talvazo.rosetta.common.CommonAPI
import com.talvazo.rosetta.volley.JsonObjectUTF8
import org.json.JSONObject

/**
 * POST with an empty body, so Content-Length is 0. The request key JSON goes in the data header.
 */
class UnderMaintainanceRequest(val fragment: SalesPersonStockFragment, serviceUrl: String?, listener: Response.Listener<JSONObject>, errorListener: Response.ErrorListener) : JsonObjectUTF8(Request.Method.POST, serviceUrl, null, listener, errorListener) {
    override fun getHeaders(): Map<String, String> {
        val headers = HashMap<String, String>()
        headers["Content-Type"] = "application/json; charset=utf-8"
        headers["Content-Length"] = "0"
        headers["data"] = CommonAPI.createUniqueKeyJson()
        return headers
    }
}
