package com.talvazo.rosetta.fragments

import android.app.ProgressDialog

import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.AuthFailureError
import com.android.volley.Response
import com.android.volley.VolleyError
import com.talvazo.rosetta.pojo.SubProductClass
import com.talvazo.rosetta.volley.JsonObjectUTF8
import com.google.gson.reflect.TypeToken

import java.util.HashMap

import org.json.JSONObject

/**
 * Requests a product's detail with mainProductDetailJson in the data header.
 * rvSubProductsClDiaSubProd may be null, so any use of it needs a null check.
 */
class MainProductDetailRequest
    (
    private val fragment: Fragment, private val mainProductDetailJson: String,
    // URL For Web Service Call
    private val url: String,
    private val dialog: ProgressDialog,
    private val rvSubProductsClDiaSubProd: RecyclerView?,
    method: Int, requestUrl: String?, requestBody: String?,
    listener: Response.Listener<JSONObject?>?,
    errorListener: Response.ErrorListener?
) : JsonObjectUTF8(method, requestUrl, requestBody, listener, errorListener) {
    // The form that keeps the list position, add type and cell view of the request
    constructor(fragment: Fragment, mainProductDetailJson: String, url: String, mPos: Int, type: String, view: View,
                dialog: ProgressDialog, methodType: Int, requestUrl: String, requestBody: String,
                listener: Response.Listener<JSONObject?>?, errorListener: Response.ErrorListener) :
            this(fragment, mainProductDetailJson, url, dialog, null, methodType, requestUrl, requestBody, listener, errorListener)

    // Passing some request headers
    @Throws(AuthFailureError::class)
    override fun getHeaders(): Map<String, String> {
        val headers: MutableMap<String, String> =
            HashMap()
        headers["Content-Type"] =
            "application/json; charset=utf-8"
        headers["Content-Length"] = "0"
        // The payload travels as a single header value, not in the request body.
        headers["data"] = mainProductDetailJson
        return headers
    }
}

// Gson type of the sub product list in the detail response
internal class SubProductListType : TypeToken<ArrayList<SubProductClass>>()

// Logs the failure and closes the progress dialog
internal class MainProductDetailErrorListener(private val dialog: ProgressDialog) :
    Response.ErrorListener {
    /**
     * On failure the stack trace is printed and the progress dialog is closed if it is still open.
     */
    override fun onErrorResponse(e: VolleyError) {
        e.printStackTrace()
        if (dialog.isShowing) dialog.dismiss()
    }
}
