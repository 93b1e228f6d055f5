/*
 * Lists CustomeMast entries by BDDDetailName and keeps one of them marked as selected, shown by a
 * visible linepink view under its text. A tap on a row's linKarat layout moves the selection and
 * tells the CategoryListFragment. It then asks RecyclerView to rebind both the previously and the
 * newly selected rows, so only the new one shows the marker.
 */
package com.talvazo.rosetta.adapters

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.talvazo.rosetta.R
import com.talvazo.rosetta.fragments.CategoryListFragment
import com.talvazo.rosetta.pojo.CustomeMast

class AdapterMasterList  (
    val context: Context,
    private val MasterArrayList: ArrayList<CustomeMast>,
    val adapterItemTypeCallback: CategoryListFragment
) :
    RecyclerView.Adapter<AdapterMasterList.AdapterViewHolder>() {
    /**
     * Index of the marked row. It starts at 0, so the first row is marked before any tap.
     */
    private var selectedItem: Int = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdapterViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.cell_master_list, parent, false)
        return AdapterViewHolder(view)
    }

    override fun onBindViewHolder(holder: AdapterViewHolder, position: Int) {
        try {
            // Both branches make the text bold, so only the linepink visibility tells the selected
            // row apart.
            if (selectedItem == position) {
                holder.txtkart.setTypeface(holder.txtkart.typeface, Typeface.BOLD)
                holder.linepink.visibility = View.VISIBLE
            } else {
                holder.txtkart.setTypeface(holder.txtkart.typeface, Typeface.BOLD)
                holder.linepink.visibility = View.GONE
            }

            val mast = MasterArrayList[position]
            holder.txtkart.text = mast.BDDDetailName
            holder.linKarat.tag = position
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getItemCount(): Int {
        return MasterArrayList.size
    }

    override fun getItemViewType(position:Int): Int {
        return position
    }

    inner class AdapterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        var linKarat: LinearLayout = itemView.findViewById(R.id.linKarat)
        var txtkart: AppCompatTextView = itemView.findViewById(R.id.txtkart)
        var linepink: View = itemView.findViewById(R.id.linepink)

        init {
            linKarat.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            when (v.id) {
                R.id.linKarat -> {
                    val position = v.tag as Int
                    val oldPosition = selectedItem
                    selectedItem = position
                    // position and selectedItem are equal here, so the fragment gets the same
                    // index twice. Example: with row 0 selected, tapping row 2 sends (2, 2). Rows
                    // 0 and 2 are then rebound, which hides row 0's marker and shows row 2's.
                    adapterItemTypeCallback.onMethodItemTypeCallback(position, selectedItem)
                    notifyItemChanged(oldPosition)
                    notifyItemChanged(position)
                }
            }
        }
    }
}
