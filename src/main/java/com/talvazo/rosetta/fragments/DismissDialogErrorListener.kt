package com.talvazo.rosetta.fragments

import android.app.ProgressDialog

import com.android.volley.Response
import com.android.volley.VolleyError

/**
 * Prints the request error and dismisses the progress dialog if it is still showing
 */

class DismissDialogErrorListener(private val dialog: ProgressDialog) : Response.ErrorListener {

    override fun onErrorResponse(volleyError: VolleyError) {
        volleyError.printStackTrace()
        // Dismiss runs only while the dialog is still showing, so an already closed dialog is left
        // alone.
        if (dialog.isShowing) {
            dialog.dismiss()
        }
    }

}
