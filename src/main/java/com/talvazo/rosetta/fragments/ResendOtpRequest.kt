/*
 * Defines the Volley request for resending an OTP, following the same pattern as LoginRequest. The
 * JSON string goes into a "data" header next to a JSON content type and a Content-Length of 0. The
 * fragment parameter is typed as Fragment, so any fragment can issue the request, and the
 * listeners cannot be null here.
 */
package com.talvazo.rosetta.fragments

import android.app.ProgressDialog
import androidx.fragment.app.Fragment
import com.android.volley.Response
import com.talvazo.rosetta.volley.JsonObjectUTF8
import org.json.JSONObject
import java.util.HashMap

class ResendOtpRequest(private val fragment: Fragment, // LoginFragment or OtpVerificationFragment
                       private var resendOtpJson: String,
                       private var url: String,
                       private var dialog: ProgressDialog,
                       method: Int, requestUrl: String?, requestBody: String?,
                       listener: Response.Listener<JSONObject>,
                       errorListener: Response.ErrorListener
                       ) : JsonObjectUTF8(method, requestUrl, requestBody, listener, errorListener )
{

    /**
     * Only resendOtpJson changes between calls. The lowercase "utf-8" charset names the same
     * encoding as the "UTF-8" used in LoginRequest.
     */
    override fun getHeaders(): Map<String, String> {

        val param = HashMap<String,String>()
        param.put("Content-Type","application/json; charset=utf-8")
        param.put("Content-Length", "0")
        param.put("data",resendOtpJson)

        return param
    }
}
