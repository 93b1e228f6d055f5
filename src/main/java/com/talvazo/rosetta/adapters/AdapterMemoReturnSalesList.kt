/*
 * Shows memo return sales invoice lines in the cart item layout, each with a product image, jewel
 * code, metal and diamond details and a formatted price. Each bind stores the row position as the
 * tag of the imgDelete icon. Tapping that icon sends the position, together with the value 1, to
 * the AdapterItemTypeCallback, which decides what happens next.
 */
package com.talvazo.rosetta.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.talvazo.rosetta.R
import com.talvazo.rosetta.common.CommonAPI
import com.talvazo.rosetta.common.CommonMethods
import com.talvazo.rosetta.common.CommonUtilities
import com.talvazo.rosetta.custom.SquareImageView
import com.talvazo.rosetta.interfaces.AdapterItemTypeCallback
import com.talvazo.rosetta.pojo.MemoReturnSalesInvoiceClass

class AdapterMemoReturnSalesList(private var context: Context, private var memoReturnSalesArrayList: ArrayList<MemoReturnSalesInvoiceClass>, private var adapterItemTypeCallback: AdapterItemTypeCallback) : RecyclerView.Adapter<AdapterMemoReturnSalesList.AdapterViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdapterViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.cell_cart_item_list, parent, false)
        return AdapterViewHolder(view)
    }

    override fun onBindViewHolder(holder: AdapterViewHolder, position: Int) {
        try {
            val mrsic = memoReturnSalesArrayList[position]
            // Glide loads the image from the product list base URL followed by imageName, using
            // the shared 300 grid options as defaults.
            Glide.with(context).setDefaultRequestOptions(CommonUtilities.glideReqOptGrid300).load(CommonAPI.urlProductImgList + mrsic.imageName).into(holder.imgCartProduct)
            holder.tvProductCode.text = mrsic.jewelCode
            holder.tvMetalQly.text = mrsic.metalQly
            // Weights are formatted by the CommonAPI metal and stone helpers and then suffixed
            // with their units: " gms" for metal and " ct" for diamonds.
            holder.tvMetalWt.text = CommonAPI.SetDecimalValueForMetal(mrsic.netWt) + " gms"
            holder.tvDiamondWt.text = CommonAPI.SetDecimalValueForStone(mrsic.diaWt) + " ct"
            holder.tvDiamondQly.text = mrsic.dmndQly
            // mRP is converted to Double before currency formatting. If this or any earlier step
            // throws, the catch below skips the remaining steps, so the imgDelete icon keeps
            // whatever tag it had before.
            holder.tvTotalPrice.text = CommonMethods.formattedCurrency(mrsic.mRP.toDouble())
            holder.imgDelete.tag = position

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getItemCount(): Int {
        return memoReturnSalesArrayList.size
    }

    /**
     * Each position is its own view type, so holders are reused only for the same position.
     */
    override fun getItemViewType(position:Int): Int {
        return position
    }

    inner class AdapterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        var imgCartProduct: SquareImageView = itemView.findViewById(R.id.imgProductClCartList)
        var tvProductCode: AppCompatTextView = itemView.findViewById(R.id.tvProductCodeClCartList)
        var tvMetalQly: AppCompatTextView = itemView.findViewById(R.id.tvMetalQlyClCartList)
        var tvMetalTone: AppCompatTextView = itemView.findViewById(R.id.tvMetalToneCartList)
        var tvMetalWt: AppCompatTextView = itemView.findViewById(R.id.tvMetalWtClCartList)
        var tvDiamondWt: AppCompatTextView = itemView.findViewById(R.id.tvDiamondWtClCartList)
        var tvDiamondQly: AppCompatTextView = itemView.findViewById(R.id.tvDiamondQlyClCartList)
        var tvTotalPrice: AppCompatTextView = itemView.findViewById(R.id.tvTotalPriceClCartList)
        var imgDelete: AppCompatImageView = itemView.findViewById(R.id.imgDeleteClCartList)

        init {
            imgDelete.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            try {
                when (v.id) {
                    // The constant 1 is passed as the second argument for every tap on imgDelete.
                    // A non-Int tag makes the cast throw, and the catch below prints that
                    // exception.
                    R.id.imgDeleteClCartList -> adapterItemTypeCallback.onMethodItemTypeCallback(v.tag as Int, 1)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
