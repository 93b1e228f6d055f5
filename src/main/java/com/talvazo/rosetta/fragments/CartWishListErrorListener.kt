/*
 * Logs a failed Volley request's stack trace and closes the given progress dialog if it is still
 * showing.
 */
package com.talvazo.rosetta.fragments

import android.app.ProgressDialog
import com.android.volley.Response
import com.android.volley.VolleyError

class CartWishListErrorListener(private val dialog: ProgressDialog) : Response.ErrorListener {
    override fun onErrorResponse(e: VolleyError) {
        e.printStackTrace()
        if (dialog.isShowing) dialog.dismiss()
    }
}
