/*
 * Binds wish-list entries into RecyclerView cells that show an image, a product code, metal and
 * diamond details, a price and an optional size, and passes cart and delete taps to an
 * AdapterItemTypeCallback. onBindViewHolder stores the row's position in the tags of the detail
 * views and of both buttons. The holder's onClick reads the tapped button's tag and sends it with
 * a type code, so the caller can act on that entry in the list it passed in. Any exception during
 * binding or clicking is printed and swallowed, which can leave a cell partly filled or a tap
 * ignored.
 */
package com.talvazo.rosetta.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.talvazo.rosetta.R
import com.talvazo.rosetta.common.CommonUtilities
import com.talvazo.rosetta.custom.SquareImageView
import com.talvazo.rosetta.interfaces.AdapterItemTypeCallback
import com.talvazo.rosetta.pojo.WishListClass

class AdapterWishList(private val context: Context, private val wishListClassArrayList: java.util.ArrayList<WishListClass>, private val adapterItemTypeCallback: AdapterItemTypeCallback) : RecyclerView.Adapter<AdapterWishList.AdapterViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdapterViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.cell_wish_list, parent, false)
        return AdapterViewHolder(v)
    }

    override fun onBindViewHolder(holder: AdapterViewHolder, position: Int) {
        try {

            val wishListClass = wishListClassArrayList[position]
            // The image comes from the entry's imgUrl, loaded with the shared grid request
            // options.
            Glide.with(context).setDefaultRequestOptions(CommonUtilities.glideReqOptGrid300).load(wishListClass.imgUrl).into(holder.imgProduct)
            // The jewel code is shown when present, and only an empty jewelCode falls back to
            // styleCode; for example, jewelCode "" with styleCode "S12" shows "S12".
            when {
                wishListClass.jewelCode.length == 0 -> holder.tvProductCode.text = wishListClass.styleCode
                else -> holder.tvProductCode.text = wishListClass.jewelCode
            }
            holder.tvMetalQly.text = wishListClass.metalQly
            // Units are added by string concatenation, so a metalWt of 4.5 shows as "4.5 gms" and
            // a diaWt of 0.25 shows as "0.25 ct"; the price is shown bare.
            holder.tvMetalWt.text = wishListClass.metalWt.toString() + " gms"
            holder.tvDiaWt.text = wishListClass.diaWt.toString() + " ct"
            holder.tvDiaQly.text = wishListClass.diaQly
            holder.tvProductPriceClWishList.text = wishListClass.price.toString()
            // Both branches set visibility and text because a holder can be bound again after the
            // list changes. Leaving either out could show a previous entry's size row or size
            // text.
            when {
                wishListClass.materialSize.length == 0 -> {
                    holder.llProductSize.visibility = View.GONE
                    holder.tvProductSize.text = ""

                }
                else -> {
                    holder.llProductSize.visibility = View.VISIBLE
                    holder.tvProductSize.text = wishListClass.materialSize
                }
            }
            // Every view here gets the position, but only imgCart and imgDelete have click
            // listeners, so only those two tags are ever read in onClick.
            holder.tvProductCode.tag = position
            holder.tvMetalQly.tag = position
            holder.tvMetalWt.tag = position
            holder.tvDiaWt.tag = position
            holder.tvDiaQly.tag = position
            holder.tvProductSize.tag = position
            holder.imgCart.tag = position
            holder.imgDelete.tag = position

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getItemCount(): Int {
        return wishListClassArrayList.size
    }

    /**
     * Returning the position gives every row its own view type, so holders are never shared
     * between positions.
     */
    override fun getItemViewType(position: Int) = position

    inner class AdapterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        var imgProduct: SquareImageView = itemView.findViewById(R.id.imgProductClWishList)
        var tvProductCode: AppCompatTextView = itemView.findViewById(R.id.tvProductCodeClWishList)
        var tvMetalQly: AppCompatTextView = itemView.findViewById(R.id.tvMetalQlyClWishList)
        var tvMetalWt: AppCompatTextView = itemView.findViewById(R.id.tvMetalWtClWishList)
        var tvDiaWt: AppCompatTextView = itemView.findViewById(R.id.tvDiaWtClWishList)
        var tvDiaQly: AppCompatTextView = itemView.findViewById(R.id.tvDiaQlyClWishList)
        var tvProductPriceClWishList: AppCompatTextView = itemView.findViewById(R.id.tvProductPriceClWishList)
        var llProductSize: LinearLayout = itemView.findViewById(R.id.llProductSizeClWishList)
        var tvProductSize: AppCompatTextView = itemView.findViewById(R.id.tvProductSizeClWishList)
        var imgCart: AppCompatImageView = itemView.findViewById(R.id.imgCartClWishList)
        var imgDelete: AppCompatImageView = itemView.findViewById(R.id.imgDeleteClWishList)

        init {
            // Only the cart and delete buttons listen for clicks; tapping any other part of the
            // cell sends nothing to the callback.
            imgCart.setOnClickListener(this)
            imgDelete.setOnClickListener(this)
        }

        override fun onClick(view: View) {
            try {
                // Item type 0 for the cart button, 1 for the delete button
                when {
                    // The tag set in onBindViewHolder is cast back to Int; for example, tapping
                    // delete in row 3 calls onMethodItemTypeCallback(3, 1). A missing tag makes
                    // the cast throw, and the catch swallows it.
                    view.id == R.id.imgCartClWishList -> {
                        adapterItemTypeCallback.onMethodItemTypeCallback(view.tag as Int, 0)

                    }
                    view.id == R.id.imgDeleteClWishList -> {
                        adapterItemTypeCallback.onMethodItemTypeCallback(view.tag as Int, 1)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
