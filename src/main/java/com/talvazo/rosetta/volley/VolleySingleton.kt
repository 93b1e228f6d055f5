/*
 * Builds one RequestQueue on the first getInstance call and hands later callers that same queue,
 * whatever context they pass.
 */
package com.talvazo.rosetta.volley

import android.content.Context
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.Volley

/** The app's one request queue. */
class VolleySingleton private constructor(context: Context) {
    /**
     * Built from the application context, whichever component calls first.
     */
    private val requestQueue: RequestQueue = Volley.newRequestQueue(context.applicationContext)

    fun <T> addToRequestQueue(request: Request<T>) {
        requestQueue.add(request)
    }

    companion object {
        private var instance: VolleySingleton? = null

        /**
         * Synchronized so two threads cannot each build a queue.
         */
        @Synchronized
        fun getInstance(context: Context): VolleySingleton =
            instance ?: VolleySingleton(context).also { instance = it }
    }
}
