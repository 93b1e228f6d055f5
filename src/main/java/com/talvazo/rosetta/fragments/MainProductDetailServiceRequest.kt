/*
 * Defines the Volley JSON request for main product details. It sends jsonRequest as the body to
 * requestUrl and puts mainProductDetailJson in a "data" header.
 */
package com.talvazo.rosetta.fragments

import android.app.ProgressDialog

import com.android.volley.Response
import com.talvazo.rosetta.adapters.AdapterSubProductList
import com.talvazo.rosetta.volley.JsonObjectUTF8

import org.json.JSONObject

/**
 * Only mainProductDetailJson is read in this class; fragment, serviceUrl, adapterSubProductList,
 * dialog and cart are just kept for callers.
 */
class MainProductDetailServiceRequest(var fragment: StockProductListFragment, var mainProductDetailJson: String,
                                      var serviceUrl: String, var adapterSubProductList:AdapterSubProductList,
                                      var dialog: ProgressDialog,
                                      var cart: Boolean,
                                      method: Int, requestUrl: String, jsonRequest: String,
                                      listener: Response.Listener<JSONObject?>?, errorListener: Response.ErrorListener?)
    : JsonObjectUTF8(method, requestUrl, jsonRequest, listener, errorListener) {

    /**
     * Each call builds a new map; every value is a non-null String, so the unchecked cast holds.
     */
    override fun getHeaders(): MutableMap<String, String>? {
        val params: MutableMap<String, String?> = HashMap()
        params["Content-Type"] = "application/json; charset=utf-8"
        params["Content-Length"] = "0"
        params["data"] = mainProductDetailJson
        return params as MutableMap<String, String>
    }

}
