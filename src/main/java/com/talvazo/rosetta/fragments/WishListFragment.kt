/*
 * Shows the wish list of the user whose id is stored in preferences, in a RecyclerView, and lets
 * each row be added to the cart or deleted through Volley requests. onCreateView starts a
 * background Glide disk-cache clear, then initViews reads the user id and queues the list fetch,
 * and underMaintainance queues a separate status check whose answer is kept in MaintainanceStatus.
 * The adapter calls back into onMethodItemTypeCallback with a row position and an action type;
 * that method checks connectivity and the stored status, then builds a JSON payload and queues the
 * matching request. Each request shows a progress dialog that its listeners dismiss, and a row's
 * IsStock value picks both the payload shape and the endpoint.
 */
package com.talvazo.rosetta.fragments

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.Request
import com.android.volley.Response
import com.bumptech.glide.Glide
import com.talvazo.rosetta.R
import com.talvazo.rosetta.activities.MainActivity
import com.talvazo.rosetta.activities.NoInternetActivity
import com.talvazo.rosetta.activities.ServiceUnderMaintainance
import com.talvazo.rosetta.adapters.AdapterWishList
import com.talvazo.rosetta.common.CommonAPI
import com.talvazo.rosetta.common.CommonUtilities
import com.talvazo.rosetta.common.NetworkUtil
import com.talvazo.rosetta.custom.CustomProgressDialog
import com.talvazo.rosetta.custom.CustomToast
import com.talvazo.rosetta.interfaces.AdapterItemTypeCallback
import com.talvazo.rosetta.pojo.WishListClass
import com.talvazo.rosetta.volley.JsonObjectUTF8
import com.talvazo.rosetta.volley.VolleySingleton
import org.json.JSONObject

/**
 * Serves as the adapter's AdapterItemTypeCallback, so row taps come back to this fragment.
 */
class WishListFragment : Fragment(), AdapterItemTypeCallback {
    private lateinit var rvWishList: RecyclerView
    /**
     * Backing list shared with AdapterWishList; the fetch appends rows and a successful delete
     * removes them, so adapter positions are indices into this list.
     */
    private lateinit var wishClassArrayList: ArrayList<WishListClass>
    private lateinit var adapterWishList: AdapterWishList
    /**
     * Read in initViews; it is 0 when no id is stored, and that 0 is sent as is.
     */
    private var userId: Int = 0
    private lateinit var pref: SharedPreferences

    /**
     * Holds ResponseData from the status check. Only the exact value "0" blocks row actions; the
     * initial empty string, any other value, or a check that never succeeded lets them run.
     */
    private var MaintainanceStatus = ""

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.fragment_wish_list, container, false)

        // Keeps the soft keyboard hidden on entry and resizes the window when it does open.
        requireActivity().window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        // Glide's disk-cache clear must run off the main thread, so it runs on a plain thread;
        // this inside the lambda is the fragment, so the lock is the fragment instance.
        Thread(Runnable {
            synchronized(this) {
                try {
                    Glide.get(requireContext()).clearDiskCache()
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
            }
        }).start()

        // initViews must run first because it sets userId before the fetch payload is built; both
        // requests are then queued and may answer in either order.
        initViews(view)
        underMaintainance()
        return view
    }

    private fun initViews(view: View) {
        wishClassArrayList = ArrayList()
        pref = PreferenceManager.getDefaultSharedPreferences(context)
        userId = pref.getInt("UserId", 0)

        rvWishList = view.findViewById(R.id.rvWishListFgWishList)
        rvWishList.setLayoutManager(LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false))

        // For a stored id of 42 the payload is {"UserId":42}.
        val jsonData = createWishListJson()

        callWishListService(jsonData)
    }

    private fun createWishListJson(): String {
        val obj = JSONObject()
        try {
            //user id
            obj.put("UserId", userId)

        } catch (e: Exception) {
            e.printStackTrace()
        }
        return obj.toString()
    }

    private fun callWishListService(jsonData: String) {
        val url: String = CommonAPI.serviceUrl + "App_Get_WishlistData"


        val dialog = CustomProgressDialog.progressDialogShow(requireContext())
        // A GET with no body; the JSON payload reaches the server only through
        // CommonAPI.getHeaders in the overridden getHeaders below.
        val stringRequest: JsonObjectUTF8 = object : JsonObjectUTF8(Method.GET, url, null,
                Response.Listener { response ->
                    val responseCode = response.getString("ResponseCode")
                    try {
                        // 111 carries the rows; 222 and 333 only show a message, 333 using the
                        // server's own text from ResponseData.
                        if (responseCode == "111") {
                            val wlcList = response.getJSONArray("ResponseData")
                            // A missing key or wrong type in any item throws JSONException; the
                            // catch then dismisses the dialog, and rows parsed before it stay in
                            // the list with no adapter attached.
                            for (i in 0 until wlcList.length()) {
                                val innerObj = wlcList.getJSONObject(i)
                                val wlc = WishListClass()
                                wlc.styleCode = innerObj.getString("StyleCode")
                                wlc.jewelCode = innerObj.getString("JewelCode")
                                wlc.imgUrl = CommonUtilities.removeSpace(CommonAPI.urlProductImgList + innerObj.getString("ImageName"))
                                // For example RawName "Gold" and MetalQly "18K" give "Gold 18K".
                                wlc.metalQly = innerObj.getString("RawName") + " " + innerObj.getString("MetalQly")
                                wlc.diaQly = innerObj.getString("DiamondClarity")
                                wlc.materialSize = innerObj.getString("MaterialSize")
                                wlc.metalWt = innerObj.getDouble("MetalGrossWt")
                                wlc.diaWt = innerObj.getDouble("DmndWt")
                                wlc.orderId = innerObj.getInt("OrderId")
                                wlc.orderItemId = innerObj.getInt("OrderItemId")
                                wlc.baseMetalId = innerObj.getInt("BaseMetalId")
                                wlc.baseStoneId = innerObj.getInt("BaseStoneId")
                                wlc.orderWishListId = innerObj.getString("Order_WishlistId")
                                wlc.IsStock = innerObj.getInt("IsStock")
                                wlc.JewelId = innerObj.getInt("JewelId")
                                wlc.price = innerObj.getDouble("MRP")
                                wishClassArrayList.add(wlc)
                            }
                            // this is the fragment, because the listener lambda is evaluated
                            // outside the anonymous request object, so the adapter's row callbacks
                            // land in onMethodItemTypeCallback.
                            adapterWishList = AdapterWishList(requireContext(), wishClassArrayList, this)
                            rvWishList.adapter = adapterWishList

                            if (dialog.isShowing) {
                                dialog.dismiss()
                            }
                        } else if (responseCode == "222") {
                            if (dialog.isShowing) {
                                dialog.dismiss()
                            }
                            CustomToast.toast(requireContext(), "Something went wrong please try again!.")
                        } else if (responseCode == "333") {
                            if (dialog.isShowing) {
                                dialog.dismiss()
                            }
                            val responseData = response.getString("ResponseData")
                            CustomToast.toast(requireContext(), responseData)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        if (dialog.isShowing) {
                            dialog.dismiss()
                        }
                    }
                }, Response.ErrorListener { error ->
            error.printStackTrace()
            if (dialog.isShowing) {
                dialog.dismiss()
            }
        }) {
            // Volley calls this when it sends the request, and it passes along the payload built
            // in initViews.
            override fun getHeaders(): Map<String, String> {
                return CommonAPI.getHeaders(jsonData, "")
            }
        }
        // The request goes onto the shared Volley queue, and Volley delivers its listeners back on
        // the main thread.
        stringRequest.retryPolicy = CommonUtilities.defaultRetryPolicy
        VolleySingleton.getInstance(requireContext()).addToRequestQueue(stringRequest)
    }

    override fun onMethodItemTypeCallback(mPos: Int, mType: Int) {
        try {
            // mPos is an index into wishClassArrayList; an out-of-range position throws and the
            // catch only logs it.
            val wlc = wishClassArrayList[mPos]

            // Checks the connection first, then the stored status; no request is sent unless both
            // pass.
            if (context != null && NetworkUtil.getConnectivityStatus(requireContext()) != NetworkUtil.TYPE_NOT_CONNECTED) {
                if (MaintainanceStatus != "0") {
                    // mType 0 adds to cart and 1 deletes; any other value does nothing.
                    if (mType == 0) {
                        //Add To Cart
                        val retailerWishStock = wlc.IsStock
                        // IsStock is passed along separately so that the URL choice uses the same
                        // value that shaped the payload.
                        val jsonData = createAddToCartJson(wlc)
                        callAddToCartService(jsonData, retailerWishStock)
                    } else if (mType == 1) {
                        //Delete
                        val retailerWishStock = wlc.IsStock
                        val jsonData = createDeleteFromWishListJson(wlc)
                        callDeleteFromWishListService(jsonData, mPos, retailerWishStock)
                    }
                } else {
                    startActivity(Intent(context, ServiceUnderMaintainance::class.java))
                }
            } else {
                startActivity(Intent(context, NoInternetActivity::class.java))
            }
        }catch (e : Exception){
            e.printStackTrace()
        }

    }

    fun underMaintainance() {
        val URL: String = CommonAPI.serviceUrl + "App_CountOnHandData"
        // A POST with no body; MaintenanceStatusRequest supplies its headers and
        // MaintenanceErrorListener handles failures.
        val stringRequest = MaintenanceStatusRequest(this, URL, Request.Method.POST, URL, null, Response.Listener { response ->
            try {
                val responseCode = response.getString("ResponseCode")
                // The status is updated only on 111; any other code or a parse failure keeps the
                // previous value, so actions stay allowed while it is still empty.
                if (responseCode == "111") {
                    val ResponseData = response.getString("ResponseData")
                    MaintainanceStatus = ResponseData
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }, MaintenanceErrorListener)
        stringRequest.retryPolicy = CommonUtilities.defaultRetryPolicy
        VolleySingleton.getInstance(requireContext()).addToRequestQueue(stringRequest)
    }

    private fun createAddToCartJson(wc: WishListClass): String {
        val obj = JSONObject()
        try {
            // The two branches use different key names (UserId vs User_Id, Type vs WishlistType),
            // so each shape must stay paired with the URL that callAddToCartService picks for the
            // same IsStock value.
            if (wc.IsStock == 0) {
                //order item id
                obj.put("OrderItemId", wc.orderItemId)
                //order id
                obj.put("OrderId", wc.orderId)
                //Type
                obj.put("Type", "addtocart")

                //user id
                obj.put("UserId", userId)
            } else {
                obj.put("User_Id", userId)
                //jewel id
                obj.put("JewelId", wc.JewelId)

                //Type
                obj.put("WishlistType", "addtocart")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return obj.toString()
    }

    private fun callAddToCartService(jsonData: String, RetailerStock: Int) {

        var url = ""
        // Same IsStock split as in createAddToCartJson: 0 selects
        // Add_To_Cart_From_Wishlist_Single, any other value the ForRetailerStock variant.
        if (RetailerStock == 0) {
            url = CommonAPI.serviceUrl + "Add_To_Cart_From_Wishlist_Single"
        } else {
            url = CommonAPI.serviceUrl + "Add_To_Cart_From_Wishlist_Single_ForRetailerStock"
        }

        // One dialog per request; each listener path below dismisses it.
        val dialog = CustomProgressDialog.progressDialogShow(requireContext())
        val stringRequest: JsonObjectUTF8 = object : JsonObjectUTF8(Method.POST, url, null,
                Response.Listener { response ->
                    try {
                        val responseCode = response.getString("ResponseCode")
                        when (responseCode) {
                            "111" -> {
                                if (dialog.isShowing) {
                                    dialog.dismiss()
                                }
                                // The next step casts the host activity to MainActivity to refresh
                                // the cart count, so this fragment must be hosted there, or the
                                // cast throws and the catch only logs.
                                CustomToast.toast(requireContext(), "Product added to Cart..")
                                (activity as MainActivity).loadCartCount((activity as MainActivity).createCartWishListCountJson(), -1)
                            }
                            "222" -> {
                                dialog.dismiss()
                                CustomToast.toast(requireContext(), "Something went wrong please try again!.")
                            }
                            "333" -> {
                                dialog.dismiss()
                                val responseData = response.getString("ResponseData")
                                CustomToast.toast(requireContext(), responseData)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        if (dialog.isShowing) {
                            dialog.dismiss()
                        }
                    }
                }, Response.ErrorListener { error ->
            error.printStackTrace()
            if (dialog.isShowing) {
                dialog.dismiss()
            }
        }) {
            override fun getHeaders(): Map<String, String> {
                return CommonAPI.getHeaders(jsonData, "")
            }
        }
        stringRequest.retryPolicy = CommonUtilities.defaultRetryPolicy
        VolleySingleton.getInstance(requireContext()).addToRequestQueue(stringRequest)
    }

    private fun createDeleteFromWishListJson(wc: WishListClass): String {
        val obj = JSONObject()
        // IsStock 0 deletes by Order_WishlistId alone; other rows are identified by user and
        // JewelId, with WishlistType "wishlist" instead of the "addtocart" used when adding.
        try {
            //wish list id
            if (wc.IsStock == 0) {
                obj.put("OrderWishlistId", wc.orderWishListId)
            } else {
                obj.put("User_Id", userId)
                //jewel id
                obj.put("JewelId", wc.JewelId)

                //Type
                obj.put("WishlistType", "wishlist")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return obj.toString()
    }

    private fun callDeleteFromWishListService(jsonData: String, position: Int, RetailerStock: Int) {
        var url = ""
        // The endpoint follows the same IsStock value that shaped the payload, as in
        // callAddToCartService.
        if (RetailerStock == 0) {
            url = CommonAPI.serviceUrl + "App_Delete_From_Cart"
        } else {
            url = CommonAPI.serviceUrl + "App_Delete_Cart_Wishlist_From_Distributor"
        }

        val dialog = CustomProgressDialog.progressDialogShow(requireContext())
        val stringRequest: JsonObjectUTF8 = object : JsonObjectUTF8(Method.POST, url, null,
                Response.Listener { response ->
                    try {
                        val responseCode = response.getString("ResponseCode")
                        when (responseCode) {
                            "111" -> {
                                if (dialog.isShowing) {
                                    dialog.dismiss()
                                }
                                CustomToast.toast(requireContext(), "Product deleted successfully.")
                                // Removes the row at the position captured when it was tapped,
                                // then redraws the whole list; on any other code the row stays.
                                wishClassArrayList.removeAt(position)
                                adapterWishList.notifyDataSetChanged()
                            }
                            "222" -> {
                                dialog.dismiss()
                                CustomToast.toast(requireContext(), "Something went wrong please try again!.")
                            }
                            "333" -> {
                                dialog.dismiss()
                                val responseData = response.getString("ResponseData")
                                CustomToast.toast(requireContext(), responseData)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        if (dialog.isShowing) {
                            dialog.dismiss()
                        }
                    }
                }, Response.ErrorListener { error ->
            error.printStackTrace()
            if (dialog.isShowing) {
                dialog.dismiss()
            }
        }) {
            override fun getHeaders(): Map<String, String> {
                return CommonAPI.getHeaders(jsonData, "")
            }
        }
        stringRequest.retryPolicy = CommonUtilities.defaultRetryPolicy
        VolleySingleton.getInstance(requireContext()).addToRequestQueue(stringRequest)
    }
}
