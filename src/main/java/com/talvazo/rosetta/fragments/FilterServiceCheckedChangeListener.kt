/*
 * Keeps the fragment's category filter in step with the radio group. Choosing the None button
 * empties intCategoryList. Choosing a category leaves the list holding only that button's Int tag,
 * so at most one category is ever selected.
 */
package com.talvazo.rosetta.fragments

import android.view.View
import android.widget.RadioGroup

import androidx.appcompat.widget.AppCompatRadioButton

import com.talvazo.rosetta.R

internal class FilterServiceCheckedChangeListener(private val responseListener: FilterServiceResponseListener) : RadioGroup.OnCheckedChangeListener {

    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        try {
            // This reads the group's current checked button rather than checkedId. A missing view,
            // or a tag that is not an Int, throws inside the try and is only printed.
            val selectedId = group.checkedRadioButtonId
            val rd = group.findViewById<View>(selectedId) as AppCompatRadioButton
            if (selectedId == R.id.key_default_id) {
                if (rd.isChecked) {
                    responseListener.fragment.intCategoryList = ArrayList<Int>()
                }
            } else {
                if (rd.isChecked) {
                    responseListener.fragment.intCategoryList = ArrayList<Int>()
                    responseListener.fragment.intCategoryList.add(rd.tag as Int)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
