/*
 * Lists NotificationClass entries, each with an image, date, title and description, and turns a
 * tap on a row into a callback. onBindViewHolder loads the image through Glide and fills the three
 * text views. It then stamps the row position onto the root layout and each child view. Only the
 * root LinearLayout has a click listener. That listener sends the stored position to
 * AdapterItemTypeCallback with 0 as the second argument. Any exception during binding is caught,
 * so the list keeps going past a row that fails.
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
import com.talvazo.rosetta.common.CommonUtilities
import com.talvazo.rosetta.custom.SquareImageView
import com.talvazo.rosetta.interfaces.AdapterItemTypeCallback
import com.talvazo.rosetta.pojo.NotificationClass

import java.util.ArrayList

class AdapterNotificationList(
    private val context: Context,
    private val notificationClassArrayList: ArrayList<NotificationClass>,
    private val adapterItemTypeCallback: AdapterItemTypeCallback
) :
    RecyclerView.Adapter<AdapterNotificationList.AdapterViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdapterViewHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.cell_notification_list, parent, false)
        return AdapterViewHolder(view)
    }

    override fun getItemCount(): Int {
        return notificationClassArrayList.size
    }

    override fun onBindViewHolder(holder: AdapterViewHolder, position: Int) {
        try {
            val nc = notificationClassArrayList[position]

            // The image URL is CommonAPI.urlNotificationImgUrl with the notification's image name
            // appended. It is loaded with the shared glideReqOptGrid300 defaults into the square
            // image view.
            Glide.with(context)
                .setDefaultRequestOptions(CommonUtilities.glideReqOptGrid300)
                    .load(CommonAPI.urlNotificationImgUrl + nc.notificationImage)
                    .into(holder.imgProduct)

            holder.txtDate.text = nc.createdDate
            holder.txtTitle.text = nc.notificationTitle
            holder.txtDescription.text = nc.notificationDescription

            holder.llMain.tag = position
            // setTag(key, value) requires an app resource id as its key, so the position is stored
            // under R.string.str_notification_adapter_key and not as the plain tag.
            holder.imgProduct.setTag(R.string.str_notification_adapter_key, position)
            holder.txtDate.tag = position
            holder.txtTitle.tag = position
            holder.txtDescription.tag = position
        } catch (e: Exception) {

        }
    }

    /**
     * Every position gets a distinct view type, so RecyclerView reuses a holder only for the same
     * position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    inner class AdapterViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
        var llMain = view.findViewById<View>(R.id.llMainClNotification) as LinearLayout
            var imgProduct = view.findViewById<View>(R.id.imgProductClNotification) as SquareImageView
            var txtDate = view.findViewById<View>(R.id.txtDateClNotification) as AppCompatTextView
            var txtTitle = view.findViewById<View>(R.id.txtTitleClNotification) as AppCompatTextView
            var txtDescription = view.findViewById<View>(R.id.txtDescriptionClNotification) as AppCompatTextView

        init {
            llMain.setOnClickListener(this)
        }

        override fun onClick(view: View) {
            // The try catches a failed Int cast if llMain has no position tag, so that click
            // prints a stack trace and does not crash.
            try {
            when (view.id) {
                R.id.llMainClNotification -> {
                    adapterItemTypeCallback.onMethodItemTypeCallback(view.tag as Int, 0)
                }

            }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
