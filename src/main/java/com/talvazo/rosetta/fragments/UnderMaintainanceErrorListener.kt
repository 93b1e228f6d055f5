package com.talvazo.rosetta.fragments

import com.android.volley.Response
import com.android.volley.VolleyError

internal class UnderMaintainanceErrorListener : Response.ErrorListener {

    /**
     * Only logs the error. The caller gets no other signal that the maintenance check failed.
     */
    override fun onErrorResponse(error: VolleyError) {
        error.printStackTrace()

    }
}
