/*
 * Shows each CollectionClass as a clickable row labelled with its orderCategoryName, lower-cased
 * and then capitalized. Binding stores the row position in the root LinearLayout's tag. The
 * holder's click listener reads that tag back and passes it to the shared AdapterItemTypeCallback
 * with 1 as the second argument. The list is only read by index, so whoever changes it must notify
 * the adapter.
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
import com.talvazo.rosetta.pojo.CollectionClass

import java.util.ArrayList
import java.util.Locale

class AdapterNavCollectionList(
    val context: Context,
    private val collectionClassArrayList: ArrayList<CollectionClass>,
    val adapterItemTypeCallback: AdapterItemTypeCallback
) :
    RecyclerView.Adapter<AdapterNavCollectionList.AdapterViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdapterViewHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.cell_nav_collection_list, parent, false)
        return AdapterViewHolder(view)
    }

    override fun getItemCount(): Int {
        return collectionClassArrayList.size
    }

    override fun onBindViewHolder(holder: AdapterViewHolder, position: Int) {
        try {
            val cc = collectionClassArrayList[position]

            // Example: "SUMMER SALE" becomes "summer sale" after default-locale lowercasing, then
            // "Summer sale", since capitalize upper-cases only the first character.
            holder.tvNavCollection.text = cc.orderCategoryName.toLowerCase(Locale.getDefault()).capitalize()

            holder.llMain.tag = position
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returning the position gives every row its own view type, so RecyclerView reuses a holder
     * only for the same position; onCreateViewHolder ignores viewType and inflates the same layout
     * anyway.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }


    inner class AdapterViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
        var llMain: LinearLayout = view.findViewById<LinearLayout>(R.id.llMainClNavCollectionList)
        var tvNavCollection: AppCompatTextView = view.findViewById<AppCompatTextView>(R.id.tvNavCollectionClNavCollectionList)

        init {
            llMain.setOnClickListener(this)
        }

        override fun onClick(view: View) {
            when (view.id) {
                R.id.llMainClNavCollectionList -> {
                    val position = view.tag as Int
                    adapterItemTypeCallback.onMethodItemTypeCallback(position, 1)
                }
            }
        }
    }
}
