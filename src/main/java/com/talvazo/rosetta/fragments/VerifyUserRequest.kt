/*
 * Volley JSON request for the verify-account call that carries its payload in a header instead of
 * the body. The fragment passes a null body, and getHeaders sends a JSON content type, a zero
 * Content-Length and the payload string.
 */
package com.talvazo.rosetta.fragments

import android.app.ProgressDialog
import com.android.volley.AuthFailureError
import com.android.volley.Response
import com.talvazo.rosetta.volley.JsonObjectUTF8
import org.json.JSONObject

class VerifyUserRequest(
    private val fragment: OtpVerificationFragment,
    private val verifyUserJson: String,
    private val url: String,
    private val dialog: ProgressDialog,
    requestMethod: Int,
    baseUrl: String,
    requestBody: String?,
    successListener: Response.Listener<JSONObject>,
    errorListener: Response.ErrorListener?
) :
    JsonObjectUTF8(requestMethod, baseUrl, requestBody, successListener, errorListener) {

    @Throws(
        AuthFailureError::class
    )
    override fun getHeaders(): Map<String, String> {
        val headerList = java.util.HashMap<String, String>()
        headerList["Content-Type"] = "application/json; charset=utf-8"
        // Zero matches the null body passed to the superclass.
        headerList["Content-Length"] = "0"
        // The whole payload from createVerifyUserJson, such as {"UniqueAppKey":…,"User_GUID":…},
        // travels as one header value.
        headerList["data"] = verifyUserJson
        return headerList
    }
}
