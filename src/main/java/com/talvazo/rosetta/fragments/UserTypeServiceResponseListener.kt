/*
 * Handles the user-type reply by its ResponseCode. For 111 it fills the fragment's business-type
 * spinner, and for 222 or 333 it closes the dialog and shows a toast. The spinner list starts with
 * a UserType placeholder followed by each server UserType in order. The same list is shared by
 * UserTypeSpinnerAdapter and UserTypeServiceItemSelectedListener, so positions agree, and the
 * fragment's current businessTypeString picks the preselected row.
 */
package com.talvazo.rosetta.fragments

import android.app.ProgressDialog

import com.android.volley.Response
import com.talvazo.rosetta.R
import com.talvazo.rosetta.custom.CustomToast
import com.talvazo.rosetta.pojo.BusinessTypeClass

import org.json.JSONObject

class UserTypeServiceResponseListener(
    internal var fragment: MyProfileFragment,
    private val dialog: ProgressDialog
) : Response.Listener<JSONObject> {

    override fun onResponse(response: JSONObject) {
        // getString throws JSONException when ResponseCode is absent, and this call sits outside
        // the try below.
        val responseCode = response.getString("ResponseCode")
        var i: Int
        val businessTypeStringArrayList = ArrayList<String>()
        businessTypeStringArrayList.add("UserType")

        val businessTypeArrayList = ArrayList<BusinessTypeClass>()
        val businessTypeClass = BusinessTypeClass()
        businessTypeClass.businessTypeName = "UserType"
        businessTypeArrayList.add(businessTypeClass)

        responseCode?.let {
            when (it) {
                "111" -> {
                    try {
                        val responseDataArray = response.getJSONArray("ResponseData")
                        var position = 0
                        i = 0
                        val size = responseDataArray.length()
                        while (i < size) {
                            val responseDataObject = responseDataArray.getJSONObject(i)
                            val businessTypeString = responseDataObject.getString("UserType")

                            // Preselect the entry matching the fragment's current user type,
                            // which sits after the "UserType" placeholder
                            if (businessTypeString == fragment.businessTypeString)
                                // Example: with server types A, B, C and current type B, the match
                                // at i = 1 gives spinner position 2. With no match, position stays
                                // 0, the placeholder, and with duplicates the last match wins.
                                position = i + 1
                            businessTypeStringArrayList.add(businessTypeString)

                            i++
                        }

                        // The adapter gets the placeholder, then the server list, so index i
                        // above is spinner position i + 1.
                        val adapter = UserTypeSpinnerAdapter(this, businessTypeStringArrayList, fragment.requireContext(), R.layout.cell_spinner_drop_down_data, businessTypeStringArrayList)
                        adapter.setDropDownViewResource(R.layout.cell_spinner_drop_down_data)
                        fragment.spinnerBusinessType.adapter = adapter
                        fragment.spinnerBusinessType.setSelection(position)
                        fragment.spinnerBusinessType
                            .onItemSelectedListener = UserTypeServiceItemSelectedListener(this, businessTypeStringArrayList)
                        fragment.spinnerBusinessType
                            .setOnTouchListener(UserTypeServiceTouchListener(this))

                        // Reached only if nothing above threw; an exception goes to the catch and
                        // leaves the dialog as it was.
                        if (dialog.isShowing)
                            dialog.dismiss()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
                "222" -> if (dialog.isShowing) {
                    // Here and for 333, the toast appears only if the dialog was still showing;
                    // any other code matches no branch and does nothing.
                    dialog.dismiss()
                    CustomToast.toast(fragment.requireContext(), "Error in Registration Please try again!")
                }
                "333" -> if (dialog.isShowing) {
                    dialog.dismiss()
                    // For 333, ResponseData is read as a message string, not as the array used for
                    // 111.
                    val message = response.getString("ResponseData")
                    CustomToast.toast(fragment.requireContext(), message)
                }
            }
        }
    }
}
