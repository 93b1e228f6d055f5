/*
 * Shows each CustomMasterClass as a clickable row labelled with its BDDDetailName, reusing the nav
 * category row layout. As in AdapterNavCollectionList, binding stores the position in the root
 * view's tag, and a click reports that position to AdapterItemTypeCallback. Here the second
 * argument is 0, not 1.
 */
package com.talvazo.rosetta.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.talvazo.rosetta.R
import com.talvazo.rosetta.interfaces.AdapterItemTypeCallback
import com.talvazo.rosetta.pojo.CustomMasterClass

import java.util.ArrayList

class AdapterNavCustomMstList(
    val context: Context,
    private val categoryClassArrayList: ArrayList<CustomMasterClass>,
    val adapterItemTypeCallback: AdapterItemTypeCallback
) :
    RecyclerView.Adapter<AdapterNavCustomMstList.AdapterViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdapterViewHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.cell_nav_category_list, parent, false)
        return AdapterViewHolder(view)
    }

    override fun getItemCount(): Int {
        return categoryClassArrayList.size
    }

    override fun onBindViewHolder(holder: AdapterViewHolder, position: Int) {
        try {
            val cmc = categoryClassArrayList[position]

            // toLowerCase() with no argument also uses the default locale, so "NEW ARRIVALS"
            // becomes "New arrivals".
            holder.tvNavCat.text = cmc.BDDDetailName.toLowerCase().capitalize()

            holder.llMain.tag = position
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Each position is its own view type, so holders are recycled only within the same position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }


    inner class AdapterViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
        var llMain: LinearLayout = view.findViewById<LinearLayout>(R.id.llMainClNavCategoryList)
        var tvNavCat: AppCompatTextView = view.findViewById<AppCompatTextView>(R.id.tvNavCatClNavCategoryList)

        init {
            llMain.setOnClickListener(this)
        }

        override fun onClick(view: View) {
            when (view.id) {
                R.id.llMainClNavCategoryList -> {
                    // This position comes from the most recent onBindViewHolder for this view, so
                    // it stays correct after the holder has been reused.
                    val position = view.tag as Int
                    adapterItemTypeCallback.onMethodItemTypeCallback(position, 0)
                }
            }
        }
    }
}
