/*
 * Volley JSON-object request whose sole change from JsonObjectRequest is the header set it
 * attaches; the request body, URL, method and listeners pass straight through to the superclass.
 */
package com.talvazo.rosetta.fragments

import android.app.ProgressDialog

import com.android.volley.AuthFailureError
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.talvazo.rosetta.common.CommonAPI

import org.json.JSONObject

class CountryServiceRequest(
    private val fragment: MyProfileFragment,
    private val url: String, private val dialog: ProgressDialog,
    method: Int, urlPath: String, jsonRequest: JSONObject?,
    listener: Response.Listener<JSONObject>,
    errorListener: Response.ErrorListener
) :
    JsonObjectRequest(method, urlPath, jsonRequest, listener, errorListener) {

    @Throws(AuthFailureError::class)
    override fun getHeaders(): Map<String, String> {
        // A new map is built on every call, so CommonAPI.createUniqueKeyJson runs again each time
        // Volley asks this request for its headers.
        val headers = HashMap<String, String>()
        headers["Content-Type"] = "application/json; charset=utf-8"
        headers["Content-Length"] = "0"
        // The string produced by CommonAPI.createUniqueKeyJson is sent in a custom header named
        // data.
        headers["data"] = CommonAPI.createUniqueKeyJson()
        return headers
    }
}
