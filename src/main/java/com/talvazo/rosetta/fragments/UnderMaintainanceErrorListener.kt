/*
 * Single shared Volley error listener that only prints the failure's stack trace, with no UI
 * handling.
 */
package com.talvazo.rosetta.fragments

import com.android.volley.Response
import com.android.volley.VolleyError

internal object UnderMaintainanceErrorListener : Response.ErrorListener {

    override fun onErrorResponse(error: VolleyError) {
        error.printStackTrace()
    }
}
