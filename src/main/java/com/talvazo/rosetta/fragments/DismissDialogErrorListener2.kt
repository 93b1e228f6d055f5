package com.talvazo.rosetta.fragments

import android.app.ProgressDialog

import com.android.volley.Response
import com.android.volley.VolleyError

/**
 * Prints the request error and dismisses the progress dialog if it is still showing
 */

class DismissDialogErrorListener2(private val dialog: ProgressDialog) : Response.ErrorListener {

    override fun onErrorResponse(volleyError: VolleyError) {
        volleyError.printStackTrace()
        // The dialog may already be closed by another path; it is dismissed only while showing.
        if (dialog.isShowing) {
            dialog.dismiss()
        }
    }

}
