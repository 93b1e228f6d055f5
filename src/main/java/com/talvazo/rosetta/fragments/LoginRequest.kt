/*
 * Defines the Volley request used for login. getHeaders sends the login JSON as a "data" HTTP
 * header, together with a JSON content type and a Content-Length of 0. LoginFragment passes a null
 * body, so the credentials travel only in that header.
 */
package com.talvazo.rosetta.fragments

import android.app.ProgressDialog
import com.android.volley.Response
import com.talvazo.rosetta.volley.JsonObjectUTF8
import org.json.JSONObject
import java.util.HashMap

class LoginRequest(private var fragment: LoginFragment,
                   private var jsonData: String,
                   private var url: String,
                   private var dialog: ProgressDialog,
                   method: Int, requestUrl: String?, requestBody: String?,
                   listener: Response.Listener<JSONObject>?,
                   errorListener: Response.ErrorListener?) : JsonObjectUTF8(method, requestUrl, requestBody, listener, errorListener )
{

    /**
     * Replaces the superclass headers and builds a new map on every call.
     */
    override fun getHeaders(): Map<String, String> {

        val param = HashMap<String,String>()
        param.put("Content-Type", "application/json; charset=UTF-8")
        param.put("Content-Length", "0")
        param.put("data", jsonData)

        return param
    }

}
