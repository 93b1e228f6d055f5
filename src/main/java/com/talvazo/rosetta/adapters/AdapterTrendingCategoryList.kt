/*
 * Shows trending categories in a RecyclerView, each cell holding a category name and an image, and
 * reports taps back through an AdapterItemTypeCallback. onCreateViewHolder inflates the cell and
 * onBindViewHolder writes the item's position into view tags. The holder's click handler reads
 * that tag back and tells the callback which item was tapped, always with item type 4. The adapter
 * reads the caller's list directly, so the caller owns it and must notify the adapter after
 * changing it.
 */
package com.talvazo.rosetta.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.talvazo.rosetta.R
import com.talvazo.rosetta.common.CommonUtilities
import com.talvazo.rosetta.interfaces.AdapterItemTypeCallback
import com.talvazo.rosetta.pojo.CustomMasterClass

class AdapterTrendingCategoryList(private var context: Context, private var trendingCategoryClassArrayList: java.util.ArrayList<CustomMasterClass>, private var adapterItemTypeCallback: AdapterItemTypeCallback) : RecyclerView.Adapter<AdapterTrendingCategoryList.AdapterViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdapterViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.cell_trending_category_list, parent, false)
        return AdapterViewHolder(v)
    }

    override fun getItemCount(): Int {
        return trendingCategoryClassArrayList.size
    }

    override fun onBindViewHolder(holder: AdapterViewHolder, position: Int) {
        try {
            val customMasterClass = trendingCategoryClassArrayList[position]

            // The image is not taken from the item; the request only goes through the shared
            // home-category request options from CommonUtilities.
            Glide.with(context).setDefaultRequestOptions(CommonUtilities.glideReqOptHomeCategory).load("").into(holder.imgProduct)
            holder.tvName.text = customMasterClass.BDDDetailName
            // The image keeps its position under the keyed tag R.string.recommended_adapter_key,
            // while the row uses the plain tag. onClick reads each back the same way, so both must
            // be set on every bind, or the Int cast there fails and the tap is swallowed by its
            // catch.
            holder.imgProduct.setTag(R.string.recommended_adapter_key, position)
            holder.rlMain.tag = position
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returning the position gives every row its own view type, so a holder is only recycled into
     * the position it was built for, and onCreateViewHolder runs for each new position.
     */
    override fun getItemViewType(position: Int) = position

    inner class AdapterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        var rlMain: RelativeLayout = itemView.findViewById(R.id.rlMainClTrendingCategoryList)
        var imgProduct: AppCompatImageView = itemView.findViewById(R.id.imgProductClTrendingCategoryList)
        var tvName: AppCompatTextView = itemView.findViewById(R.id.tvNameClTrendingCategoryList)

        init {
            rlMain.setOnClickListener(this)
            imgProduct.setOnClickListener(this)
        }

        override fun onClick(view: View) {
            try {
                // Both the row and its image report the same position with type 4; for example,
                // tapping the image in row 2 calls onMethodItemTypeCallback(2, 4).
                when {
                    view.id == R.id.rlMainClTrendingCategoryList -> {
                        adapterItemTypeCallback.onMethodItemTypeCallback(view.tag as Int, 4)

                    }
                    view.id == R.id.imgProductClTrendingCategoryList -> {
                        adapterItemTypeCallback.onMethodItemTypeCallback(view.getTag(R.string.recommended_adapter_key) as Int, 4)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
