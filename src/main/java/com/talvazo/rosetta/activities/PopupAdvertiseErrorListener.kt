/*
 * Volley error listener for the popup advertisement call; it only prints the error's stack trace.
 */
package com.talvazo.rosetta.activities

import com.android.volley.Response
import com.android.volley.VolleyError

internal object PopupAdvertiseErrorListener : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError) {
        error.printStackTrace()
    }
}
