/*
 * A JsonObjectRequest for the profile update whose headers carry the caller's JSON; the body is
 * the jsonRequest object passed in, and JsonObjectRequest parses the reply.
 */
package com.talvazo.rosetta.fragments

import android.app.ProgressDialog

import com.android.volley.AuthFailureError
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest

import org.json.JSONObject

/**
 * Unlike the country and user-type requests, the "data" header comes from the caller's jsonData
 * rather than CommonAPI.
 */
class UpdateProfileRequest(
    private val fragment: MyProfileFragment,
    private val jsonData: String, private val url: String, private val dialog: ProgressDialog,
    method: Int, urlPath: String, jsonRequest: JSONObject?,
    listener: Response.Listener<JSONObject>, errorListener: Response.ErrorListener
) :
    JsonObjectRequest(method, urlPath, jsonRequest, listener, errorListener) {

    @Throws(AuthFailureError::class)
    override fun getHeaders(): Map<String, String> {
        // The same three headers on every call, with Content-Length fixed at 0 whatever
        // jsonRequest holds.
        val headers = HashMap<String, String>()
        headers["Content-Type"] = "application/json; charset=utf-8"
        headers["Content-Length"] = "0"
        // Sent as given, with no encoding or checking here.
        headers["data"] = jsonData
        return headers
    }
}
