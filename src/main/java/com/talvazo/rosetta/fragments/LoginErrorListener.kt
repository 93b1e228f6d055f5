/*
 * Handles a failed login request by printing the Volley error and closing the progress dialog if
 * it is still visible.
 */
package com.talvazo.rosetta.fragments

import android.app.ProgressDialog
import com.android.volley.Response
import com.android.volley.VolleyError

class LoginErrorListener(private var dialog: ProgressDialog) : Response.ErrorListener {

    override fun onErrorResponse(error: VolleyError) {

        error.printStackTrace()
        if (dialog.isShowing) {
            dialog.dismiss()
        }
    }

}
