/*
 * Lists retailers in a RecyclerView, one row per RetailerClass. Each row's six text views get that
 * retailer's full name, company, contact number, email, address and city. The holder looks up its
 * views once when it is created, and binding only assigns text to them. No click handling is
 * attached to the rows.
 */
package com.talvazo.rosetta.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.talvazo.rosetta.R
import com.talvazo.rosetta.pojo.RetailerClass

class AdapterRetailerList(
        private val context: Context,
        private val retailerClassArrayList: ArrayList<RetailerClass>)
    : RecyclerView.Adapter<AdapterRetailerList.AdapterViewHolder>() {
    /* All xml View components */
    /*---------------- -----------------------------------------------------------------*
            *----------------Declaration of Views in this class----------------*
            *-----------------------------------------------------------------*/
    inner class AdapterViewHolder(view: View) : RecyclerView.ViewHolder(view) {
         /**
          * The lookups run once per holder. If the layout lacks one of these ids, assigning null
          * to a non-null property throws as soon as the holder is created.
          */
         var tvRetailerFullName: AppCompatTextView = view.findViewById(R.id.tvRetailerFullName)
        var tvRetailerCompanyName: AppCompatTextView = view.findViewById(R.id.tvRetailerCompanyName)
        var tvRetailerContactNumber: AppCompatTextView = view.findViewById(R.id.tvRetailerContactNumber)
        var tvRetailerEmailId: AppCompatTextView = view.findViewById(R.id.tvRetailerEmailId)
        var tvRetailerAddress: AppCompatTextView = view.findViewById(R.id.tvRetailerAddress)
        var tvRetailerCity: AppCompatTextView = view.findViewById(R.id.tvRetailerCity)
    }

    /*---------------- --------------------------------------------------------------*
            * Used to inflate layout and create Object of ViewHolder Class
            *-----------------------------------------------------------------------------*/
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdapterViewHolder {
        // The row is inflated with attachToRoot false so that RecyclerView can attach it while the
        // parent's layout params still apply.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.cell_retailer_list, parent, false)
        return AdapterViewHolder(view)
    }

    /* Used To set Data to every item */
    override fun onBindViewHolder(holder: AdapterViewHolder, position: Int) {
        // A failure while binding is only printed, and the recycled row keeps the values it showed
        // before.
        try {
            // The position indexes the list directly, so it must stay below the size that
            // getItemCount reports.
            val rc = retailerClassArrayList[position]
            holder.tvRetailerFullName.text = rc.user_FullName
            holder.tvRetailerCompanyName.text = rc.user_Company
            holder.tvRetailerContactNumber.text = rc.user_ContactNo
            holder.tvRetailerEmailId.text = rc.user_Email
            holder.tvRetailerAddress.text = rc.user_Address
            holder.tvRetailerCity.text = rc.user_City
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    override fun getItemCount(): Int {
        return retailerClassArrayList.size
    }

    /**
     * Each position is its own view type, so rows at different positions never share a recycled
     * holder.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }
}
