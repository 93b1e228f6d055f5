/*
 * Copies the chosen spinner entry into the fragment's businessTypeString, reading from the same
 * list the adapter was built from so positions match one to one.
 */
package com.talvazo.rosetta.fragments

import android.view.View
import android.widget.AdapterView

class UserTypeServiceItemSelectedListener(
    private val responseListener: UserTypeServiceResponseListener,
    private val businessTypeStringArrayList: ArrayList<String>
) : AdapterView.OnItemSelectedListener {

    override fun onItemSelected(parent: AdapterView<*>?, v: View?, position: Int, id: Long) {
        // Position 0 is the placeholder, so it never overwrites the stored type.
        if (position > 0)
            responseListener.fragment.businessTypeString = businessTypeStringArrayList[position]
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {

    }
}
