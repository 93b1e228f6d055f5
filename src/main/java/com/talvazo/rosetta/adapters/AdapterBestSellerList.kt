/*
 * Binds a list of ProductClass items into grid cells that show an image, a name and a price, and
 * reports taps to the caller. onBindViewHolder stores the item position as tags on the cell layout
 * and on the image. The holder's click handler reads those tags back and passes the position,
 * together with the constant 3, to AdapterItemTypeCallback. The list is held by reference, so the
 * caller's changes show only after the caller notifies the adapter.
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
import com.talvazo.rosetta.common.CommonMethods
import com.talvazo.rosetta.common.CommonUtilities
import com.talvazo.rosetta.custom.SquareImageView
import com.talvazo.rosetta.interfaces.AdapterItemTypeCallback
import com.talvazo.rosetta.pojo.ProductClass
import java.util.ArrayList

class AdapterBestSellerList(
    private var context: Context,
    private var bestSellerClassArrayList: ArrayList<ProductClass>,
    private var adapterItemTypeCallback: AdapterItemTypeCallback
) :
    RecyclerView.Adapter<AdapterBestSellerList.AdapterViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdapterViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.cell_best_seller_list, parent, false)
        return AdapterViewHolder(view)
    }

    override fun getItemCount() = bestSellerClassArrayList.size

    override fun onBindViewHolder(holder: AdapterViewHolder, position: Int) {
        try {
            val pc = bestSellerClassArrayList[position]

            // Loads the URL straight from the item, using the shared 300 grid request options.
            Glide.with(context).setDefaultRequestOptions(CommonUtilities.glideReqOptGrid300).load(pc.imgProductUrl).into(holder.imgProduct)
            holder.tvName.text = pc.groupName
            // Appends " /-" to whatever formattedCurrency returns for the item's price.
            holder.tvPrice.text = CommonMethods.formattedCurrency(pc.price) + " /-"

            // The image uses a keyed tag and the layout uses the plain tag, and both hold the
            // bind-time position. A rebind overwrites them, so a click always reports the position
            // of the current item.
            holder.imgProduct.setTag(R.string.recommended_adapter_key, position)
            holder.llMain.tag = position

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Each position is its own view type, so RecyclerView reuses a holder only for the position it
     * was built for.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    inner class AdapterViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {

        var llMain: LinearLayout = view.findViewById(R.id.llMainClBestSellerList)
        var imgProduct: SquareImageView = view.findViewById(R.id.imgProductClBestSellerList)
        var tvName: AppCompatTextView = view.findViewById(R.id.tvNameClBestSellerList)
        var tvPrice: AppCompatTextView = view.findViewById(R.id.tvPriceClBestSellerList)

        init {
            llMain.setOnClickListener(this)
            imgProduct.setOnClickListener(this)
        }

        /**
         * Both click targets send the same constant 3 as the second argument, so the callback
         * cannot tell a tap on the image from a tap on the layout.
         */
        override fun onClick(view: View) {
            try {
                when (view.id) {
                    R.id.llMainClBestSellerList -> {
                        // If the tag was never set, the cast throws, and the catch block below
                        // swallows it.
                        adapterItemTypeCallback.onMethodItemTypeCallback(view.tag as Int, 3)
                    }
                    R.id.imgProductClBestSellerList -> {
                        adapterItemTypeCallback.onMethodItemTypeCallback(view.getTag(R.string.recommended_adapter_key) as Int, 3)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
