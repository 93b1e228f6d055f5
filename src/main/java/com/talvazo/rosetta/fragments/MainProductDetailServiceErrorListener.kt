/*
 * Handles a failed main product detail Volley request by printing the stack trace and closing the
 * progress dialog if it is showing.
 */
package com.talvazo.rosetta.fragments

import android.app.ProgressDialog

import com.android.volley.Response
import com.android.volley.VolleyError

internal class MainProductDetailServiceErrorListener(private val dialog: ProgressDialog) : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError) {
        error.printStackTrace()
        if (dialog.isShowing) dialog.dismiss()

    }
}
