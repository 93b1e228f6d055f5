/*
 * Volley error listener that prints the error and closes its progress dialog only if it is still
 * showing.
 */
package com.talvazo.rosetta.fragments

import android.app.ProgressDialog
import com.android.volley.Response
import com.android.volley.VolleyError

class DismissProgressErrorListener (private val dialog: ProgressDialog): Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError) {
        error.printStackTrace()
        if(dialog.isShowing)
            dialog.dismiss()
    }
}
