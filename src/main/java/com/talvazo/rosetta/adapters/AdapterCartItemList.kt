/*
 * Shows cart entries as RecyclerView rows with the product image, codes, metal and stone details,
 * quantity, size, remarks and price, and sends row actions to an AdapterItemForCartTypeCallback.
 * onBindViewHolder fills each row from cartItemClassArrayList and enables or hides controls based
 * on the entry's isEditable flag and on whether its itemType is "MakeOrder". The view holder's
 * single click handler changes quantity and remarks in that same list and asks the callback to
 * delete, edit or save. Tapping metal tone, colour stone tone or size opens a bottom dialog
 * listing choices through one of three small BaseAdapters; a pick writes back into the entry and
 * triggers a save. listItemWithIndex keeps one checked flag per entry and is used to report when
 * every row is checked.
 */
package com.talvazo.rosetta.adapters

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.talvazo.rosetta.R
import com.talvazo.rosetta.common.CommonAPI
import com.talvazo.rosetta.common.CommonMethods
import com.talvazo.rosetta.common.CommonUtilities
import com.talvazo.rosetta.custom.SquareImageView
import com.talvazo.rosetta.interfaces.AdapterItemForCartTypeCallback
import com.talvazo.rosetta.pojo.CartBindMaster
import com.talvazo.rosetta.pojo.CartClass

/**
 * isSelectAll sets every row's checkbox on each bind. cartItemClassArrayList is changed in place
 * by row actions and dialogs, and the same list object is handed to the callback when saving.
 */
class AdapterCartItemList(private var context: Context, private var isSelectAll: Boolean, var cartItemClassArrayList: ArrayList<CartClass>, private var adapterItemForCartTypeCallback: AdapterItemForCartTypeCallback) : RecyclerView.Adapter<AdapterCartItemList.AdapterViewHolder>() {
    private val TAG = "AdapterCartItemList"
    private var defaultMetalToneNo: Int = 0
    private var defaultCSToneNo : Int = 0
    private var defaultProductItemNo : Int = 0
    var count = 0
    private var dialog: Dialog? = null
    /**
     * Holds one flag per cart entry, in the same order as cartItemClassArrayList, and is true
     * where that row's checkbox is checked. It is filled with false in the holder's init block and
     * updated by the checkbox listener.
     */
    private var listItemWithIndex: MutableList<Boolean> = ArrayList()
    /**
     * Each bind overwrites this with the entry being bound, and it is read straight after being
     * set.
     */
    private var itemType : String = ""


    /**
     * The row is inflated against the parent for its layout params, and attachToRoot is false
     * because RecyclerView adds the view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdapterViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.cell_cart_item_list, parent, false)
        return AdapterViewHolder(view)
    }

    /**
     * Any exception while binding is caught and printed. Steps already done stay applied, so the
     * row can be left partly filled.
     */
    override fun onBindViewHolder(holder: AdapterViewHolder, position: Int) {
        try {

            val cc = cartItemClassArrayList[position]

            // The image URL is the base list URL, then the subfolder, a slash, the name and the
            // extension. For example, subfolder "A", name "x" and extension ".jpg" give base +
            // "A/x.jpg".
            Glide.with(context)
                    .setDefaultRequestOptions(CommonUtilities.glideReqOptGrid300)
                    .load("${CommonAPI.urlProductImgList}${cc.imageSubFolder}/${cc.imageName}${cc.imageExt}").into(holder.imgCartProduct)

            // The jewel code wins. The style code appears only when the jewel code is an empty
            // string.
            if (cc.jewelCode.isEmpty()) {
                holder.tvProductCode.text = cc.styleCode
            } else {
                holder.tvProductCode.text = cc.jewelCode
            }
            holder.tvMetalQly.text = cc.rawName + " " + cc.metalPurity
            holder.tvMetalWt.text = CommonAPI.SetDecimalValueForMetal(cc.metalGrossWt) + " gms"
            holder.tvDiamondWt.text = CommonAPI.SetDecimalValueForStone(cc.dmndWt) + " ct"
            holder.tvDiamondQly.text = cc.diaQly
            // The quantity is kept as text. btnAdd and btnRemove parse it back to Int, so the
            // value must stay numeric.
            holder.tvTotalQtyClCartList.text = cc.cartItemQty
            holder.tvSizeClCartList.text = if (cc.materialSize.isEmpty()) "N/A" else cc.materialSize
            holder.etRemarkClCartList.setText(cc.specialRemarks)
            holder.tvTotalPrice.text = CommonMethods.formattedCurrency(cc.total)

            // A colour stone tone number of 0 means no stone tone, so N/A is shown whatever tone
            // name the entry holds.
            holder.tvCsColorToneClCartList.text = if (cc.colorStoneToneNo == 0) "N/A" else cc.colorStoneTone

            holder.tvMetalToneCartList.text = if (cc.metalTone.isEmpty()) "N/A" else cc.metalTone

            // The remark field is disabled in both branches, and only the edit icon differs. The
            // isEditable block below can override both settings.
            itemType = cc.itemType
            if (itemType == "MakeOrder")
            {
                holder.imgEdit.visibility = View.VISIBLE
                holder.etRemarkClCartList.isEnabled = false
            }
            else
            {
                holder.etRemarkClCartList.isEnabled = false
                holder.imgEdit.visibility = View.INVISIBLE
            }

            // The tags record the position at bind time. onClick reads the delete and edit tags as
            // Int to tell the callback which entry was hit.
            holder.imgDelete.tag = position
            holder.imgEdit.tag = position
            holder.imgUpdate.tag = position

            holder.chkCartItem.isChecked = isSelectAll

            if(isSelectAll) {
                listItemWithIndex.forEachIndexed { index, i ->
                    if(listItemWithIndex.size != cartItemClassArrayList.size) {
                        listItemWithIndex[index] = true
                    }
                }
            }

            // A new listener replaces the previous one on each bind and captures this bind's
            // position. Every toggle is reported to the callback and recorded in
            // listItemWithIndex, and then the true flags are counted. Example: with 3 entries and
            // 2 already checked, checking the third gives a count of 3, so isSelectAll(true) is
            // sent. Unchecking sends only onItemChecked.
            holder.chkCartItem.setOnCheckedChangeListener { compoundButton, isChecked ->
                adapterItemForCartTypeCallback.onItemChecked(isChecked, position)
                listItemWithIndex[position] = isChecked

                var count = 0
                listItemWithIndex.forEach {
                    if (it) {
                        count++
                    }
                }

                if(count == cartItemClassArrayList.size){
                    adapterItemForCartTypeCallback.isSelectAll(true)
                }
            }
            // Tapping the image passes the entry's styleId to the callback's zoom view.
            holder.imgCartProduct.setOnClickListener {
                adapterItemForCartTypeCallback.zoomImageView(cc.styleId)
            }

            // Editable rows get a drop-down arrow only where the matching choice list is
            // non-empty. The metal tone and size pickers stay enabled even without choices,
            // because onClick checks the list size before opening a dialog. The stone tone picker
            // is enabled only when a stone tone number is set.
            if (cc.isEditable) {
                holder.tvMetalToneCartList.setCompoundDrawablesWithIntrinsicBounds(0, 0, if (cc.metalToneSize.isEmpty()) 0 else R.drawable.drop_down_arrow_icon, 0)
                holder.tvCsColorToneClCartList.setCompoundDrawablesWithIntrinsicBounds(0, 0, if (cc.colorStoneToneNo == 0 || cc.csToneSize.isEmpty()) 0 else R.drawable.drop_down_arrow_icon, 0)
                holder.tvSizeClCartList.setCompoundDrawablesWithIntrinsicBounds(0, 0, if (cc.productItemSize.isEmpty()) 0 else R.drawable.drop_down_arrow_icon, 0)
                holder.tvMetalToneCartList.isEnabled = true
                holder.tvCsColorToneClCartList.isEnabled = cc.colorStoneToneNo != 0
                holder.tvSizeClCartList.isEnabled = true
                holder.btnRemove.visibility = View.VISIBLE
                holder.btnAdd.visibility = View.VISIBLE
                // This hides the edit icon that the MakeOrder branch above made visible. For
                // editable MakeOrder rows, the update icon and remark field take its place.
                holder.imgEdit.visibility = View.INVISIBLE
                if (cc.itemType == "MakeOrder")
                {
                    holder.imgUpdate.visibility = View.VISIBLE
                    holder.etRemarkClCartList.isEnabled = true
                }
            } else {
                holder.tvMetalToneCartList.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                holder.tvCsColorToneClCartList.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                holder.tvSizeClCartList.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                holder.tvMetalToneCartList.isEnabled = false
                holder.tvCsColorToneClCartList.isEnabled = false
                holder.tvSizeClCartList.isEnabled = false
                holder.btnRemove.visibility = View.INVISIBLE
                holder.btnAdd.visibility = View.INVISIBLE
                if (cc.itemType == "MakeOrder")
                {
                    holder.imgEdit.visibility = View.VISIBLE
                }
                holder.imgUpdate.visibility = View.INVISIBLE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * There is one row per cart entry, with no extra header or footer rows.
     */
    override fun getItemCount(): Int {
        return cartItemClassArrayList.size
    }

    /**
     * This is an inner class, so it reaches the adapter's list, flags and callback. It looks up
     * the views once and routes every clickable child through the one onClick below, dispatched by
     * view id.
     */
    inner class AdapterViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
        lateinit var imgCartProduct: SquareImageView
        lateinit var tvProductCode: AppCompatTextView
        lateinit var tvMetalQly: AppCompatTextView
        lateinit var tvMetalWt: AppCompatTextView
        lateinit var etRemarkClCartList: AppCompatEditText
        lateinit var tvMetalToneCartList: AppCompatTextView
        lateinit var tvCsColorToneClCartList: AppCompatTextView
        lateinit var tvSizeClCartList: AppCompatTextView
        lateinit var tvDiamondWt: AppCompatTextView
        lateinit var tvDiamondQly: AppCompatTextView
        lateinit var tvTotalPrice: AppCompatTextView
        lateinit var tvTotalQtyClCartList: AppCompatTextView
        lateinit var btnRemove: AppCompatImageView
        lateinit var btnAdd: AppCompatImageView
        lateinit var Linqty: LinearLayout
        lateinit var chkCartItem: CheckBox
        lateinit var imgDelete: AppCompatImageView
        lateinit var imgEdit: AppCompatImageView
        lateinit var imgUpdate : AppCompatImageView

        init {
            imgCartProduct = view.findViewById(R.id.imgProductClCartList)
            tvProductCode = view.findViewById(R.id.tvProductCodeClCartList)
            tvMetalQly = view.findViewById(R.id.tvMetalQlyClCartList)
            tvMetalWt = view.findViewById(R.id.tvMetalWtClCartList)
            etRemarkClCartList = view.findViewById(R.id.etRemarkClCartList)
            tvMetalToneCartList = view.findViewById(R.id.tvMetalToneCartList)
            tvCsColorToneClCartList = view.findViewById(R.id.tvCsColorToneClCartList)
            tvSizeClCartList = view.findViewById(R.id.tvSizeClCartList)
            tvDiamondWt = view.findViewById(R.id.tvDiamondWtClCartList)
            tvDiamondQly = view.findViewById(R.id.tvDiamondQlyClCartList)
            tvTotalPrice = view.findViewById(R.id.tvTotalPriceClCartList)
            tvTotalQtyClCartList = view.findViewById(R.id.tvTotalQtyClCartList)
            btnRemove = view.findViewById(R.id.btnRemove)
            btnAdd = view.findViewById(R.id.btnAdd)
            Linqty = view.findViewById(R.id.Linqty)
            chkCartItem = view.findViewById(R.id.chkCartItem)
            imgDelete = view.findViewById(R.id.imgDeleteClCartList)
            imgEdit = view.findViewById(R.id.imgEditClCartList)
            imgUpdate = view.findViewById(R.id.imgUpdateClCartList)
            // Every text change, including the setText done in onBindViewHolder, copies the
            // field's whole text into the entry at the holder's current adapterPosition.
            etRemarkClCartList.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable) {
                }
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    cartItemClassArrayList[adapterPosition].specialRemarks = etRemarkClCartList.text.toString()
                }

            })
            // Delete, edit, update, the quantity buttons and the three pickers all share this
            // holder's onClick.
            imgDelete.setOnClickListener(this)
            imgEdit.setOnClickListener(this)
            imgUpdate.setOnClickListener(this)
            btnAdd.setOnClickListener(this)
            btnRemove.setOnClickListener(this)
            tvMetalToneCartList.setOnClickListener(this)
            tvCsColorToneClCartList.setOnClickListener(this)
            tvSizeClCartList.setOnClickListener(this)

            // Fills listItemWithIndex with false up to the cart size, adding only while the two
            // sizes differ. Example: with 4 entries and an empty flag list, the first holder adds
            // four false flags, and later holders find equal sizes and add nothing.
            cartItemClassArrayList.forEachIndexed { index, cartClass ->
                if(listItemWithIndex.size != cartItemClassArrayList.size) {
                    listItemWithIndex.add(index, false)
                }
            }
        }

        /**
         * Exceptions are caught and printed. For example, non-numeric quantity text makes toInt
         * throw a NumberFormatException, and neither the label nor the entry changes.
         */
        override fun onClick(v: View) {
            try {
                when (v.id) {
                    R.id.imgDeleteClCartList -> {
                        // Action code 1 means delete and code 2 means edit. The callback
                        // interprets them against the tagged position.
                        adapterItemForCartTypeCallback.onMethodItemTypeCallback(v.getTag() as Int, 1)
                    }
                    R.id.imgEditClCartList -> {
                        // The remark field is enabled locally before the callback is told about
                        // the edit.
                        etRemarkClCartList.isEnabled = true
                        adapterItemForCartTypeCallback.onMethodItemTypeCallback(v.getTag() as Int, 2)
                    }
                    R.id.imgUpdateClCartList -> {
                        // Copies the visible quantity and remark into the entry, then saves the
                        // whole list with this position and true. The dialog picks pass false
                        // instead.
                        cartItemClassArrayList[adapterPosition].cartItemQty = tvTotalQtyClCartList.text.toString()
                        cartItemClassArrayList[adapterPosition].specialRemarks = etRemarkClCartList.text.toString()
                        adapterItemForCartTypeCallback.saveAndUpdateCartItem(cartItemClassArrayList,adapterPosition,true)
                    }
                    R.id.btnAdd -> {
                        // Parses the quantity, adds 1 and writes the result to both the label and
                        // the entry, so "3" becomes "4". No upper limit is applied.
                        tvTotalQtyClCartList.text = (tvTotalQtyClCartList.text.toString().toInt() + 1).toString()
                        cartItemClassArrayList[adapterPosition].cartItemQty = tvTotalQtyClCartList.text.toString()
                    }
                    R.id.btnRemove -> {
                        // Quantity never drops below 1. "2" becomes "1", while "1", "0" or any
                        // negative value becomes "1".
                        if (tvTotalQtyClCartList.text.toString().toInt() > 1) {
                            tvTotalQtyClCartList.text = (tvTotalQtyClCartList.text.toString().toInt() - 1).toString()
                        } else {
                            tvTotalQtyClCartList.text = 1.toString()
                        }
                        // This changes only the in-memory entry. It reaches the callback when a
                        // later save passes the list.
                        cartItemClassArrayList[adapterPosition].cartItemQty = tvTotalQtyClCartList.text.toString()
                    }
                    R.id.chkCartItem -> {
                    }
                    // A dialog opens only when the entry has choices. The selection codes 2, 3 and
                    // 4 match the branches in openSelectionChangeDialog.
                    R.id.tvMetalToneCartList -> {
                        if (cartItemClassArrayList[adapterPosition].metalToneSize.size > 0) {
                            openSelectionChangeDialog(2, "Change Metal Tone", adapterPosition,adapterItemForCartTypeCallback)
                        }
                    }
                    R.id.tvCsColorToneClCartList -> {
                        if (cartItemClassArrayList[adapterPosition].csToneSize.size > 0) {
                            openSelectionChangeDialog(3, "Change CS Tone", adapterPosition,adapterItemForCartTypeCallback)
                        }
                    }
                    R.id.tvSizeClCartList -> {
                        if (cartItemClassArrayList[adapterPosition].productItemSize.size > 0) {
                            openSelectionChangeDialog(4, "Change Size Tone", adapterPosition,adapterItemForCartTypeCallback)
                        }
                    }
                    else -> {
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }

    /**
     * Builds a new cancelable dialog anchored to the bottom of the screen with a titled list.
     * selection picks which of the entry's choice lists is shown and which fields a pick writes.
     * Each pick updates the entry at mPos, which is captured when the dialog opens, then calls
     * saveAndUpdateCartItem with false and dismisses the dialog.
     */
    private fun openSelectionChangeDialog(selection: Int, titleHeading: String, mPos: Int,callback: AdapterItemForCartTypeCallback) {
        try {
            // The layout is inflated with no parent because the dialog's window supplies the
            // container once setContentView runs.
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val layout = inflater.inflate(R.layout.popup_select_dialog, null)
            val dialog = Dialog(context, R.style.MyDialogTheme)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            val window = dialog.window
            // All content, listeners and window styling are set up inside this check.
            if (window != null) {
                // The transparent background lets the layout's own shape show. Bottom gravity and
                // the slide animation make the dialog rise from the bottom edge.
                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                window.setGravity(Gravity.BOTTOM)
                window.setWindowAnimations(R.style.CustomAnimBottomLRSlider)
                dialog.setContentView(layout)
                dialog.setCancelable(true)
                dialog.setCanceledOnTouchOutside(true)

                val imgClose = layout.findViewById<AppCompatImageView>(R.id.imgClosePopupSelectDetail)
                val tvTitleFgProduct = layout.findViewById<AppCompatTextView>(R.id.tvTitleFgProduct)
                val lvLabel = layout.findViewById<ListView>(R.id.lvLabel)
                tvTitleFgProduct.text = titleHeading
                // 2: metal tone, 3: colour stone tone, 4: product size
                when (selection) {
                    0 -> {
                        Toast.makeText(context, "1", Toast.LENGTH_SHORT).show()
                    }
                    1 -> {
                        Toast.makeText(context, "2", Toast.LENGTH_SHORT).show()
                    }
                    2 -> {
                        // Choosing a metal tone copies both its display name and its number into
                        // the entry. Rebinding then shows the name in tvMetalToneCartList.
                        lvLabel.adapter = MetalToneAdapter(context, cartItemClassArrayList[mPos].metalToneSize)
                        lvLabel.onItemClickListener = AdapterView.OnItemClickListener { adapterView, view, i, l ->
                            val metalTone = adapterView.getItemAtPosition(i) as CartBindMaster.MetalTone
                            cartItemClassArrayList[mPos].metalTone = metalTone.toneName
                            cartItemClassArrayList[mPos].metalToneNo = metalTone.toneNo
                            callback.saveAndUpdateCartItem(cartItemClassArrayList,mPos,false)
                            dialog.dismiss()
                        }
                    }
                    3 -> {
                        // The chosen stone tone's number replaces colorStoneToneNo. A non-zero
                        // number makes bind show the name and keep the picker enabled.
                        lvLabel.adapter = CsToneAdapter(context, cartItemClassArrayList[mPos].csToneSize)
                        lvLabel.onItemClickListener = AdapterView.OnItemClickListener { adapterView, view, i, l ->
                            val csTone = adapterView.getItemAtPosition(i) as CartBindMaster.ColorStoneTone
                            cartItemClassArrayList[mPos].colorStoneTone = csTone.toneName
                            cartItemClassArrayList[mPos].colorStoneToneNo = csTone.toneNo
                            callback.saveAndUpdateCartItem(cartItemClassArrayList,mPos,false)
                            dialog.dismiss()
                        }
                    }
                    4 -> {
                        lvLabel.adapter = ProductItemSizeAdapter(context, cartItemClassArrayList[mPos].productItemSize)
                        lvLabel.onItemClickListener = AdapterView.OnItemClickListener { adapterView, view, i, l ->
                            val productItemSize = adapterView.getItemAtPosition(i) as CartBindMaster.ProductItemSize
                            // The size code becomes materialSize, which the row displays, and the
                            // master id is stored as itemSizeNo.
                            cartItemClassArrayList[mPos].materialSize = productItemSize.commonMasterCode
                            cartItemClassArrayList[mPos].itemSizeNo = productItemSize.commonMasterId
                            callback.saveAndUpdateCartItem(cartItemClassArrayList,mPos,false)
                            dialog.dismiss()
                        }
                    }
                }
                // The close icon dismisses the dialog without changing the entry.
                imgClose.setOnClickListener {
                    dialog.dismiss()
                }
            }

            if (!dialog.isShowing) {
                dialog.show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The three dialog adapters follow one pattern. Each inflates select_list_cell only when no
     * view is recycled, keeps a ListRowHolder in the view tag and sets the label to the element's
     * display name.
     */
    private inner class MetalToneAdapter(var context: Context, var metalToneList: ArrayList<CartBindMaster.MetalTone>) : BaseAdapter() {
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
            val view: View
            val holder: ListRowHolder
            if (convertView == null) {
                val inflater = LayoutInflater.from(context)
                view = inflater.inflate(R.layout.select_list_cell, parent, false)
                holder = ListRowHolder(view)
                view.tag = holder
            } else {
                view = convertView
                // A recycled row already carries its ListRowHolder in the tag, so no new lookup is
                // needed.
                holder = convertView.tag as ListRowHolder
            }
            holder.label.text = metalToneList[position].toneName
            return view
        }

        /**
         * Returns the raw element. The dialog's click listener casts it to MetalTone, so this
         * list's element type must match that cast.
         */
        override fun getItem(position: Int): Any {
            return metalToneList[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getCount(): Int {
            return metalToneList.size
        }
    }

    /**
     * Works like MetalToneAdapter but lists colour stone tones. Its elements are cast to
     * ColorStoneTone in the dialog.
     */
    private inner class CsToneAdapter(var context: Context, var colorStoneToneList: ArrayList<CartBindMaster.ColorStoneTone>) : BaseAdapter() {
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
            val view: View
            val holder: ListRowHolder
            if (convertView == null) {
                val inflater = LayoutInflater.from(context)
                view = inflater.inflate(R.layout.select_list_cell, parent, false)
                holder = ListRowHolder(view)
                view.tag = holder
            } else {
                view = convertView
                holder = convertView.tag as ListRowHolder
            }
            holder.label.text = colorStoneToneList[position].toneName
            return view
        }

        override fun getItem(position: Int): Any {
            return colorStoneToneList[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getCount(): Int {
            return colorStoneToneList.size
        }

    }

    /**
     * The label shows commonMasterCode, which is the same value a pick writes into materialSize.
     * Elements are cast to ProductItemSize in the dialog.
     */
    private inner class ProductItemSizeAdapter(var context: Context, var productItemList: ArrayList<CartBindMaster.ProductItemSize>) : BaseAdapter() {
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
            val view: View
            val holder: ListRowHolder
            if (convertView == null) {
                val inflater = LayoutInflater.from(context)
                view = inflater.inflate(R.layout.select_list_cell, parent, false)
                holder = ListRowHolder(view)
                view.tag = holder
            } else {
                view = convertView
                holder = convertView.tag as ListRowHolder
            }
            holder.label.text = productItemList[position].commonMasterCode
            return view
        }

        override fun getItem(position: Int): Any {
            return productItemList[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getCount(): Int {
            return productItemList.size
        }

    }

    /**
     * Caches the label view of a select_list_cell row so the list adapters skip findViewById on
     * reuse.
     */
    private class ListRowHolder(row: View) {
        val label: TextView = row.findViewById<AppCompatTextView>(R.id.label)
    }

    /**
     * Each position is its own view type, so RecyclerView hands a recycled holder only to the same
     * position it was created for.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }
}
