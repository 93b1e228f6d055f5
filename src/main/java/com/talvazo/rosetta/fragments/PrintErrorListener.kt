/*
 * Shared, stateless Volley error listener that only prints the error's stack trace.
 */
package com.talvazo.rosetta.fragments

import com.android.volley.Response
import com.android.volley.VolleyError

object PrintErrorListener: Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError) {
        error.printStackTrace()
    }
}
