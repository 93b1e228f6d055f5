/*
 * Turns the filter service's JSON reply into a category radio group on the stock product list
 * fragment. A ResponseCode of "111" clears the fragment's selected categories, builds one radio
 * button per Category entry after a None button, and shows or hides the filter panels. Any other
 * code only closes the progress dialog. The buttons are wired to
 * FilterServiceCheckedChangeListener, which writes the chosen category back into this same
 * fragment's intCategoryList.
 */
package com.talvazo.rosetta.fragments

import android.app.ProgressDialog
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioGroup

import androidx.appcompat.widget.AppCompatRadioButton

import com.android.volley.Response
import com.talvazo.rosetta.R
import com.talvazo.rosetta.common.CommonUtilities

import org.json.JSONException
import org.json.JSONObject

internal class FilterServiceResponseListener(var fragment: StockProductListFragment, var dialog: ProgressDialog) : Response.Listener<JSONObject?> {
    override fun onResponse(response: JSONObject?) {
        try {
            // A null response throws at !!. Like a missing key, it is caught at the end, which
            // prints the error and closes the dialog if it is showing.
            val responseCode = response!!.getString("ResponseCode")
            if (responseCode == "111") {
                val res = response.getJSONObject("ResponseData")
                val textSize = CommonUtilities.funGetTextSize(fragment.requireContext())


                fragment.intCategoryList.clear()
                val jsonArrayCategory = res.getJSONArray("Category")
                // Only JSONException is caught here. A bad Category entry therefore still lets the
                // stock, reset and apply views update and the dialog close below.
                try {
                    if (jsonArrayCategory.length() > 0) {
                        fragment.llMainCategoryFilter.visibility = View.VISIBLE
                        fragment.cardViewApplyFilterFgStockProductList.visibility = View.VISIBLE
                        val rdoGroup = RadioGroup(fragment.context)
                        val relativeParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        rdoGroup.layoutParams = relativeParams

                        val rdbNone = AppCompatRadioButton(fragment.requireContext())
                        rdbNone.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        // The None button uses a resource id, while category buttons use their
                        // index 0..n-1. The checked-change listener tells None apart by comparing
                        // against this id.
                        rdbNone.id = R.id.key_default_id
                        rdbNone.text = "None".toLowerCase().capitalize()
                        rdoGroup.addView(rdbNone)
                        for (j in 0 until jsonArrayCategory.length()) {
                            val obj = jsonArrayCategory.getJSONObject(j)
                            val rdb = AppCompatRadioButton(fragment.requireContext())
                            rdb.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                            rdb.id = j
                            // The name is lowercased, then capitalized, so "DRY FRUITS" shows as
                            // "Dry fruits".
                            rdb.text = obj.getString("GrpGroupName").toLowerCase().capitalize()
                            // The tag holds GrpGroupNo, which the checked-change listener copies
                            // into intCategoryList.
                            rdb.tag = obj.getInt("GrpGroupNo")
                            rdb.textSize = textSize
                            rdoGroup.addView(rdb)
                            rdoGroup.setOnCheckedChangeListener(FilterServiceCheckedChangeListener(this))
                        }
                        // addView appends, so any children already in llSubCategoryFilter stay in
                        // place.
                        fragment.llSubCategoryFilter.addView(rdoGroup)
                    } else {
                        fragment.llMainCategoryFilter.visibility = View.GONE
                        fragment.cardViewApplyFilterFgStockProductList.visibility = View.GONE
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                /*----------- Item in stock -------------*/
                fragment.llMainItemInStockFilter.visibility = View.GONE

                fragment.imgResetFilter.visibility = View.VISIBLE
                fragment.llBtnApplyFilter.visibility = View.VISIBLE

                dialog.dismiss()
            } else
                dialog.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
            if (dialog.isShowing) dialog.dismiss()
        }
    }

}
