/*
 * Maps the checked radio button onto the fragment's diamond quality filter: the default button
 * leaves an empty list, and any other checked button leaves a one-element list holding its Int
 * tag.
 */
package com.talvazo.rosetta.fragments

import android.view.View
import android.widget.RadioGroup
import androidx.appcompat.widget.AppCompatRadioButton
import com.talvazo.rosetta.R

internal class FilterDiamondQlyCheckedListener(private val fragment: RetailerProductListFragment) :
    RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        try {
            val radioButtonId = group.checkedRadioButtonId
            val radioButton =
                group.findViewById<View>(radioButtonId) as AppCompatRadioButton
            val buttonId = radioButton.id
            if (buttonId == R.id.key_default_id) {
                if (radioButton.isChecked) {
                    fragment.intDiamondQlyList = ArrayList()
                }
            } else {
                if (radioButton.isChecked) {
                    // Assigning a new list rather than appending drops the previous choice, so
                    // only the latest quality remains.
                    fragment.intDiamondQlyList = ArrayList()
                    fragment.intDiamondQlyList.add(radioButton.tag as Int)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
