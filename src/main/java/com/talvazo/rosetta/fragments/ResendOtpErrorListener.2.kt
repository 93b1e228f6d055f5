package com.talvazo.rosetta.fragments

import android.app.ProgressDialog
import com.android.volley.Response
import com.android.volley.VolleyError

class ResendOtpErrorListener (private val dialog: ProgressDialog)// Add the callback error listener
    : Response.ErrorListener {

    override fun onErrorResponse(error: VolleyError) {
        dialog.dismiss()
        error.printStackTrace()
    }
}
