/*
 * Spinner adapter for country names that treats row 0 as a placeholder: that row cannot be picked,
 * and drop-down rows are colored black for it and grey for the rest. Colors are looked up through
 * the owning fragment's context, so rows may only be drawn while that fragment is attached.
 */
package com.talvazo.rosetta.fragments

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import com.talvazo.rosetta.R

class CountrySpinnerAdapter(
    private val fragment: MyProfileFragment,
    private val countryStringArrayList: ArrayList<String>,
    context: Context, resource: Int, objects: List<String>
) :
    ArrayAdapter<String>(context, resource, objects) {

    /**
     * Row 0 is the placeholder, so disabling it keeps it from being chosen in the drop-down.
     */
    override fun isEnabled(position: Int): Boolean {
        return position != 0 // Disable the first item from Spinner
    }

    override fun getDropDownView(
        position: Int,
        convertView: View?,
        parent: ViewGroup
    ): View {
        // The drop-down layout's root must inflate to an AppCompatTextView, or this cast throws
        // ClassCastException.
        val view = super.getDropDownView(position, convertView, parent) as AppCompatTextView
        if (position == 0) {
            // requireContext throws IllegalStateException if the fragment has been detached when
            // the row is drawn.
            view.setTextColor(ContextCompat.getColor(fragment.requireContext(), R.color.colorBlack))
        } else {
            view.setTextColor(ContextCompat.getColor(fragment.requireContext(), R.color.colorGrey))
        }
        return view
    }
}
