/*
 * Volley request whose only change from JsonObjectUTF8 is its headers: a JSON content type, a zero
 * length and a "data" header.
 */
package com.talvazo.rosetta.fragments

import androidx.fragment.app.Fragment
import com.android.volley.Response
import com.talvazo.rosetta.common.CommonAPI
import com.talvazo.rosetta.volley.JsonObjectUTF8
import org.json.JSONObject
import java.util.HashMap

class UnderMaintenanceRequest(private val fragment: Fragment, private val url: String,
                              method: Int, endpoint: String, body: String?, listener: Response.Listener<JSONObject>,
                              errorListener: Response.ErrorListener) : JsonObjectUTF8(method, endpoint, body, listener, errorListener) {

    override fun getHeaders(): MutableMap<String, String> {
        val headersSys: MutableMap<String, String> = HashMap()
        headersSys["Content-Type"] = "application/json; charset=utf-8"
        headersSys["Content-Length"] = "0"
        // The payload is rebuilt by CommonAPI.createUniqueKeyJson on every getHeaders call instead
        // of being passed in.
        headersSys["data"] = CommonAPI.createUniqueKeyJson()
        return headersSys
    }
}
