/*
 * Shows tab names in a list and shows the indicator view only on the tab whose position equals
 * CommonUtilities.lastClickedTabPos. The selection is held outside the adapter in that field.
 * Tapping a row stores its position there, rebinds every row so only the new tab's indicator is
 * visible, and then passes the position to the callback.
 */
package com.talvazo.rosetta.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.talvazo.rosetta.R
import com.talvazo.rosetta.common.CommonUtilities
import com.talvazo.rosetta.interfaces.AdapterItemCallback

class AdapterTabProductList(
    val context: Context,
    val tabArrayList: ArrayList<String>,
    val adapterItemCallback: AdapterItemCallback
) : RecyclerView.Adapter<AdapterTabProductList.AdapterViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdapterViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.cell_parent_product_list, parent, false)
        return AdapterViewHolder(view)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: AdapterViewHolder, position: Int) {
        try {
            // Both branches set the bold typeface; only the indicator's visibility depends on the
            // selected position.
            if (CommonUtilities.lastClickedTabPos == position) {
                holder.tvNameClParentProductList.setTypeface(holder.tvNameClParentProductList.typeface, Typeface.BOLD)
                holder.viewClParentProductList.visibility = View.VISIBLE
            } else {
                holder.tvNameClParentProductList.setTypeface(holder.tvNameClParentProductList.typeface, Typeface.BOLD)
                holder.viewClParentProductList.visibility = View.GONE
            }
            holder.tvNameClParentProductList.text = tabArrayList[position]
            // The position is stored as the tag so onClick can recover which row was tapped.
            holder.llMainClParentProductList.tag = position
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getItemCount(): Int {
        return tabArrayList.size
    }

    inner class AdapterViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {

        var llMainClParentProductList: LinearLayout = view.findViewById(R.id.llMainClParentProductList)
        var tvNameClParentProductList: AppCompatTextView = view.findViewById(R.id.tvNameClParentProductList)
        var viewClParentProductList: View = view.findViewById(R.id.viewClParentProductList)

        init {
            // The click listener is set once per holder, and the current row is read from the tag
            // at click time.
            llMainClParentProductList.setOnClickListener(this)
        }

        @SuppressLint("NotifyDataSetChanged")
        override fun onClick(view: View) {
            try {
                when (view.id) {
                    R.id.llMainClParentProductList -> {
                        // The new position is stored before notifyDataSetChanged so the rebind
                        // uses it. For example, tapping row 2 while row 0 is selected hides row
                        // 0's indicator, shows row 2's, and only then calls the callback with 2.
                        CommonUtilities.lastClickedTabPos = view.tag as Int
                        notifyDataSetChanged()
                        adapterItemCallback.onMethodCallback(view.tag as Int)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
