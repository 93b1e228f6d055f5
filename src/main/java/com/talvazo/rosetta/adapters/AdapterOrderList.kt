/*
 * Lists orders in a RecyclerView, one row per OrderClass, and reports the tapped row through
 * AdapterItemCallback. onBindViewHolder fills the row and stores its position as a tag on the main
 * layout. The holder's onClick reads that tag back and passes it to the callback, so a row must be
 * bound before a tap on it can be reported.
 */
package com.talvazo.rosetta.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.talvazo.rosetta.R
import com.talvazo.rosetta.common.CommonMethods
import com.talvazo.rosetta.interfaces.AdapterItemCallback
import com.talvazo.rosetta.pojo.OrderClass

import java.util.ArrayList

class AdapterOrderList(
    private val context: Context,
    private val orderListClassArrayList: ArrayList<OrderClass>,
    private val adapterItemCallback: AdapterItemCallback
) :
    RecyclerView.Adapter<AdapterOrderList.AdapterViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdapterViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.cell_order_list, parent, false)
        return AdapterViewHolder(view)
    }

    override fun getItemCount(): Int {
        return orderListClassArrayList.size
    }

    override fun onBindViewHolder(holder: AdapterViewHolder, position: Int) {
        try {
            val oc = orderListClassArrayList[position]
            // The order-for row is hidden on every bind; nothing in this adapter shows it or fills
            // its text view.
            holder.llOrderForClMyOrder.visibility = View.GONE
            // Serial numbers start at 1, so position 0 shows "1" and position 4 shows "5".
            holder.txtSrNo.text = (position + 1).toString()
            holder.txtOrderNo.text = oc.webOrderNo
            holder.txtDate.text = oc.orderDate
            holder.txtQty.text = oc.QTY.toString()
            // The "/-" suffix is appended to whatever formattedCurrency returns.
            holder.txtTotalAmt.text = CommonMethods.formattedCurrency(oc.TOTAL) + "/-"

            // This is the only tag that is read back; onClick uses it to tell the callback which
            // item was tapped.
            holder.llMain.tag = position
            holder.txtSrNo.tag = position
            holder.txtOrderNo.tag = position
            holder.txtDate.tag = position
            holder.txtQty.tag = position
            holder.txtTotalAmt.tag = position
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Each position is its own view type, so holders are only recycled for the same position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    inner class AdapterViewHolder(view: View) :
        RecyclerView.ViewHolder(view), View.OnClickListener {
        var llMain: LinearLayout
        var llOrderForClMyOrder: LinearLayout
        var txtSrNo: AppCompatTextView
        var txtOrderNo: AppCompatTextView
        var txtDate: AppCompatTextView
        var txtQty: AppCompatTextView
        var txtTotalAmt: AppCompatTextView
        var txtOrderForClMyOrder: AppCompatTextView

        init {
            llMain = view.findViewById(R.id.llMainClMyOrder)
            llOrderForClMyOrder = view.findViewById(R.id.llOrderForClMyOrder)
            txtSrNo = view.findViewById(R.id.txtSrNoClMyOrder)
            txtOrderNo = view.findViewById(R.id.txtOrderNoClMyOrder)
            txtDate = view.findViewById(R.id.txtDateClMyOrder)
            txtQty = view.findViewById(R.id.txtQtyClMyOrder)
            txtTotalAmt = view.findViewById(R.id.txtTotalAmtClMyOrder)
            txtOrderForClMyOrder = view.findViewById(R.id.txtOrderForClMyOrder)

            // Both the root view and llMain send clicks here, but onClick acts only on the
            // llMainClMyOrder id.
            view.setOnClickListener(this)
            llMain.setOnClickListener(this)
        }

        override fun onClick(view: View) {
            try {
                when (view.id) {
                    R.id.llMainClMyOrder -> {
                        // The tag holds the bound position as an Int. A missing or non-Int tag
                        // throws, and the exception is caught and logged without calling the
                        // callback.
                        adapterItemCallback.onMethodCallback(view.tag as Int)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
