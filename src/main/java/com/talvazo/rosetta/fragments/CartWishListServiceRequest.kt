/*
 * Defines a Volley JSON request that sends jsonRequest as the body to requestUrl and carries the
 * cart or wish-list JSON under a "data" header. The fragment, dialog, view and position it stores
 * are never read inside this class.
 */
package com.talvazo.rosetta.fragments

import android.app.ProgressDialog
import android.view.View

import com.android.volley.Response
import com.talvazo.rosetta.volley.JsonObjectUTF8

import org.json.JSONObject

/**
 * Volley request for cart or wish-list data. serviceUrl is only kept with the request, which goes
 * to requestUrl.
 */
class CartWishListServiceRequest(var fragment: StockProductListFragment, var cartWishListJson: String, var serviceUrl: String,
                                 var dialog: ProgressDialog,
                                 var view: View,
                                 var position: Int,
                                 method: Int, requestUrl: String, jsonRequest: String,
                                 listener: Response.Listener<JSONObject?>?, errorListener: Response.ErrorListener?)
        : JsonObjectUTF8(method, requestUrl, jsonRequest, listener, errorListener) {

    /**
     * Builds a fresh map on each call; cartWishListJson is a non-null String, so every value is
     * non-null and the unchecked cast to MutableMap<String, String> holds.
     */
    override fun getHeaders(): MutableMap<String, String>? {
        val params: MutableMap<String, String?> = HashMap()
        params["Content-Type"] = "application/json; charset=utf-8"
        params["Content-Length"] = "0"
        params["data"] = cartWishListJson
        return params as MutableMap<String, String>
    }

}
