package com.talvazo.rosetta.fragments

import android.app.ProgressDialog
import android.view.View
import com.android.volley.AuthFailureError
import com.android.volley.Response
import com.talvazo.rosetta.volley.JsonObjectUTF8
import org.json.JSONObject
import kotlin.jvm.internal.Ref

/**
 * Request whose headers carry the cart or wishlist JSON under a header named "data", alongside the
 * jsonRequest body handed to the superclass.
 */
class CartWishListRequest(
    private val fragment: RetailerProductListFragment?,
    private val cartWishListJson: String,
    private val urlRef: Ref.ObjectRef<String>,
    private val dialog: ProgressDialog?,
    private val serviceType: String?,
    private val view: View?,
    private val position: Int,
    method: Int,
    url: String?,
    jsonRequest: String?,
    listener: Response.Listener<JSONObject?>?,
    errorListener: Response.ErrorListener?,
) : JsonObjectUTF8(method, url, jsonRequest, listener, errorListener) {

    @Throws(AuthFailureError::class)
    override fun getHeaders(): MutableMap<String, String> {
        val params: MutableMap<String, String> = HashMap()
        params["Content-Type"] = "application/json; charset=utf-8"
        params["Content-Length"] = "0"
        // The payload goes in unchanged, so it must fit in a single header value.
        params["data"] = cartWishListJson
        return params
    }
}
