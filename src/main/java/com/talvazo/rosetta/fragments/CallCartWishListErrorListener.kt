/*
 * Handles a failed Volley request by printing the error's stack trace and closing the progress
 * dialog it was built with.
 */
package com.talvazo.rosetta.fragments

import android.app.ProgressDialog
import com.android.volley.Response
import com.android.volley.VolleyError

internal class CallCartWishListErrorListener(private val dialog: ProgressDialog) : Response.ErrorListener {

    override fun onErrorResponse(error: VolleyError) {
        error.printStackTrace()
        // The check means an already-dismissed dialog is left alone.
        if (dialog.isShowing())
            dialog.dismiss()

    }
}
