/*
 * Shows a list of ProductClass items as product cells in a RecyclerView, with the wishlist and
 * cart icons chosen by the type value shared across the whole adapter. Each bind stores the row
 * position as a tag on the clickable images. The view holder reads that tag back on click. For the
 * product image, wishlist or cart it passes the position and a type code to the callback. For the
 * info icon it marks only that product as selected and redraws the list. Text flags on a product
 * count as set when they equal "true" in any letter case.
 */
package com.talvazo.rosetta.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.talvazo.rosetta.R
import com.talvazo.rosetta.common.CommonUtilities
import com.talvazo.rosetta.custom.SquareImageView
import com.talvazo.rosetta.interfaces.AdapterItemTypeCallback
import com.talvazo.rosetta.pojo.ProductClass

import java.util.ArrayList

class AdapterSalesPersonStockList(
        var context: Context,
        var type: Int,
        var productClassArrayList: ArrayList<ProductClass>,
        var adapterItemTypeCallback: AdapterItemTypeCallback) : RecyclerView.Adapter<AdapterSalesPersonStockList.AdapterViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdapterViewHolder {
        val v: View = LayoutInflater.from(parent.context).inflate(R.layout.cell_product_list, parent, false)
        return AdapterViewHolder(v)
    }

    override fun onBindViewHolder(holder: AdapterViewHolder, position: Int) {
        try {

            // Icon set by type: 2 shows only the cart icon, 3 hides both icons, and any other
            // value shows both. Both branches set visibility each time because holders are reused
            // for other rows.
            if (type == 2) {
                holder.imgWishList1.visibility = View.INVISIBLE
                holder.imgCart1.visibility = View.VISIBLE
            } else if (type == 3) {
                holder.imgWishList1.visibility = View.INVISIBLE
                holder.imgCart1.visibility = View.INVISIBLE
            } else {
                holder.imgWishList1.visibility = View.VISIBLE
                holder.imgCart1.visibility = View.VISIBLE
            }

            // Set visible on every bind so a recycled holder never keeps an earlier hidden state.
            holder.llMain.visibility = View.VISIBLE

            if (productClassArrayList.size >= position) {
                val product = productClassArrayList[position]
                showImgLayout1(holder, product)
                // The product image uses a keyed tag, while the other icons use the plain tag.
                // onClick reads each one back in the same way, so both sides must change together.
                holder.imgProduct1.setTag(R.string.product_list_key_1, position)
                holder.imgWishList1.tag = position
                holder.imgCart1.tag = position
                holder.imgInfo1.tag = position
            }
        } catch (e: Exception) {
            // Any failure while binding is only printed, so the row keeps whatever the holder
            // showed before.
            e.printStackTrace()
        }
    }

    private fun showImgLayout1(holder: AdapterViewHolder, product: ProductClass) {
        holder.rlMain1.visibility = View.VISIBLE

        // Glide loads the image into the reused view with the shared grid request options from
        // CommonUtilities.
        Glide.with(context).applyDefaultRequestOptions(CommonUtilities.glideReqOptGrid300).load(product.imgProductUrl).into(holder.imgProduct1)
        if (product.isInfoSelect) holder.imgInfo1.setImageResource(R.drawable.info_icon_active)
        else holder.imgInfo1.setImageResource(R.drawable.info_icon)
        // The match ignores case, so "TRUE" and "True" also show the active icon.
        if (product.isWishList.equals("true", true)) {
            holder.imgWishList1.setImageResource(R.drawable.wishlist_icon_active)
        } else {
            holder.imgWishList1.setImageResource(R.drawable.wishlist_icon)
        }
        holder.tvStyleCode1.text = product.styleCode

        // In type 2 the cart icon shows whether the product was added to the sale (select or
        // deselect image) instead of whether it is in the cart.
        if (type == 2) {
            if (product.addedInSale.equals("true", true)) {
                holder.imgCart1.setImageResource(R.drawable.select_icon)
            } else {
                holder.imgCart1.setImageResource(R.drawable.deselect_icon)
            }
        } else {
            if (product.isCart.equals("true", true)) {
                holder.imgCart1.setImageResource(R.drawable.cart_icon_active)
            } else {
                holder.imgCart1.setImageResource(R.drawable.cart_icon)
            }
        }

        holder.txtStock1ClProductList.text = product.noOfStock
    }

    /**
     * Clears the info flags on every product but does not notify the adapter. A caller must
     * refresh the list afterwards, as onClick does.
     */
    fun hideAllInfoLayout() {
        val size = productClassArrayList.size
        for (j in 0 until size) {
            productClassArrayList[j].showInfo = false
            productClassArrayList[j].isInfoSelect = false
        }
    }

    override fun getItemCount(): Int = productClassArrayList.size

    inner class AdapterViewHolder(v: View) : RecyclerView.ViewHolder(v), View.OnClickListener {
        var llMain: LinearLayout = v.findViewById(R.id.llMainClProductList)

        var rlMain1: RelativeLayout = v.findViewById(R.id.rlMain1ClProductList)
        var imgProduct1: SquareImageView = v.findViewById(R.id.imgProduct1ClProductList)
        var imgWishList1: AppCompatImageView = v.findViewById(R.id.imgWishList1ClProductList)
        var tvStyleCode1: AppCompatTextView = v.findViewById(R.id.tvStyleCode1ClProductList)
        var imgCart1: AppCompatImageView = v.findViewById(R.id.imgCart1ClProductList)
        var imgInfo1: AppCompatImageView = v.findViewById(R.id.imgInfo1ClProductList)
        var txtStock1ClProductList: AppCompatTextView = v.findViewById(R.id.txtStock1ClProductList)

        init {
            // Binding never changes this icon's visibility, so it stays gone for every holder
            // created here.
            imgInfo1.visibility = View.GONE

            imgProduct1.setOnClickListener(this)
            imgWishList1.setOnClickListener(this)
            imgCart1.setOnClickListener(this)
            imgInfo1.setOnClickListener(this)
        }

        // Callback item types: 0 = product image, 1 = wishlist, 2 = cart
        override fun onClick(v: View) {
            try {
                val id = v.id
                if (id == R.id.imgProduct1ClProductList) {
                    val position = v.getTag(R.string.product_list_key_1) as Int
                    adapterItemTypeCallback.onMethodItemTypeCallback(position, 0)
                } else if (id == R.id.imgWishList1ClProductList) {
                    val position = v.tag as Int
                    adapterItemTypeCallback.onMethodItemTypeCallback(position, 1)
                } else if (id == R.id.imgCart1ClProductList) {
                    val position = v.tag as Int
                    adapterItemTypeCallback.onMethodItemTypeCallback(position, 2)
                } else if (id == R.id.imgInfo1ClProductList) {

                    // Clearing first keeps at most one product selected. For example, tapping info
                    // on row 4 after row 1 leaves only row 4 with isInfoSelect true.
                    hideAllInfoLayout()

                    val position = v.tag as Int
                    productClassArrayList[position].isInfoSelect = true
                    productClassArrayList[position].showInfo = true

                    // A full refresh, because the row that was selected before is not tracked and
                    // must be redrawn too.
                    notifyDataSetChanged()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
