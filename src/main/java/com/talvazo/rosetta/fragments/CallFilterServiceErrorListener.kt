/*
 * Handles a failed filter request: prints the Volley error and closes the progress dialog it was
 * given.
 */
package com.talvazo.rosetta.fragments

import android.app.ProgressDialog
import com.android.volley.Response
import com.android.volley.VolleyError

/**
 * Volley error listener for the filter request.
 */
internal class CallFilterServiceErrorListener(private val dialog: ProgressDialog?) : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError) {
        // Logs the error and closes the progress dialog only if it is still showing.
        error.printStackTrace()
        // The dialog must not be null, since !! throws otherwise.
        if (dialog!!.isShowing) dialog.dismiss()
    }
}
