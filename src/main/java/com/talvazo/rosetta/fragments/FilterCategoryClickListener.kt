/*
 * Opens a new retailer product list for the tapped category, handing MainActivity a Bundle with
 * the category's number and name plus the fragment's current price range and DetailCode.
 */
package com.talvazo.rosetta.fragments

import android.os.Bundle
import android.view.View
import com.talvazo.rosetta.activities.MainActivity
import com.talvazo.rosetta.pojo.CategoryClass

internal class FilterCategoryClickListener(private val fragment: RetailerProductListFragment) :
    View.OnClickListener {
    override fun onClick(view: View) {
        try {
            // The view's Int tag indexes categoryClassOurProductList; a missing or out-of-range
            // tag throws, is only logged, and nothing opens.
            val categoryClass: CategoryClass =
                fragment.categoryClassOurProductList[view.tag as Int]

            val bundle = Bundle()
            bundle.putString("IsFrom", "IsFromCategory")
            bundle.putString("CategoryNo", categoryClass.grpNo.toString())
            bundle.putString("CategoryName", categoryClass.grpName)
            bundle.putDouble("MinRange", fragment.fromPriceFilter.toDouble())
            bundle.putDouble("MaxRange", fragment.toPriceFilter.toDouble())
            bundle.putString("DetailCode", fragment.DetailCode)

            (fragment.activity as MainActivity).openRetailerProductListFragment(bundle)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
