/*
 * Holds the Volley pieces for the retailer product filter call. FilterRequest sends the filter
 * JSON as a header, and FilterErrorListener reports a failed call. The listener also closes
 * whichever ProgressDialog it was built with.
 */
package com.talvazo.rosetta.fragments

import android.app.ProgressDialog

import com.android.volley.AuthFailureError
import com.android.volley.Response
import com.android.volley.VolleyError
import com.talvazo.rosetta.volley.JsonObjectUTF8

import java.util.HashMap

import org.json.JSONObject

internal class FilterRequest
    (
    private val fragment: RetailerProductListFragment, private val dataJson: String,
    // URL For Web Service Call
    private val url: String,
    private val dialog: ProgressDialog,
    private val isReset: Int, method: Int, requestUrl: String?,
    requestBody: String?,
    listener: Response.Listener<JSONObject?>?,
    errorListener: Response.ErrorListener?
) : JsonObjectUTF8(method, requestUrl, requestBody, listener, errorListener) {
    // Passing some request headers
    @Throws(AuthFailureError::class)
    override fun getHeaders(): Map<String, String> {
        val headers: MutableMap<String, String> =
            HashMap()
        headers["Content-Type"] =
            "application/json; charset=utf-8"
        headers["Content-Length"] = "0"
        // The filter JSON goes in the data header, while the requestBody given to the constructor
        // is passed to the parent unchanged.
        headers["data"] = dataJson
        return headers
    }
}

// Logs the failure and closes the progress dialog
internal class FilterErrorListener(private val dialog: ProgressDialog) :
    Response.ErrorListener {
    override fun onErrorResponse(e: VolleyError) {
        e.printStackTrace()
        // The isShowing check skips dismissing a dialog that is already closed.
        if (dialog.isShowing) dialog.dismiss()
    }
}
