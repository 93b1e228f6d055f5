/*
 * Shared product-list error handler that only prints the stack trace; no dialog is closed.
 */
package com.talvazo.rosetta.fragments

import com.android.volley.Response
import com.android.volley.VolleyError

internal object ProductListServiceErrorListener : Response.ErrorListener {

    override fun onErrorResponse(error: VolleyError) {
        error.printStackTrace()
    }
}
