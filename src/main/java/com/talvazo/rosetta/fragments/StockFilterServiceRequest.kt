/*
 * A Volley request through JsonObjectUTF8, which decodes the reply as UTF-8 JSON; the body is the
 * jsonRequest string handed to the superclass.
 */
package com.talvazo.rosetta.fragments

import android.app.ProgressDialog

import com.android.volley.Response
import com.talvazo.rosetta.volley.JsonObjectUTF8

import org.json.JSONObject

/**
 * Volley request for filter options. dataJson is sent as a header, and the url is only
 * stored.
 */
class StockFilterServiceRequest(var fragment: StockProductListFragment, var dataJson: String, private var url: String,
                           var dialog: ProgressDialog,
                           method: Int, requestUrl: String, jsonRequest: String,
                           listener: Response.Listener<JSONObject?>?, errorListener: Response.ErrorListener?)
        : JsonObjectUTF8(method, requestUrl, jsonRequest, listener, errorListener) {

    override fun getHeaders(): MutableMap<String, String>? {
        val params: MutableMap<String, String?> = HashMap()
        params["Content-Type"] = "application/json; charset=utf-8"
        params["Content-Length"] = "0"
        // The filter JSON is carried in the "data" header.
        params["data"] = dataJson
        // Every value put here is a non-null String, so the cast matches the declared return type.
        return params as MutableMap<String, String>
    }

}
