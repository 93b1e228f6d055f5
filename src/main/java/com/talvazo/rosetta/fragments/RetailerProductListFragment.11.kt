package com.talvazo.rosetta.fragments

import android.app.ProgressDialog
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
import com.talvazo.rosetta.interfaces.AdapterItemCallback
import com.talvazo.rosetta.interfaces.AdapterItemTypeCallback
import com.talvazo.rosetta.pojo.ProductListClass
import com.talvazo.rosetta.pojo.SubProductClass
import com.talvazo.rosetta.volley.VolleySingleton
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONArray
import org.json.JSONObject

class RetailerProductListFragment : Fragment(), View.OnClickListener, View.OnFocusChangeListener,
    TextView.OnEditorActionListener, RangeSeekBar.OnRangeSeekBarChangeListener<Int>, AdapterItemCallback,
    AdapterItemTypeCallback{

    private var onProductClicked = false
    private var tabPos = 0
    private var userId = 0
    var adapterProductList: AdapterProductList? = null
    lateinit var arraySubProductList: ArrayList<SubProductClass>
    lateinit var productList: ArrayList<ProductListClass.Data>


    /**
     * Called to create a product detail request
     */
    private fun callMainProductDetailService(
        mainProductDetailJson: String,
        type: String,
        mPos: Int,
        view: View
    ) {
        arraySubProductList = ArrayList<SubProductClass>()
        val urlLoginService =
            CommonAPI.serviceUrl + "App_StyleWise_ProductDetail"
        val progressDialog =
            CustomProgressDialog.progressDialogShow(
                requireContext()
            )
        // The JSON body argument is null because the prepared string is supplied through getBody
        // instead.
        val mainProductDetailRequest = object : JsonObjectRequest(
            Request.Method.POST,
            urlLoginService, null,
            Response.Listener<JSONObject> { response ->
                try {
                    // Only response code "111" goes on to parse the data; any other code just
                    // closes the dialog without a message.
                    if (response.getString("ResponseCode") == "111") {
                        val jsonArrayResponse = response.getJSONArray("ResponseData")
                        loadAllProductDetailData(
                            jsonArrayResponse,
                            mPos,
                            type,
                            view,
                            progressDialog
                        )
                    } else {
                        if (progressDialog.isShowing) {
                            progressDialog.dismiss()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    if (progressDialog.isShowing) {
                        progressDialog.dismiss()
                    }
                }
            },
            Response.ErrorListener {
                if (progressDialog.isShowing) {
                    progressDialog.dismiss()
                }
            }) {
            // Sends the prepared JSON as the request body
            override fun getBody(): ByteArray = mainProductDetailJson.toByteArray()
        }

        mainProductDetailRequest.retryPolicy = CommonUtilities.defaultRetryPolicy
        VolleySingleton.getInstance(requireContext()).addToRequestQueue(mainProductDetailRequest)
    }


    /**
     * Get the product detail data from response data
     */
    private fun loadAllProductDetailData(
        jsonArrayResponse: JSONArray, mPos: Int, type: String,
        view: View, progressDialog: ProgressDialog
    ) {

        try {
            // Clearing here empties the list created for this request; the Gson result below then
            // replaces the reference entirely.
            arraySubProductList.clear()

            val type1 = object : TypeToken<ArrayList<SubProductClass>>() {}.type
            arraySubProductList = Gson().fromJson(jsonArrayResponse.toString(), type1)

            // Every parsed sub-product is marked selected, so the selection checks in the JSON
            // builders always pass for freshly loaded data.
            for (i in arraySubProductList.indices) {
                arraySubProductList[i].isSelected = true
            }

            // Only the exact string "addtowishlist" goes to the wishlist. Any other type is
            // treated as a cart action. The service type changes the URL only on tab 1, but it
            // always decides which icon the success handler updates.
            if (type == "addtowishlist") {
                callCartWishListService(createCartWishListJson(type, mPos),
                    mPos,view,"WishList")
            } else {
                callCartWishListService(createCartWishListJson(type, mPos),
                    mPos,view,"Cart")
            }

            // The cart/wishlist request has already been queued with its own dialog, so this
            // dismisses only the detail-loading dialog.
            if (progressDialog.isShowing) {
                progressDialog.dismiss()
            }
        } catch (e: Exception) {
            if (progressDialog.isShowing) {
                progressDialog.dismiss()
            }
            e.printStackTrace()
        }
    }


    /**
     * create a cart wish list json object for multiple add to cart and wish list
     */

    private fun createCartWishListJson(type: String, mPos: Int): String {

        val mainCartWishListArray = JSONArray()
        val messageJson = JSONObject()

        try {
            // Tabs other than 0 and 2 send only the user id. The selected product's details are
            // not added to the message.
            if (tabPos != 0 && tabPos != 2) {
                val data = productList[mPos]
                messageJson.put("UserId", userId)
            } else {
                // Only the first sub-product's flag decides whether tab 0 sends anything. An empty
                // response list throws here, which is caught and logged, so tab 0 then sends an
                // empty array.
                if (arraySubProductList[0].isSelected) {
                    messageJson.put("Type", type)
                    messageJson.put("UserId", userId)
                    mainCartWishListArray.put(messageJson)
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Tab 0 gets a JSON array of entries, while every other tab gets the single object. So for
        // tab 2 the array built above is dropped and the service receives one object.
        return if (tabPos == 0) mainCartWishListArray.toString() else messageJson.toString()

    }

    /**
     * create a cart wish list json object for a multiple product items
     */
    private fun createSubCartWishListJson(type: String): String {

        // Tab 0 entries carry Type and UserId, while tab 2 entries use WishlistType, JewelId and
        // User_Id. Selected items on any other tab add empty objects.
        val subCartWishListArray = JSONArray()

        try {
            for (spc in arraySubProductList) {
                if (spc.isSelected) {
                    val messageJson = JSONObject()
                    if (tabPos == 0) {
                        messageJson.put("Type", type)
                        messageJson.put("UserId", userId)
                    } else if (tabPos == 2) {
                        messageJson.put("WishlistType", type)
                        messageJson.put("JewelId", spc.jewelId)
                        messageJson.put("User_Id", userId)
                    }
                    subCartWishListArray.put(messageJson)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return subCartWishListArray.toString()
    }

    /**
     * Called to create a cart and wish list request
     */
    private fun callCartWishListService(
        cartWishListJson: String, position: Int, view: View,
        serviceType: String
    ) {

        // A tab position outside 0..2 gives an empty URL, so the request is still queued.
        val urlCartWishListService: String = when (tabPos) {
            0 -> {
                CommonAPI.serviceUrl + "App_Multiple_AddToCart_Wishlist"
            }
            1 -> {
                if (serviceType == "WishList")
                    CommonAPI.serviceUrl + "App_AddToWishlist_From_List"
                else
                    CommonAPI.serviceUrl + "App_AddToCart_From_List"
            }
            2 -> {
                CommonAPI.serviceUrl + "Add_Cart_Wishlist_From_RetailerStock"
            }
            else -> ""
        }
        val progressDialog =
            CustomProgressDialog.progressDialogShow(
                requireContext()
            )
        val cartWishListRequest = object : JsonObjectRequest(
            Request.Method.POST,
            urlCartWishListService, null,
            Response.Listener<JSONObject> { response ->
                try {
                    when (response.getString("ResponseCode")) {
                        "111" -> {
                            progressDialog.dismiss()
                            if (serviceType.equals("Cart", true)) {
                                val imgCart1ClProductList =
                                    view.findViewById<AppCompatImageView>(R.id.imgCart1ClProductList)
                                imgCart1ClProductList.setImageResource(R.drawable.cart_icon_active)
                                // The flag is stored as the string "true" so the adapter keeps the
                                // active icon when rows are rebound.
                                productList[position].cart = "true"
                                // This assumes the adapter has been assigned before any cart or
                                // wishlist action can finish.
                                adapterProductList!!.notifyDataSetChanged()
                                (activity as MainActivity).loadCartCount(
                                    (activity as MainActivity).createCartWishListCountJson(),
                                    -1
                                )
                            } else {
                                val imgWishList1ClProductList =
                                    view.findViewById<AppCompatImageView>(R.id.imgWishList1ClProductList)
                                imgWishList1ClProductList.setImageResource(R.drawable.wishlist_icon_active)
                                productList[position].wishList = "true"
                                adapterProductList!!.notifyDataSetChanged()
                            }
                        }
                        "222" -> {
                            progressDialog.dismiss()
                            CustomToast.toast(
                                requireContext(),
                                "Something went wrong please try again!."
                            )
                        }
                        "333" -> {
                            progressDialog.dismiss()
                            CustomToast.toast(
                                requireContext(),
                                response.getString("ResponseData")
                            )
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    if (progressDialog.isShowing) {
                        progressDialog.dismiss()
                    }
                }
            },
            Response.ErrorListener {
                if (progressDialog.isShowing) {
                    progressDialog.dismiss()
                }
            }) {
            // Sends the prepared JSON as the request body
            override fun getBody(): ByteArray = cartWishListJson.toByteArray()
        }

        cartWishListRequest.retryPolicy = CommonUtilities.defaultRetryPolicy
        VolleySingleton.getInstance(requireContext()).addToRequestQueue(cartWishListRequest)
    }

    override fun onDetach() {
        super.onDetach()
        // The remembered tab resets to 0 whenever this fragment detaches, so the next list opens
        // on the first tab.
        CommonUtilities.setLastClickedTabPos(0)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The preloaded product list is kept when the view goes away because a product was opened,
        // and cleared otherwise.
        if(!onProductClicked)
            CommonUtilities.preLoadProductListFrag = ArrayList()
    }

}
