/*
 * Shows the line items of one order in a RecyclerView, one cell per OrderDetailClass.
 * onCreateViewHolder inflates the cell, and the inner holder looks up its views once.
 * onBindViewHolder then fills those views from the item at that position, loading the product
 * picture through Glide and formatting the total with CommonMethods.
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
import com.talvazo.rosetta.pojo.OrderDetailClass

import java.util.ArrayList

class AdapterOrderDetailList(
    private val context: Context,
    private val orderDetailClassArrayList: ArrayList<OrderDetailClass>
) :
    RecyclerView.Adapter<AdapterOrderDetailList.AdapterViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdapterViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.cell_order_detail_list, parent, false)
        return AdapterViewHolder(view)
    }

    override fun getItemCount(): Int {
        return orderDetailClassArrayList.size
    }

    override fun onBindViewHolder(holder: AdapterViewHolder, position: Int) {
        try {
            val odc = orderDetailClassArrayList[position]
            // The image URL is the base product-image URL, the subfolder, a slash, then the name
            // and extension joined directly. For subfolder "rings", name "r12" and extension
            // ".jpg", the tail is "rings/r12.jpg", so the extension must carry its own dot.
            Glide.with(context)
                .setDefaultRequestOptions(CommonUtilities.glideReqOptGrid300)
                .load(
                    CommonAPI.urlProductImgList +
                            odc.imageSubFolder + "/" +
                            odc.imageName + odc.imageExt
                )
                .into(holder.imgProduct)
            holder.tvItemCode.text = odc.jewelCode
            holder.tvMetalWt.text = odc.netWt.toString()
            holder.tvDiaWt.text = odc.diaWt.toString()
            holder.tvDiaQly.text = odc.dmndQly
            holder.tvItemPrice.text = CommonMethods.formattedCurrency(odc.total)
            // Holders are reused, so the empty-size branch clears the text as well as hiding the
            // row. Without that, a previous item's size could remain.
            if (odc.size.isNotEmpty()) {
                holder.llSize.visibility = View.VISIBLE
                holder.tvSize.text = odc.size
            } else {
                holder.llSize.visibility = View.GONE
                holder.tvSize.text = ""
            }
            holder.tvQty.text = odc.webMfgOrderItemQty.toString()

            // Each text view stores its position as a tag, but nothing in this adapter reads these
            // tags.
            holder.tvItemCode.tag = position
            holder.tvMetalWt.tag = position
            holder.tvDiaWt.tag = position
            holder.tvDiaQly.tag = position
            holder.tvItemPrice.tag = position
        } catch (e: Exception) {
            // Any failure during binding is only logged, and the cell keeps whatever was set
            // before the error.
            e.printStackTrace()
        }
    }

    /**
     * Returning the position gives every row its own view type, so a holder is only recycled at
     * the same position; onCreateViewHolder ignores the type.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    inner class AdapterViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {
        var imgProduct: SquareImageView
        var tvItemCode: AppCompatTextView
        var tvMetalWt: AppCompatTextView
        var tvDiaWt: AppCompatTextView
        var tvDiaQly: AppCompatTextView
        var tvQty: AppCompatTextView
        var tvItemPrice: AppCompatTextView
        var llSize: LinearLayout
        var tvSize: AppCompatTextView

        init {
            imgProduct = view.findViewById(R.id.imgProductClOrderDetail)
            tvItemCode = view.findViewById(R.id.tvItemCodeClOrderDetail)
            tvMetalWt = view.findViewById(R.id.tvMetalWtClOrderDetail)
            tvDiaWt = view.findViewById(R.id.tvDiaWtClOrderDetail)
            tvDiaQly = view.findViewById(R.id.tvDiaQlyClOrderDetail)
            tvQty = view.findViewById(R.id.tvQtyClOrderDetail)
            tvItemPrice = view.findViewById(R.id.tvItemPriceClOrderDetail)
            llSize = view.findViewById(R.id.llSizeClOrderDetail)
            tvSize = view.findViewById(R.id.tvSizeClOrderDetail)

            // The quantity view is hidden when the holder is built and nothing here makes it
            // visible, so the quantity set during binding is not shown.
            tvQty.visibility = View.GONE
        }
    }
}
