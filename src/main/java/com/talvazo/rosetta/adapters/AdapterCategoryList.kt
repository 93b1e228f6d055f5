/*
 * Shows categories as image-and-name cells and reports the position of a tapped cell to
 * AdapterItemCallback. onBindViewHolder builds each image URL from the item's subfolder and file
 * name, then stores the position as a tag on the root layout. The holder's click handler reads
 * that tag back and passes it on. Only the root layout has a click listener.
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
import com.talvazo.rosetta.pojo.CategoryClass
import java.util.ArrayList

class AdapterCategoryList(
    val context: Context,
    private val categoryClassArrayList: ArrayList<CategoryClass>,
    val adapterItemCallback: AdapterItemCallback
) : RecyclerView.Adapter<AdapterCategoryList.AdapterViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdapterViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.cell_category_list, parent, false)
        return AdapterViewHolder(view)
    }

    override fun getItemCount(): Int = categoryClassArrayList.size

    override fun onBindViewHolder(holder: AdapterViewHolder, position: Int) {
        try {
            val cc = categoryClassArrayList[position]

            // The URL is the image base followed by imageSubFolder, "/", and imageName. For
            // example, subfolder "a" and name "b.jpg" give base + "a/b.jpg".
            Glide.with(context)
                .applyDefaultRequestOptions(CommonUtilities.glideReqOptGrid300)
                .load("${CommonAPI.urlProductImgList}${cc.imageSubFolder}/${cc.imageName}")
                .into(holder.imgCat)

            holder.tvCatName.text = cc.grpName

            // Read back in onClick; a rebind overwrites it, so it always matches the current item.
            holder.rlMain.tag = position
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Each position is its own view type, so holders are reused only for the same position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    inner class AdapterViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
        var rlMain: RelativeLayout = view.findViewById(R.id.rlMainClCatList)
        var imgCat: SquareImageView = view.findViewById(R.id.imgCatClCatList)
        var tvCatName: AppCompatTextView = view.findViewById(R.id.tvCatNameClCatList)

        init {
            rlMain.setOnClickListener(this)
        }

        /**
         * There is no try/catch here, so a missing or non-Int tag would throw on click.
         */
        override fun onClick(view: View) {
            when (view.id) {
                R.id.rlMainClCatList -> {
                    val pos: Int = view.tag as Int
                    adapterItemCallback.onMethodCallback(pos)
                }
            }
        }
    }
}
