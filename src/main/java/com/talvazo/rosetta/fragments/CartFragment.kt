/*
 * Shows and edits the cart of the stored user. onCreateView reads UserId and wires the select-all
 * box and the two action buttons. It then loads the option lists and, once they arrive, the cart
 * rows, while a separate request fills MaintainanceStatus. Every server call goes through
 * callCartService, which shows a progress dialog, posts with the payload in the headers and runs
 * its success block only on code "111". Actions that write to the server pass canCallService
 * first. The adapter callbacks index cartItemList by position, and each reload or select-all
 * builds a new adapter over it.
 */
package com.talvazo.rosetta.fragments

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.Request
import com.android.volley.Response
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.talvazo.rosetta.R
import com.talvazo.rosetta.activities.MainActivity
import com.talvazo.rosetta.activities.NoInternetActivity
import com.talvazo.rosetta.activities.ServiceUnderMaintainance
import com.talvazo.rosetta.adapters.AdapterCartItemList
import com.talvazo.rosetta.common.CommonAPI
import com.talvazo.rosetta.common.CommonConstants
import com.talvazo.rosetta.common.CommonUtilities
import com.talvazo.rosetta.common.NetworkUtil
import com.talvazo.rosetta.custom.CustomProgressDialog
import com.talvazo.rosetta.custom.CustomToast
import com.talvazo.rosetta.interfaces.AdapterItemForCartTypeCallback
import com.talvazo.rosetta.pojo.CartBindMaster
import com.talvazo.rosetta.pojo.CartClass
import com.talvazo.rosetta.volley.JsonObjectUTF8
import com.talvazo.rosetta.volley.VolleySingleton
import org.json.JSONObject

/**
 * The user's cart: lists the cart rows with AdapterCartItemList, stores each row's changes, deletes
 * rows, and moves the checked rows to the wish list or places them as an order.
 */
class CartFragment : Fragment(), AdapterItemForCartTypeCallback {
    private lateinit var rvCartItemList: RecyclerView
    private lateinit var chkSelectAll: CheckBox
    private lateinit var tvNoData: AppCompatTextView
    private lateinit var adapterCartItemList: AdapterCartItemList
    /**
     * Replaced on every list load. The select-all box and row callbacks change its rows in place
     * and look them up by adapter position.
     */
    private var cartItemList = ArrayList<CartClass>()
    /**
     * Filled before the cart list is requested, so rows copy its lists rather than this empty
     * default.
     */
    private var cartBindMaster = CartBindMaster()
    private var userId: Int = 0

    /** As in WishListFragment: only "0" from the maintenance request blocks actions. */
    private var MaintainanceStatus = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.fragment_cart, container, false)
        // userId stays 0 when no UserId is stored, since getInt then returns its default.
        userId = PreferenceManager.getDefaultSharedPreferences(context).getInt("UserId", 0)
        rvCartItemList = view.findViewById(R.id.rvCartItemListFgCart)
        rvCartItemList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        tvNoData = view.findViewById(R.id.tvNoDataFgCart)
        chkSelectAll = view.findViewById(R.id.chkSelectAllFgCart)
        // Sets every row's flag, then builds a new adapter with the box's state instead of
        // notifying the old one.
        chkSelectAll.setOnClickListener {
            cartItemList.forEach { it.isSelected = chkSelectAll.isChecked }
            setCartAdapter(chkSelectAll.isChecked)
        }
        view.findViewById<View>(R.id.tvMoveToWishListFgCart).setOnClickListener { sendCheckedItems(CommonAPI.cartMoveToWishList) }
        view.findViewById<View>(R.id.tvPlaceOrderFgCart).setOnClickListener { sendCheckedItems(CommonAPI.cartPlaceOrder) }

        // The option lists (tones, sizes) come first, so every listed row carries them.
        callCartService(CommonAPI.cartBindMaster, CommonAPI.createUniqueKeyJson()) { response ->
            cartBindMaster = Gson().fromJson(response.getJSONObject("ResponseData").toString(), CartBindMaster::class.java)
            callCartListService()
        }
        // Sent right after the first request. Until it answers, MaintainanceStatus is "", which
        // canCallService lets through.
        underMaintainance()
        return view
    }

    private fun callCartListService() {
        val jsonData = JSONObject().put("UniqueAppKey", CommonConstants.UniqueAppKey).put("UserId", userId).toString()
        callCartService(CommonAPI.cartList, jsonData) { response ->
            cartItemList = Gson().fromJson(response.getJSONArray("ResponseData").toString(), Array<CartClass>::class.java).toCollection(ArrayList())
            // Every row gets the same three option lists from the one bind master.
            cartItemList.forEach {
                it.metalToneSize = cartBindMaster.metalTone
                it.csToneSize = cartBindMaster.cstonesize
                it.productItemSize = cartBindMaster.productItemSize
            }
            // A reload unchecks select-all, and the new adapter starts with isSelectAll false.
            chkSelectAll.isChecked = false
            setCartAdapter(false)
        }
    }

    private fun setCartAdapter(isSelectAll: Boolean) {
        // The fragment is the adapter's callback target, so row events come back to the methods
        // below.
        adapterCartItemList = AdapterCartItemList(requireContext(), isSelectAll, cartItemList, this)
        rvCartItemList.adapter = adapterCartItemList
        tvNoData.visibility = if (cartItemList.isEmpty()) View.VISIBLE else View.GONE
    }

    /** Reloads the list and the cart badge after the stored cart changed. */
    private fun cartChanged() {
        callCartListService()
        (activity as MainActivity).loadCartCount((activity as MainActivity).createCartWishListCountJson(), -1)
    }

    /** Type 1 deletes the row; type 2 (edit icon) makes it editable until its update icon saves it. */
    override fun onMethodItemTypeCallback(mPos: Int, mType: Int) {
        val cc = cartItemList[mPos]
        // Only deletion goes through canCallService. Editing just flags the row and redraws it, so
        // it works offline.
        if (mType == 1 && canCallService()) {
            callCartService("App_Delete_From_Cart", JSONObject().put("OrderWishlistId", cc.orderWishListId).toString()) {
                CustomToast.toast(requireContext(), "Product deleted successfully.")
                cartChanged()
            }
        } else if (mType == 2) {
            cc.isEditable = true
            adapterCartItemList.notifyItemChanged(mPos)
        }
    }

    override fun onItemChecked(isChecked: Boolean, mPos: Int) {
        cartItemList[mPos].isSelected = isChecked
        // Unchecking a row clears select-all; checking one leaves that to the adapter's
        // isSelectAll callback.
        if (!isChecked) chkSelectAll.isChecked = false
    }

    override fun isSelectAll(isSelectedAll: Boolean) {
        chkSelectAll.isChecked = isSelectedAll
    }

    /** Stores the row's quantity, remarks, size and tones; the update icon (isEditComplete) also ends its editing. */
    override fun saveAndUpdateCartItem(cartList: ArrayList<CartClass>, mPos: Int, isEditComplete: Boolean) {
        if (!canCallService()) return
        // The row is read from cartList as the adapter passes it, not from cartItemList.
        val cc = cartList[mPos]
        val jsonData = JSONObject().put("UniqueAppKey", CommonConstants.UniqueAppKey).put("OrderWishlistId", cc.orderWishListId)
                .put("CartItemQty", cc.cartItemQty).put("SpecialRemarks", cc.specialRemarks).put("MaterialSize", cc.materialSize)
                .put("MetalToneNo", cc.metalToneNo).put("ColorStoneToneNo", cc.colorStoneToneNo).toString()
        callCartService(CommonAPI.cartUpdateItem, jsonData) { response ->
            CustomToast.toast(requireContext(), response.getString("ResponseData"))
            // Finishing an edit reloads the whole list from the server. An unfinished change only
            // redraws row mPos.
            if (isEditComplete) callCartListService() else adapterCartItemList.notifyItemChanged(mPos)
        }
    }

    /** Shows the row's image large; a tap closes it. */
    override fun zoomImageView(styleId: Int) {
        // first throws NoSuchElementException when no row has this styleId.
        val cc = cartItemList.first { it.styleId == styleId }
        val image = AppCompatImageView(requireContext())
        Glide.with(this).setDefaultRequestOptions(CommonUtilities.glideReqOptGrid500)
                .load("${CommonAPI.urlProductImgList}${cc.imageSubFolder}/${cc.imageName}${cc.imageExt}").into(image)
        val dialog = Dialog(requireContext(), R.style.CustomAnimCenterZoomInOut)
        dialog.setContentView(image)
        image.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    /** Sends the checked rows' ids to method (move to wish list, place order). */
    private fun sendCheckedItems(method: String) {
        // Checked rows' ids joined by commas: rows 12 and 15 give "12,15", and no checked rows
        // give "".
        val ids = cartItemList.filter { it.isSelected }.joinToString(",") { it.orderWishListId }
        if (ids.isEmpty()) {
            CustomToast.toast(requireContext(), "Please select at least one Item")
        } else if (canCallService()) {
            val jsonData = JSONObject().put("UniqueAppKey", CommonConstants.UniqueAppKey).put("UserId", userId).put("OrderWishlistIds", ids).toString()
            callCartService(method, jsonData) { response ->
                CustomToast.toast(requireContext(), response.getString("ResponseData"))
                cartChanged()
            }
        }
    }

    /** Offline opens NoInternetActivity and maintenance ServiceUnderMaintainance, as in WishListFragment. */
    private fun canCallService(): Boolean {
        if (NetworkUtil.getConnectivityStatus(requireContext()) == NetworkUtil.TYPE_NOT_CONNECTED) {
            startActivity(Intent(context, NoInternetActivity::class.java))
        } else if (MaintainanceStatus == "0") {
            startActivity(Intent(context, ServiceUnderMaintainance::class.java))
        } else {
            return true
        }
        return false
    }

    fun underMaintainance() {
        val URL: String = CommonAPI.serviceUrl + "App_CountOnHandData"
        val stringRequest = UnderMaintenanceRequest(this, URL, Request.Method.POST, URL, null, Response.Listener { response ->
            try {
                if (response.getString("ResponseCode") == "111") {
                    // Stores ResponseData as text. Any other code keeps the previous status.
                    MaintainanceStatus = response.getString("ResponseData")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }, UnderMaintenanceErrorListener)
        stringRequest.retryPolicy = CommonUtilities.defaultRetryPolicy
        VolleySingleton.getInstance(requireContext()).addToRequestQueue(stringRequest)
    }

    /** Sends jsonData in the "data" header to method; "111" runs onSuccess, "222"/"333" toast as the other screens do. */
    private fun callCartService(method: String, jsonData: String, onSuccess: (JSONObject) -> Unit) {
        // Shown before the request is queued and closed first in both listeners, so it is gone
        // before onSuccess runs.
        val dialog = CustomProgressDialog.progressDialogShow(requireContext())
        val stringRequest: JsonObjectUTF8 = object : JsonObjectUTF8(Method.POST, CommonAPI.serviceUrl + method, null,
                Response.Listener { response ->
                    try {
                        if (dialog.isShowing) {
                            dialog.dismiss()
                        }
                        // Any other code only closes the dialog.
                        when (response.getString("ResponseCode")) {
                            "111" -> onSuccess(response)
                            "222" -> CustomToast.toast(requireContext(), "Something went wrong please try again!.")
                            "333" -> CustomToast.toast(requireContext(), response.getString("ResponseData"))
                        }
                    } catch (e: Exception) {
                        // Exceptions thrown inside onSuccess land here too, so a parse failure
                        // there leaves the screen as it was.
                        e.printStackTrace()
                    }
                }, Response.ErrorListener { error ->
            error.printStackTrace()
            if (dialog.isShowing) {
                dialog.dismiss()
            }
        }) {
            override fun getHeaders(): Map<String, String> {
                // The request body is null, so jsonData reaches the server only through
                // CommonAPI.getHeaders.
                return CommonAPI.getHeaders(jsonData, "")
            }
        }
        stringRequest.retryPolicy = CommonUtilities.defaultRetryPolicy
        VolleySingleton.getInstance(requireContext()).addToRequestQueue(stringRequest)
    }
}
