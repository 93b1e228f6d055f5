package com.talvazo.rosetta.fragments

import com.android.volley.Request
import com.android.volley.Response
import com.talvazo.rosetta.common.CommonAPI
import com.talvazo.rosetta.volley.JsonObjectUTF8
import org.json.JSONObject

/**
 * POST with no body. The JSON request payload travels in the headers built by
 * CommonAPI.getHeaders.
 */
class ProductListRequest(val fragment: SalesPersonStockFragment, val jsonData: String, serviceUrl: String?, listener: Response.Listener<JSONObject>, errorListener: Response.ErrorListener) : JsonObjectUTF8(Request.Method.POST, serviceUrl, null, listener, errorListener) {
    override fun getHeaders(): Map<String, String> {
        return CommonAPI.getHeaders(jsonData, "")
    }
}
