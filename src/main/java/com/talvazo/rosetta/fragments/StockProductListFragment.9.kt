package com.talvazo.rosetta.fragments

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.talvazo.rosetta.R
import com.talvazo.rosetta.activities.MainActivity
import com.talvazo.rosetta.adapters.AdapterProductList
import com.talvazo.rosetta.common.CommonAPI
import com.talvazo.rosetta.common.CommonUtilities
import com.talvazo.rosetta.custom.CustomProgressDialog
import com.talvazo.rosetta.custom.CustomToast
import com.talvazo.rosetta.customrangebar.RangeSeekBar
import com.talvazo.rosetta.interfaces.AdapterItemTypeCallback
import com.talvazo.rosetta.pojo.SubProductClass
import com.talvazo.rosetta.volley.VolleySingleton
import java.util.ArrayList

import org.json.JSONArray
import org.json.JSONObject

class StockProductListFragment : Fragment(), View.OnClickListener, View.OnFocusChangeListener,
    TextView.OnEditorActionListener, AdapterItemTypeCallback,
    RangeSeekBar.OnRangeSeekBarChangeListener<Int?> {


    /**
     * Stays 0 unless assigned elsewhere, and is sent as-is in every entry.
     */
    private var userId = 0

    private var onProductClicked = false

    private var adapterProductList: AdapterProductList? = null

    lateinit var arraySubProductList: ArrayList<SubProductClass>



    @SuppressLint("NotifyDataSetChanged")
    private fun callCartWishListService(
        cartWishJson: String, position: Int, rootView: View, imgStatus: String
    ) {

        val strAddToFavUrl = CommonAPI.serviceUrl + "App_Add_To_SaleBill_List"

        val progress = CustomProgressDialog.progressDialogShow(requireContext())
        val cartReq: JsonObjectRequest = object : JsonObjectRequest(
            Request.Method.POST, strAddToFavUrl, null,
            Response.Listener<JSONObject> { object1 ->
                try {
                    // A missing ResponseCode or ResponseData throws, and the catch below then
                    // closes the dialog.
                    val responseCode = object1.getString("ResponseCode")

                    when (responseCode) {

                        "111" -> {
                            progress.dismiss()

                            // The tapped row's icon is changed at once, before the adapter refresh
                            // re-binds all rows from their data.
                            rootView.findViewById<AppCompatImageView>(R.id.imgCart1ClProductList)
                                .setImageResource(R.drawable.select_icon)
                            val msg = object1.getString("ResponseData")
                            CustomToast.toast(requireContext(), msg)
                            // The flag is stored as the string "true", not a Boolean, and the
                            // adapter rebuilds every row from it on refresh.
                            productList[position].addedInSale = true.toString()
                            adapterProductList!!.notifyDataSetChanged()
                        }

                        "333" -> {
                            progress.dismiss()
                            val msg = object1.getString("ResponseData")
                            CustomToast.toast(requireContext(), msg)
                        }

                        "222" -> {
                            progress.dismiss()
                            CustomToast.toast(requireContext(), "Something went wrong please try again!.")
                        }
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                    // The dialog may already be dismissed if the exception came after a branch
                    // closed it, hence the isShowing check.
                    if (progress.isShowing) progress.dismiss()
                }

            },
            Response.ErrorListener { error ->
                error.printStackTrace()
                // Reached on network failure or timeout once the retry policy gives up.
                if (progress.isShowing) progress.dismiss()
            }
        ) {
            // Sends the prepared JSON as the request body
            override fun getBody(): ByteArray = cartWishJson.toByteArray()
        }

        // The retry policy must be set before queueing to take effect.
        cartReq.retryPolicy = CommonUtilities.defaultRetryPolicy
        VolleySingleton.getInstance(requireContext()).addToRequestQueue(cartReq)
    }


    // Builds a JSON array with one entry per selected sub-product
    private fun createCartListJson(cartListStatus: String): String {
        var jsonObject: JSONObject
        val jsonArray = JSONArray()
        try {
            for (i in arraySubProductList.indices) {
                val subProductClass = arraySubProductList[i]
                if (subProductClass.isSelected) {
                    jsonObject = JSONObject()
                    jsonObject.put("Type", cartListStatus)
                    jsonObject.put("UserId", userId)
                    jsonArray.put(jsonObject)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return jsonArray.toString()
    }


    @SuppressLint("NotifyDataSetChanged")
    private fun callCartListService(
        cartListJson: String, position: Int, rootView: View, imgStatus: String
    ) {
        val strAddToCartListUrl = CommonAPI.serviceUrl + "App_Multiple_AddToCart_Wishlist"
        val progress = CustomProgressDialog.progressDialogShow(requireContext())
        val cartListReq: JsonObjectRequest = object : JsonObjectRequest(
            Request.Method.POST, strAddToCartListUrl, null,
            Response.Listener<JSONObject> { object1 ->
                try {
                    val responseCode = object1.getString("ResponseCode")
                    when (responseCode) {
                        "111" -> {
                            progress.dismiss()

                            rootView.findViewById<AppCompatImageView>(R.id.imgCart1ClProductList)
                                .setImageResource(R.drawable.select_icon)
                            val msg = object1.getString("ResponseData")
                            CustomToast.toast(requireContext(), msg)
                            productList[position].addedInSale = true.toString()
                            adapterProductList!!.notifyDataSetChanged()
                            (activity as MainActivity?)!!.loadCartCount(
                                (activity as MainActivity?)!!.createCartWishListCountJson(), -1
                            )
                        }

                        "333" -> {
                            progress.dismiss()
                            val msg = object1.getString("ResponseData")
                            CustomToast.toast(requireContext(), msg)
                        }

                        "222" -> {
                            progress.dismiss()
                            CustomToast.toast(requireContext(), "Something went wrong please try again!.")
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    if (progress.isShowing) progress.dismiss()
                }
            },
            Response.ErrorListener { error ->
                error.printStackTrace()
                if (progress.isShowing) progress.dismiss()
            }
        ) {
            // Sends the prepared JSON as the request body
            override fun getBody(): ByteArray = cartListJson.toByteArray()
        }
        cartListReq.retryPolicy = CommonUtilities.defaultRetryPolicy
        VolleySingleton.getInstance(requireContext()).addToRequestQueue(cartListReq)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The preloaded stock list survives only when the view is torn down after a product click;
        // any other exit resets it to an empty list, so the next open starts without it.
        if (!onProductClicked) CommonUtilities.preLoadStockProductListFrag =
            ArrayList()
    }


}
