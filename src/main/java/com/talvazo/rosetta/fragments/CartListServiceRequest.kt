package com.talvazo.rosetta.fragments

import android.app.ProgressDialog
import android.view.View

import com.android.volley.Response
import com.talvazo.rosetta.volley.JsonObjectUTF8

import org.json.JSONObject

/**
 * Volley request for the cart list. The fragment, dialog, view and position are only stored here,
 * and url is not kept (Request's own url is requestUrl); sending uses requestUrl, jsonRequest and the listeners.
 */
class CartListServiceRequest(var fragment: StockProductListFragment, var cartWishListJson: String,
                             url: String,
                             var dialog: ProgressDialog,
                             var view: View,
                             var position: Int,
                             method: Int, requestUrl: String, jsonRequest: String,
                             listener: Response.Listener<JSONObject?>?, errorListener: Response.ErrorListener?)
        : JsonObjectUTF8(method, requestUrl, jsonRequest, listener, errorListener) {

    override fun getHeaders(): MutableMap<String, String>? {
        val params: MutableMap<String, String?> = HashMap()
        params["Content-Type"] = "application/json; charset=utf-8"
        params["Content-Length"] = "0"
        // The cart JSON travels in a "data" header, not in the request body.
        params["data"] = cartWishListJson
        // The unchecked cast holds because every value put above is non-null.
        return params as MutableMap<String, String>
    }

}
