/*
 * Shows a list of SubProductClass records as rows with alternating shading, a checkbox, several
 * text fields and a detail section that can be expanded. onCreateViewHolder inflates one cell
 * layout, and onBindViewHolder fills it from the list entry at that position. The checkbox's
 * starting state comes from the constructor's type value. Each view holder wires its checkbox and
 * expand toggle once. Every checkbox change sends the row position, kept in the checkbox tag, to
 * the callback with the fixed code 3. Because getItemViewType returns the position, each row has
 * its own view type, so a holder is only reused for the same position.
 */
package com.talvazo.rosetta.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.talvazo.rosetta.R
import com.talvazo.rosetta.common.CommonAPI
import com.talvazo.rosetta.interfaces.AdapterItemTypeCallback
import com.talvazo.rosetta.pojo.SubProductClass

class AdapterSubProductList(
    private var context: Context,
    private var type: Int,
    private var arraySubProductList: ArrayList<SubProductClass>,
    private var adapterItemTypeCallback: AdapterItemTypeCallback
) : RecyclerView.Adapter<AdapterSubProductList.SubProductViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubProductViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.cell_sub_product_layout, parent, false)
        return SubProductViewHolder(view)
    }

    override fun getItemCount(): Int {
        return arraySubProductList.size
    }

    @SuppressLint("SetTextI18n", "RestrictedApi")
    override fun onBindViewHolder(holder: SubProductViewHolder, position: Int) {
        try {
            val subProduct = arraySubProductList[position]

            // Odd positions get a grey background and a visible mark; even positions get white and
            // an INVISIBLE mark, which still takes up its space. For example, position 3 is grey
            // and position 4 is white.
            if (position % 2 != 0) {
                holder.llMainClSubProduct.setBackgroundColor(ContextCompat.getColor(context, R.color.colorLightGrey))
                holder.txtMarkClSubProduct.visibility = View.VISIBLE
            } else {
                holder.llMainClSubProduct.setBackgroundColor(ContextCompat.getColor(context, R.color.colorWhite))
                holder.txtMarkClSubProduct.visibility = View.INVISIBLE
            }

            // The tag is set before any isChecked change below. Setting isChecked can fire
            // onCheckedChanged, which reads this tag to report the row.
            holder.cbClSubProduct.tag = position
            // The first row starts checked in every case. For type 2 this is the only change the
            // bind makes, so other rows keep whatever checked state their holder already has.
            if (position == 0) holder.cbClSubProduct.isChecked = true

            // type 1: all rows checked and locked; type 2: checked state left as is
            when (type) {
                1 -> {
                    holder.cbClSubProduct.isChecked = true
                    holder.cbClSubProduct.isClickable = false
                }

                2 -> {
                }
                else -> {
                    // For any type other than 1 or 2, only row 0 is checked. For example, row 0
                    // becomes true and row 5 becomes false.
                    holder.cbClSubProduct.isChecked = position == 0
                }
            }
            holder.txtJewelCodeClSubProduct.text = subProduct.jewelCode
            holder.txtGrWtClSubProduct.text = CommonAPI.SetDecimalValueForMetal(subProduct.grossWt)

            // Only the colour is set here. The "+" or "-" text that tracks the expanded state is
            // left untouched, so a rebind keeps the holder's expanded state.
            holder.txt_expandbtn.setTextColor(ContextCompat.getColor(context, R.color.colorWhite))

            // Diamond weight and piece count are joined with a slash. For example, 0.5 and 12 give
            // "0.5/12".
            holder.txtDiaWtClSubProduct.text =  subProduct.totDiaWt.toString() + "/"+ subProduct.totDiaPcs.toString()
            holder.txtDiaQlyClSubProduct.text = subProduct.dmndQly

            val csToneColorCode = subProduct.colorstonecolorcode
            val goldQly = subProduct.metalQly
            val size = subProduct.itemSize

            // Only an exact empty string is replaced with "N/A"; any other value is shown as is.
            // The same rule applies to gold quality and size below.
            if(csToneColorCode==""){
                holder.txtCsToneClSubProduct.text = "N/A"

            }else {
                holder.txtCsToneClSubProduct.text = subProduct.colorstonecolorcode
            }
            if(goldQly==""){
                holder.txtGoldQlyClSubProduct.text = "N/A"
            }else{
                holder.txtGoldQlyClSubProduct.text = subProduct.metalQly
            }

            if(size==""){
                holder.txtsizeClSubProduct.text = "N/A"
            }else{
                holder.txtsizeClSubProduct.text = subProduct.itemSize
            }

        } catch (e: Exception) {
            // Any exception while binding is only printed, and the row keeps whatever fields were
            // set before the failure.
            e.printStackTrace()
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Returning the position gives each row a distinct view type, so onCreateViewHolder runs
        // at least once per position.
        return position
    }

    inner class SubProductViewHolder(view: View) : RecyclerView.ViewHolder(view),
        CompoundButton.OnCheckedChangeListener {
        var llMainClSubProduct: LinearLayout = view.findViewById(R.id.llMainClSubProduct)
        var txtMarkClSubProduct: AppCompatTextView = view.findViewById(R.id.txtMarkClSubProduct)
        var cbClSubProduct: AppCompatCheckBox = view.findViewById(R.id.cbClSubProduct)
        var txtJewelCodeClSubProduct: AppCompatTextView = view.findViewById(R.id.txtJewelCodeClSubProduct)
        var txtGrWtClSubProduct: AppCompatTextView = view.findViewById(R.id.txtGrWtClSubProduct)
        var txtDiaWtClSubProduct: AppCompatTextView = view.findViewById(R.id.txtDiaWtClSubProduct)
        var txtDiaQlyClSubProduct: AppCompatTextView = view.findViewById(R.id.txtDiaQlyClSubProduct)
        var txtGoldQlyClSubProduct: AppCompatTextView = view.findViewById(R.id.txtGoldQlyClSubProduct)
        var txt_expandbtn: AppCompatTextView = view.findViewById(R.id.txt_expandbtn)
        var linexpandvalue: LinearLayout = view.findViewById(R.id.linexpandvalue)
        var img_expandbtn: AppCompatImageView = view.findViewById(R.id.img_expandbtn)
        var txtCsToneClSubProduct: AppCompatTextView = view.findViewById(R.id.txtCsToneClSubProduct)
        var txtsizeClSubProduct: AppCompatTextView = view.findViewById(R.id.txtsizeClSubProduct)

        /**
         * Listeners are attached once per holder here rather than in onBindViewHolder, so
         * rebinding does not stack them.
         */
        init {
            cbClSubProduct.setOnCheckedChangeListener(this)
            txt_expandbtn.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // The button text holds the toggle state: "+" means collapsed. Any other text
                    // collapses the section. For example, tapping on "+" switches to "-", shows
                    // the minus icon and makes linexpandvalue VISIBLE.
                    if ("+" == txt_expandbtn.text) {
                        txt_expandbtn.text = "-"
                        img_expandbtn.setImageResource(R.drawable.minus_icon)
                        linexpandvalue.visibility = View.VISIBLE
                    } else {
                        txt_expandbtn.text = "+"
                        img_expandbtn.setImageResource(R.drawable.plus_icon)
                        linexpandvalue.visibility = View.GONE
                    }
                }
            })
        }

        override fun onCheckedChanged(cb: CompoundButton?, isChecked: Boolean) {
            try {
                // The callback gets the tag position and code 3 whether the box was checked or
                // unchecked. It also fires when onBindViewHolder changes isChecked. A null button
                // or a non-Int tag throws here, and the exception is only printed.
                adapterItemTypeCallback.onMethodItemTypeCallback(cb!!.tag as Int, 3)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
