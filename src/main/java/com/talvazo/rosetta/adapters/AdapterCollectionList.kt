/*
 * Shows a list of collections, each row an image loaded with Glide and a category name, and
 * reports taps back through an AdapterItemCallback. onBindViewHolder stores each row's adapter
 * position in the tag of the row's root layout. The holder's click listener reads that tag and
 * passes it to onMethodCallback, so the list position is the only thing the callback receives.
 */
package com.talvazo.rosetta.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.talvazo.rosetta.R
import com.talvazo.rosetta.common.CommonAPI
import com.talvazo.rosetta.common.CommonUtilities
import com.talvazo.rosetta.custom.SquareImageView
import com.talvazo.rosetta.interfaces.AdapterItemCallback
import com.talvazo.rosetta.pojo.CollectionClass

class AdapterCollectionList(private val context: Context, private val collectionClassArrayList: ArrayList<CollectionClass>, private val adapterItemCallback: AdapterItemCallback) : RecyclerView.Adapter<AdapterCollectionList.AdapterViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdapterViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.cell_collection_list, parent, false)
        return AdapterViewHolder(view)
    }

    override fun getItemCount(): Int {
        return collectionClassArrayList.size
    }

    override fun onBindViewHolder(holder: AdapterViewHolder, position: Int) {
        try {
            val cc = collectionClassArrayList[position]
            // The image URL is the CommonAPI collection list base followed directly by
            // collectionImg, and the shared 300 grid request options are applied as defaults for
            // this request.
            Glide.with(context).applyDefaultRequestOptions(CommonUtilities.glideReqOptGrid300).load(CommonAPI.urlCollectionImgList + cc.collectionImg).into(holder.imgCat)
            holder.tvCatName.text = cc.orderCategoryName
            // The click handler below reads this tag back, so it must hold an Int position or the
            // cast in onClick fails.
            holder.rlMain.tag = position
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returning the position makes every row its own view type, so a holder is only recycled for
     * the same position. onCreateViewHolder ignores the value and inflates the same layout for
     * every type.
     */
    override fun getItemViewType(position:Int): Int {
        return position
    }

    inner class AdapterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        var rlMain: RelativeLayout = itemView.findViewById(R.id.rlMainClCollectionList)
        var imgCat: SquareImageView = itemView.findViewById(R.id.imgCollectionClCollectionList)
        var tvCatName: AppCompatTextView = itemView.findViewById(R.id.tvCollectionNameClCollectionList)

        init {
            rlMain.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            when (v.id) {
                R.id.rlMainClCollectionList -> {
                    val position = v.tag as Int
                    adapterItemCallback.onMethodCallback(position)
                }
            }
        }
    }
}
