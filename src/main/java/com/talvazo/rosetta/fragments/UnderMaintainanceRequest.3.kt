package com.talvazo.rosetta.fragments

import com.android.volley.Response
import com.talvazo.rosetta.common.CommonAPI
import com.talvazo.rosetta.volley.JsonObjectUTF8

import org.json.JSONObject

class UnderMaintainanceRequest(var fragment: StockProductListFragment,
                               var url: String,
                               method: Int, url1: String, jsonRequest: String,
                               listener: Response.Listener<JSONObject?>?, errorListener: Response.ErrorListener?)
        : JsonObjectUTF8(method, url1, jsonRequest, listener, errorListener) {

    /**
     * Unlike the other requests, the "data" header comes from CommonAPI.createUniqueKeyJson() on
     * every getHeaders call, not from a constructor value.
     */
    override fun getHeaders(): MutableMap<String, String>? {
        val params: MutableMap<String, String?> = HashMap()
        params["Content-Type"] = "application/json; charset=utf-8"
        params["Content-Length"] = "0"
        params["data"] = CommonAPI.createUniqueKeyJson()
        return params as MutableMap<String, String>
    }

}
