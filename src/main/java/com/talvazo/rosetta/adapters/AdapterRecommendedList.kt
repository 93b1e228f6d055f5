/*
 * Shows recommended products in a RecyclerView and reports taps on them through
 * AdapterItemTypeCallback. Each row is inflated from a fixed layout and filled from the
 * ProductListClass.Data entry at the same index. onBindViewHolder stores the row position as a tag
 * on both the row container and the image. The ViewHolder's click listener reads that tag back, so
 * a row must be bound before a tap on it can be reported. Both click targets pass the same
 * position, with 2 as the item type.
 */
package com.talvazo.rosetta.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.talvazo.rosetta.R
import com.talvazo.rosetta.common.CommonAPI
import com.talvazo.rosetta.common.CommonMethods
import com.talvazo.rosetta.common.CommonUtilities
import com.talvazo.rosetta.custom.SquareImageView
import com.talvazo.rosetta.interfaces.AdapterItemTypeCallback
import com.talvazo.rosetta.pojo.ProductListClass

class AdapterRecommendedList(
    private var context: Context,
    private var recommendedClassArrayList: ArrayList<ProductListClass.Data>,
    private var adapterItemTypeCallback: AdapterItemTypeCallback
) : RecyclerView.Adapter<AdapterRecommendedList.AdapterViewHolder>() {
    /* Used to inflate layout and create Object of ViewHolder Class
        *-----------------------------------------------------------------------------*/
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): AdapterViewHolder {
        // The view is inflated with attachToRoot false because RecyclerView attaches the row
        // itself; parent is still passed so the row's layout params are resolved.
        val view = LayoutInflater.from(parent.context)
            .inflate(
                R.layout.cell_recommended_list, parent, false
            )
        return AdapterViewHolder(view)
    }

    override fun getItemCount(): Int {
        return recommendedClassArrayList.size
    }


    /* Used To set Data to every item*/
    override fun onBindViewHolder(holder: AdapterViewHolder, position: Int) {
        // Any exception while binding, such as an index past the end of the list, is only printed,
        // and the row keeps whatever a recycled holder showed before.
        try {
            val recommendedClass = recommendedClassArrayList[position]

            // The image URL is the base path, then imageSubFolder, "/", and imageName; a folder
            // "a" and name "b.jpg" give base + "a/b.jpg".
            Glide.with(context)
                .setDefaultRequestOptions(CommonUtilities.glideReqOptGrid300)
                .load(
                    CommonAPI.urlProductImgList
                            + recommendedClass.imageSubFolder
                            + "/"
                            + recommendedClass.imageName
                ).into(holder.imgProduct)

            holder.tvName.text = recommendedClass.grpName
            // The price is the formatted mRP value followed by " /-".
            holder.tvPrice.text = "${CommonMethods.formattedCurrency(recommendedClass.mRP)} /-"

            //tag to know or reuse position in OnClick
            holder.imgProduct.setTag(R.string.recommended_adapter_key, position)
            // The image uses a keyed tag and the row a plain tag, and onClick reads each from its
            // own slot, so the two tags are set separately.
            holder.llMain.tag = position

        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returning the position gives every row its own view type, so a holder is only reused for the
     * same position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    /*---------------- -----------------------------------------------------------------*
     *----------------Declaration of Views in this class----------------*
     *-----------------------------------------------------------------*/
    inner class AdapterViewHolder(view: View) : RecyclerView.ViewHolder(view),
        View.OnClickListener {
        var llMain: LinearLayout = view.findViewById(R.id.llMainClRecommendedList)
        var imgProduct: SquareImageView = view.findViewById(R.id.imgProductClRecommendedList)

        var tvName: AppCompatTextView = view.findViewById(R.id.tvNameClRecommendedList)
        var tvPrice: AppCompatTextView = view.findViewById(R.id.tvPriceClRecommendedList)

        /**
         * Listeners are attached once per holder, not on every bind, and the holder itself handles
         * both views.
         */
        init {
            llMain.setOnClickListener(this)
            imgProduct.setOnClickListener(this)
        }

        /**
         * The view id selects which tag slot to read. A missing tag fails the Int cast and is
         * caught below, so no callback fires.
         */
        override fun onClick(view: View) {
            try {
                if (view.id == R.id.llMainClRecommendedList) {
                    adapterItemTypeCallback.onMethodItemTypeCallback(
                        view.tag as Int,
                        2
                    )
                } else if (view.id == R.id.imgProductClRecommendedList) {
                    adapterItemTypeCallback.onMethodItemTypeCallback(
                        view.getTag(R.string.recommended_adapter_key) as Int,
                        2
                    )
                }

            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
    }

}
