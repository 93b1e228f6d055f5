/*
 * Volley request for the password change that sends the caller's JSON string in a "data" header
 * rather than in the body. Only getHeaders is overridden, so parsing and delivery come from
 * JsonObjectUTF8.
 */
package com.talvazo.rosetta.fragments

import android.app.ProgressDialog
import com.android.volley.Response
import com.talvazo.rosetta.volley.JsonObjectUTF8
import org.json.JSONObject
import java.util.HashMap

class ChangePasswordRequest(private val fragment: ChangePasswordFragment, private val jsonData: String,
                            private val url: String, private val dialog: ProgressDialog,
                              method: Int, endpoint: String, body: String?, listener: Response.Listener<JSONObject>,
                              errorListener: Response.ErrorListener) : JsonObjectUTF8(method, endpoint, body, listener, errorListener) {

    override fun getHeaders(): MutableMap<String, String> {
        val headersSys: MutableMap<String, String> = HashMap()
        headersSys["Content-Type"] = "application/json; charset=utf-8"
        // Set to zero to match the null body the fragment passes.
        headersSys["Content-Length"] = "0"
        headersSys["data"] = jsonData
        return headersSys
    }
}
