/*
 * Sets the fragment's diamond size filter to a one-element list holding the checked button's
 * String tag; there is no default-button branch, so this listener never empties the list.
 */
package com.talvazo.rosetta.fragments

import android.view.View
import android.widget.RadioGroup
import androidx.appcompat.widget.AppCompatRadioButton

internal class FilterDiamondSizeCheckedListener(private val fragment: RetailerProductListFragment) :
    RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        try {
            val radioButtonId = group.checkedRadioButtonId
            val radioButton =
                group.findViewById<View>(radioButtonId) as AppCompatRadioButton
            // An unchecked button leaves the previous list untouched.
            if (radioButton.isChecked) {
                fragment.strDiamondSizeList = ArrayList()
                fragment.strDiamondSizeList.add(radioButton.tag as String)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
