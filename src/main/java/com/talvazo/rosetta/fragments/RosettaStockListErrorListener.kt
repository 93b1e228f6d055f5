/*
 * Singleton Volley error listener that only prints the error's stack trace, nothing more.
 */
package com.talvazo.rosetta.fragments

import com.android.volley.Response
import com.android.volley.VolleyError

object RosettaStockListErrorListener : Response.ErrorListener {

    override fun onErrorResponse(volleyError: VolleyError) {
        volleyError.printStackTrace()
    }

}
