/*
 * Binds a list of CollectionClass entries to cells that show an image and the entry's
 * orderCategoryName, and reports taps on the image back to the screen. The image is loaded with
 * Glide from CommonAPI.urlCollectionImgList followed by the entry's collectionImg. Each bind sets
 * the cell width from the screen width and stores the position as a keyed tag on the image. A tap
 * reads that tag back and passes it, with item type 5, to the AdapterItemTypeCallback given to the
 * constructor.
 */
package com.talvazo.rosetta.adapters

import android.content.Context
import android.content.res.Configuration
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.talvazo.rosetta.R
import com.talvazo.rosetta.common.CommonAPI
import com.talvazo.rosetta.common.CommonUtilities
import com.talvazo.rosetta.custom.SquareImageView
import com.talvazo.rosetta.interfaces.AdapterItemTypeCallback
import com.talvazo.rosetta.pojo.CollectionClass

/**
 * The adapter reads the list it was given and keeps no copy, so a caller that changes the list
 * must notify the adapter.
 */
class AdapterOurCollectionList(
    private val context: Context,
    private val ourColClassArrayList: ArrayList<CollectionClass>,
    private val adapterItemTypeCallback: AdapterItemTypeCallback
) :
    RecyclerView.Adapter<AdapterOurCollectionList.AdapterViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdapterViewHolder {
        // inflate the item Layout
        val v =
            LayoutInflater.from(parent.context).inflate(R.layout.cell_our_collection_list, parent, false)
        return AdapterViewHolder(v)
    }

    override fun getItemCount(): Int {
        return ourColClassArrayList.size
    }

    override fun onBindViewHolder(viewHolder: AdapterViewHolder, position: Int) {
        try {
            // widthPixels and the added 90 are raw pixels, not dp. On a 1080 px phone this gives
            // 1080 / 3 + 90 = 450 px; on a 1600 px tablet, 1600 / 5 + 90 = 410 px.
            val deviceWidth = context.resources.displayMetrics.widthPixels
            if (isTablet(context)) {
                val params = viewHolder.llMain.layoutParams
                params.width = deviceWidth / 5 + 90
                viewHolder.llMain.layoutParams = params
            } else {
                val params = viewHolder.llMain.layoutParams
                params.width = deviceWidth / 3 + 90
                viewHolder.llMain.layoutParams = params

            }

            val data = ourColClassArrayList[position]
            Glide.with(context)
                .setDefaultRequestOptions(CommonUtilities.glideReqOptGrid500)
                .load(CommonAPI.urlCollectionImgList + data.collectionImg)
                .into(viewHolder.imgData)
            viewHolder.tvName.text = data.orderCategoryName
            // The position is written on every bind, so a reused holder reports the row it now
            // shows.
            viewHolder.imgData.setTag(R.string.our_collection_adapter_key, position)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Large or bigger screen layouts count as tablets
    fun isTablet(mContext: Context): Boolean {
        // The mask keeps only the size bits, so LARGE and XLARGE pass and SMALL or NORMAL fail.
        return (mContext.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE
    }

    inner class AdapterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {
        val llMain: LinearLayout = itemView.findViewById(R.id.llMainClCollection)
        val imgData: SquareImageView = itemView.findViewById(R.id.imgProductClOurColList)
        val tvName: AppCompatTextView = itemView.findViewById(R.id.tvNameClOurColList)

        init {
            imgData.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            try {
                when (v.id) {
                    R.id.imgProductClOurColList -> {
                        // If the tag was never set, the cast to Int throws and the catch below
                        // logs it.
                        adapterItemTypeCallback.onMethodItemTypeCallback(
                            v.getTag(R.string.our_collection_adapter_key) as Int,
                            5
                        )
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    /**
     * Each position is its own view type, so RecyclerView reuses a holder only for the same
     * position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }
}
