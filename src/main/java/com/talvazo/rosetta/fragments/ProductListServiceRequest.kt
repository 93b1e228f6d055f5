/*
 * Defines the Volley JSON request for the product list, sending jsonRequest to requestUrl with
 * headers built entirely by CommonAPI.getHeaders from jsonData. The fragment and serviceUrl are
 * only stored.
 */
package com.talvazo.rosetta.fragments

import com.android.volley.Response
import com.talvazo.rosetta.common.CommonAPI
import com.talvazo.rosetta.volley.JsonObjectUTF8

import org.json.JSONObject

class ProductListServiceRequest(
    var fragment: StockProductListFragment, var jsonData: String, var serviceUrl: String,
    method: Int, requestUrl: String, jsonRequest: String,
    listener: Response.Listener<JSONObject?>?, errorListener: Response.ErrorListener?
)
    : JsonObjectUTF8(method, requestUrl, jsonRequest, listener, errorListener) {

    override fun getHeaders(): MutableMap<String, String>? {
        return CommonAPI.getHeaders(jsonData, "")
    }


}
