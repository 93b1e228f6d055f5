/*
 * Shared error listener for the maintenance status request; it only logs the Volley error's stack
 * trace, so a failed check leaves the fragment's stored status unchanged.
 */
package com.talvazo.rosetta.fragments

import com.android.volley.Response
import com.android.volley.VolleyError

internal object MaintenanceErrorListener : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError) {
        error.printStackTrace()
    }
}
