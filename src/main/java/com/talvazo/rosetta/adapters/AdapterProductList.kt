/*
 * Binds ProductListClass.Data items to product cells that show an image, a style code, the cart
 * state and the stock. Taps on the image, wish-list and cart views go back through
 * AdapterItemTypeCallback with codes 0, 1 and 2, and taps on the info view are handled inside the
 * adapter. Each bind writes the row position into tags on the clickable views, and onClick reads
 * those tags to name the row. The constructor's type decides which action icons each row shows.
 * Binding a cart item that shows a quantity sets IsCountClick and recounts totalcount over the
 * whole list.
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
import com.talvazo.rosetta.common.CommonAPI
import com.talvazo.rosetta.common.CommonUtilities
import com.talvazo.rosetta.custom.SquareImageView
import com.talvazo.rosetta.interfaces.AdapterItemTypeCallback
import com.talvazo.rosetta.pojo.ProductListClass

class AdapterProductList(
    var context: Context,
    var type: Int,
    var productClassArrayList: ArrayList<ProductListClass.Data>,
    var adapterItemTypeCallback: AdapterItemTypeCallback
) :
    RecyclerView.Adapter<AdapterProductList.AdapterViewHolder>() {

    /**
     * Set to true when a bound row is in the cart; nothing in this adapter sets it back to false.
     */
    var IsCountClick = false
    /**
     * Holds the most recent Counter result.
     */
    var totalcount = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdapterViewHolder {
        // inflate the item Layout
        val v = LayoutInflater.from(parent.context).inflate(R.layout.cell_product_list, parent, false)
        return AdapterViewHolder(v)
    }

    override fun onBindViewHolder(viewHolder: AdapterViewHolder, position: Int) {
        try {

            // With type 2 the wish-list icon is hidden and the cart icon is shown. With type 3
            // both are hidden. Any other type shows the cart icon and leaves the wish-list
            // visibility as the layout or an earlier bind left it.
            when (type) {
                2 -> {
                    viewHolder.imgWishList1.visibility = View.INVISIBLE
                    viewHolder.imgCart1.visibility = View.VISIBLE
                }
                3 -> {
                    viewHolder.imgWishList1.visibility = View.INVISIBLE
                    viewHolder.imgCart1.visibility = View.INVISIBLE
                }
                else -> viewHolder.imgCart1.visibility = View.VISIBLE
            }

            viewHolder.llMain.visibility = View.VISIBLE

            if (productClassArrayList.size >= position) {
                val product = productClassArrayList[position]
                showImgLayout1(viewHolder, product)
                // The image uses a keyed tag and the other three views use the plain tag, and
                // onClick reads each one the same way.
                viewHolder.imgProduct1.setTag(R.string.product_list_key_1, position)
                viewHolder.imgWishList1.tag = position
                viewHolder.imgCart1.tag = position
                viewHolder.imgInfo1.tag = position
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    private fun showImgLayout1(
        viewHolder: AdapterViewHolder,
        product: ProductListClass.Data
    ) {
        viewHolder.rlMain1.visibility = View.VISIBLE

        // The URL is base + subfolder + "/" + name + extension. For example, subfolder "a", name
        // "b" and extension ".jpg" give base + "a/b.jpg".
        Glide.with(context)
            .applyDefaultRequestOptions(CommonUtilities.glideReqOptGrid300)
            .load(
                CommonAPI.urlProductImgList
                        + product.imageSubFolder
                        + "/"
                        + product.imageName
                        + product.imageExt
            )
            .into(viewHolder.imgProduct1)


        // The info icon reflects the isInfoSelect flag, which the info click sets on one item
        // only.
        if (product.isInfoSelect) {
            viewHolder.imgInfo1.setImageResource(R.drawable.info_icon_active)
        } else {
            viewHolder.imgInfo1.setImageResource(R.drawable.info_icon)
        }

        viewHolder.tvStyleCode1.text = product.styleCode

        // The comparison ignores case, so "TRUE" also counts as in the cart.
        if (product.isCart.equals("true", ignoreCase = true)) {
            IsCountClick = true
            // A ready-to-ship item in the cart shows the active cart icon with no count. Any other
            // cart item shows its quantity and totalcount is counted again.
            if (product.orderItemType.equals("Ready to Ship", ignoreCase = true)) {
                viewHolder.imgCart1.setImageResource(R.drawable.cart_icon_active)
                viewHolder.txtCartCount.visibility = View.GONE

            } else {
                viewHolder.imgCart1.setImageResource(R.drawable.btn_order_index_rounded_corner_selector)
                viewHolder.txtCartCount.visibility = View.VISIBLE
                // The quantity is written as text and then parsed back for Counter.
                viewHolder.txtCartCount.text = product.cartQty.toString()

                // The return value is dropped; only the update to totalcount matters. For example,
                // three cart items of which one is Ready to Ship give 2.
                Counter(Integer.parseInt(viewHolder.txtCartCount.text.toString()))

            }
        } else {
            viewHolder.imgCart1.setImageResource(R.drawable.cart_icon)
            viewHolder.txtCartCount.visibility = View.GONE
        }

        // The stock badge appears only for Ready to Ship items with a non-zero stock, for example
        // "4" when noOfStock is 4.
        if (product.orderItemType.equals("Ready to Ship", ignoreCase = true)) {
            if (product.noOfStock != 0) {
                viewHolder.rlStock1ClProduct.visibility = View.VISIBLE
                viewHolder.txtStock1ClProductList.text = product.noOfStock.toString()
            } else {
                viewHolder.rlStock1ClProduct.visibility = View.GONE
            }
        } else {
            viewHolder.rlStock1ClProduct.visibility = View.GONE
        }

    }



    inner class AdapterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {
        var count = 0
        var llMain: LinearLayout = itemView.findViewById(R.id.llMainClProductList)

        var rlMain1: RelativeLayout = itemView.findViewById(R.id.rlMain1ClProductList)
        var imgProduct1: SquareImageView = itemView.findViewById(R.id.imgProduct1ClProductList)
        var imgWishList1: AppCompatImageView = itemView.findViewById(R.id.imgWishList1ClProductList)
        var tvStyleCode1: AppCompatTextView = itemView.findViewById(R.id.tvStyleCode1ClProductList)
        var imgCart1: AppCompatImageView = itemView.findViewById(R.id.imgCart1ClProductList)
        var txtCartCount: AppCompatTextView = itemView.findViewById(R.id.txtCartCount)
        var imgInfo1: AppCompatImageView = itemView.findViewById(R.id.imgInfo1ClProductList)
        var txtStock1ClProductList: AppCompatTextView = itemView.findViewById(R.id.txtStock1ClProductList)
        var rlStock1ClProduct: RelativeLayout = itemView.findViewById(R.id.rlStock)

        /**
         * One listener per holder serves all four views, and onClick tells them apart by view id.
         */
        init {

            // The info icon starts hidden in every new holder.
            imgInfo1.visibility = View.GONE

            imgProduct1.setOnClickListener(this)
            imgWishList1.setOnClickListener(this)
            imgCart1.setOnClickListener(this)
            imgInfo1.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            try {

                when (v.id) {

                    // The second argument tells the callback which view was tapped: 0 for the
                    // image, 1 for the wish list and 2 for the cart.
                    R.id.imgProduct1ClProductList -> adapterItemTypeCallback.onMethodItemTypeCallback(
                        v.getTag(R.string.product_list_key_1) as Int,
                        0
                    )

                    R.id.imgWishList1ClProductList -> adapterItemTypeCallback.onMethodItemTypeCallback(
                        v.tag as Int,
                        1
                    )

                    R.id.imgCart1ClProductList -> adapterItemTypeCallback.onMethodItemTypeCallback(
                        v.tag as Int,
                        2
                    )

                    R.id.imgInfo1ClProductList -> {
                        // Clearing every item first leaves at most one item with its info flags
                        // set after the tap.
                        hideAllInfoLayout()
                        val position = v.tag as Int
                        productClassArrayList[position].isInfoSelect = true
                        productClassArrayList[position].showInfo = true
                        // Every row is rebound, so the info icon of the row that was selected
                        // before is redrawn as inactive.
                        notifyDataSetChanged()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

    }

    /**
     * This only resets the flags on every item and does not notify the adapter; callers such as
     * onClick must do that themselves.
     */
    fun hideAllInfoLayout() {
        for (i in 0 until productClassArrayList.size) {
            productClassArrayList[i].showInfo = false
            productClassArrayList[i].isInfoSelect = false
        }
    }



    override fun getItemCount(): Int {
        return productClassArrayList.size
    }

    // Counts the list's cart items that show a quantity, however often they are bound; the
    // argument is not used
    fun Counter(i: Int): Int {
        totalcount = productClassArrayList.count { it.isCart.equals("true", ignoreCase = true) && !it.orderItemType.equals("Ready to Ship", ignoreCase = true) }
        return totalcount
    }
}
