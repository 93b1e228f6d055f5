package com.talvazo.rosetta.activities

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.android.volley.Request
import com.android.volley.Response
import com.talvazo.rosetta.R
import com.talvazo.rosetta.common.CommonAPI
import com.talvazo.rosetta.common.CommonUtilities
import com.talvazo.rosetta.volley.VolleySingleton
// imports: home

// imports: account

// imports: catalogue

// imports: product detail

// imports: cart

// imports: stock

// imports: dashboard

// imports: notification


/**
 * The app's frame: every screen after the splash is a fragment in R.id.frame_container.
 */
class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        checkUnderMaintainance()
    }

    /** Opens ServiceUnderMaintainance when the service says it is under maintenance ("0"). */
    private fun checkUnderMaintainance() {
        val request = UnderMaintainanceRequest(this, CommonAPI.serviceUrl, Request.Method.POST,
            CommonAPI.serviceUrl + "App_CountOnHandData", null,
            Response.Listener { response ->
                try {
                    if (response!!.getString("ResponseCode") == "111" && response.getString("ResponseData") == "0") {
                        startActivity(Intent(this, ServiceUnderMaintainance::class.java))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }, UnderMaintainanceErrorListener)
        request.retryPolicy = CommonUtilities.defaultRetryPolicy
        VolleySingleton.getInstance(this).addToRequestQueue(request)
    }

    /** Shows fragment in the frame under tag, with its arguments, keeping the one before on the back stack. */
    private fun replaceFragment(fragment: Fragment, tag: String, bundle: Bundle? = null) {
        fragment.arguments = bundle
        supportFragmentManager.beginTransaction().replace(R.id.frame_container, fragment, tag).addToBackStack(tag).commit()
    }

    // region home
    // endregion home

    // region account
    // endregion account

    // region catalogue
    // endregion catalogue

    // region product detail
    // endregion product detail

    // region cart
    // endregion cart

    // region stock
    // endregion stock

    // region dashboard
    // endregion dashboard

    // region notification
    // endregion notification
}
