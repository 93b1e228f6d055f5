/*
 * Hides the soft keyboard whenever the user-type spinner is touched; returning false leaves the
 * event unconsumed, so the spinner still handles it.
 */
package com.talvazo.rosetta.fragments

import android.view.MotionEvent
import android.view.View

import com.talvazo.rosetta.common.CommonUtilities

class UserTypeServiceTouchListener(private val responseListener: UserTypeServiceResponseListener) :
    View.OnTouchListener {

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        CommonUtilities.hideSoftKeyboard(responseListener.fragment.requireActivity())
        return false
    }
}
