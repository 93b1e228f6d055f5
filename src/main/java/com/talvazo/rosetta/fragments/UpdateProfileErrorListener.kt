/*
 * Volley error callback for the profile update; the isShowing check means a dialog that is already
 * closed is left alone.
 */
package com.talvazo.rosetta.fragments

import android.app.ProgressDialog

import com.android.volley.Response
import com.android.volley.VolleyError

/**
 * Failures are only printed and the dialog closed; the user sees no message.
 */
class UpdateProfileErrorListener(private val dialog: ProgressDialog) : Response.ErrorListener {

    override fun onErrorResponse(error: VolleyError) {
        error.printStackTrace()
        if (dialog.isShowing)
            dialog.dismiss()
    }
}
