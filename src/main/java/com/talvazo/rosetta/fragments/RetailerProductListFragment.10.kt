package com.talvazo.rosetta.fragments

import android.app.Dialog
import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.talvazo.rosetta.R
import com.talvazo.rosetta.activities.MainActivity
import com.talvazo.rosetta.activities.NoInternetActivity
import com.talvazo.rosetta.activities.ServiceUnderMaintainance
import com.talvazo.rosetta.adapters.AdapterSubProductList
import com.talvazo.rosetta.common.CommonAPI
import com.talvazo.rosetta.common.CommonUtilities
import com.talvazo.rosetta.common.NetworkUtil
import com.talvazo.rosetta.custom.CustomProgressDialog
import com.talvazo.rosetta.custom.CustomToast
import com.talvazo.rosetta.customrangebar.RangeSeekBar
import com.talvazo.rosetta.interfaces.AdapterItemCallback
import com.talvazo.rosetta.interfaces.AdapterItemTypeCallback
import com.talvazo.rosetta.pojo.ProductListClass
import com.talvazo.rosetta.pojo.ProductSwipeClass
import com.talvazo.rosetta.pojo.SubProductClass
import com.talvazo.rosetta.volley.VolleySingleton
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONArray
import org.json.JSONObject

class RetailerProductListFragment : Fragment(), View.OnClickListener, View.OnFocusChangeListener,
    TextView.OnEditorActionListener, RangeSeekBar.OnRangeSeekBarChangeListener<Int>, AdapterItemCallback,
    AdapterItemTypeCallback {
    private lateinit var rvProductList: RecyclerView
    lateinit var productList: ArrayList<ProductListClass.Data>
    private var tabPos = 0
    private var userId = 0
    private var MaintainanceStatus = ""
    private var businessType = ""
    private var searchText = ""
    private var collectionNo = ""
    private var categoryNo = ""
    private var diaWtFrom = "-1"
    private var diaWtTo = "-1"
    private var sortBy = 13
    internal var fromPriceFilter = -1
    internal var toPriceFilter = -1
    internal var DetailCode = ""

    private var onProductClicked = false

    lateinit var arraySubProductList: ArrayList<SubProductClass>

    /**
     * Handles adapter actions in a fixed order: connectivity first, then maintenance status, then
     * the action. mType 0 opens product detail, 1 adds to the wishlist, 2 adds to the cart, and 3
     * toggles a row in the sub product list. For 0, 1 and 2, mPos indexes productList. For 3, it
     * indexes arraySubProductList.
     */
    override fun onMethodItemTypeCallback(mPos: Int, mType: Int) {
        // A connectivity status of 0 sends the user to NoInternetActivity, and the action is
        // dropped.
        if (NetworkUtil.getConnectivityStatus(requireContext()) != 0) {
            // Only a status of exactly "0" blocks the action and opens ServiceUnderMaintainance.
            // Any other value lets it through.
            if (MaintainanceStatus != "0") {
                when (mType) {
                    0 -> {
                        val productData: ProductListClass.Data = productList[mPos]
                        // Stores the tapped position in CommonUtilities so it can be read back
                        // later.
                        CommonUtilities.setLastClickedPosProductListFrag(mPos)
                        val psc = ProductSwipeClass()
                        val bundle = Bundle()
                        onProductClicked = true
                        //Open Product Detail
                        when (tabPos) {
                            // Tabs 0 and 1 pass the current collection, category, price, diamond
                            // weight, detail code, search and sort values. The detail screen then
                            // gets the same parameters that built this list, along with the
                            // position and page number.
                            0, 1 -> {
                                psc.collectionName = collectionNo
                                psc.categoryName = categoryNo
                                psc.fromPrice = fromPriceFilter
                                psc.toPrice = toPriceFilter
                                psc.diaWtFrom = diaWtFrom
                                psc.diaWtTo = diaWtTo
                                psc.detailCode = DetailCode
                                psc.searchText = searchText
                                psc.sortBy = sortBy
                                bundle.putString("IsFrom", "IsFromProductList")
                                bundle.putString("OrderItemType", productData.orderItemType)
                                bundle.putString("OrderWishListId", "")
                                bundle.putString("OrderSessionId", "")
                                bundle.putString("Quantity", "1")
                                bundle.putString("ProductSizeId", "0")
                                bundle.putString("ProductSizeName", "")
                                bundle.putInt("CurrentPosition", mPos)
                                bundle.putInt("PageNo", pageNo)
                                bundle.putParcelable("ProductSwipeClass", psc)
                            }
                            // Tab 2 sends a ProductSwipeClass with none of the filter fields set.
                            // It also sends no order item type, wishlist id or session id.
                            2 -> {
                                bundle.putString("IsFrom", "IsFromProductList")
                                bundle.putString("Quantity", "1")
                                bundle.putString("ProductSizeId", "0")
                                bundle.putString("ProductSizeName", "")
                                bundle.putInt("CurrentPosition", mPos)
                                bundle.putInt("PageNo", pageNo)
                                bundle.putParcelable("ProductSwipeClass", psc)
                            }
                        }
                        // Each tab opens its own detail fragment. The cast throws
                        // ClassCastException if the fragment is hosted by anything other than
                        // MainActivity.
                        when (tabPos) {
                            0 -> {
                                (activity as MainActivity).openProductDetailFragment(bundle)
                            }
                            1 -> {
                                (activity as MainActivity).openRetailerStyleProductDetailFragment(
                                    bundle
                                )
                            }
                            2 -> {
                                (activity as MainActivity).openRetailerStockProductDetailFragment(
                                    bundle
                                )
                            }
                        }
                    }
                    2 -> {
                        if (CommonUtilities.checkForLogin(requireContext())) {
                            val itemView =
                                rvProductList.layoutManager!!.findViewByPosition(mPos)

                            when {
                                tabPos == 0 -> {
                                    val productData: ProductListClass.Data = productList[mPos]
                                }
                                tabPos == 1 -> {
                                    val cartWishListJson =
                                        createCartWishListJson("addtocart", mPos)
                                    callCartWishListService(
                                        cartWishListJson,
                                        mPos,
                                        requireView(),
                                        "Cart"
                                    )
                                }
                                tabPos == 2 -> {
                                    val productData: ProductListClass.Data = productList[mPos]

                                }
                            }
                        } else {
                            CustomToast.toast(requireContext(), "Please login to continue")
                        }
                    }
                    1 -> {
                        if (CommonUtilities.checkForLogin(requireContext())) {
                            val itemView =
                                rvProductList.layoutManager!!.findViewByPosition(mPos)
                            when {
                                tabPos == 0 -> {
                                    val productData: ProductListClass.Data = productList[mPos]
                                }
                                tabPos == 1 -> {
                                    val cartWishListJson =
                                        createCartWishListJson("addtowishlist", mPos)
                                    callCartWishListService(
                                        cartWishListJson,
                                        mPos,
                                        requireView(),
                                        "WishList"
                                    )
                                }
                                tabPos == 2 -> {
                                    val productData: ProductListClass.Data = productList[mPos]

                                }
                            }
                        } else {
                            CustomToast.toast(requireContext(), "Please login to continue")
                        }
                    }
                    3 -> {
                        if (CommonUtilities.checkForLogin(requireContext())) {
                            // Inverts the selection flag in place. isItemSelected later reads this
                            // flag to decide whether the dialog may submit.
                            arraySubProductList[mPos].isSelected =
                                !arraySubProductList[mPos].isSelected
                        } else {
                            CustomToast.toast(requireContext(), "Please login to continue")
                        }
                    }
                }
            } else {
                startActivity(Intent(requireContext(), ServiceUnderMaintainance::class.java))
            }
        } else {
            startActivity(Intent(requireContext(), NoInternetActivity::class.java))
        }
    }

    /**
     * Starts at 1 and is passed to the detail screen as PageNo.
     */
    private var pageNo = 1

    private fun openDialogSubProductList(
        type: String,
        mPos: Int,
        itemView: View,
        tabName: String
    ) {
        try {
            // Creates a fresh list each time the dialog opens, so selections from an earlier
            // dialog never carry over. Until this runs, the lateinit list is not initialized.
            arraySubProductList = ArrayList()

            val inflater = LayoutInflater.from(context)
            val dialogSubProduct = inflater.inflate(
                R.layout.dialog_subproduct_list, null, false
            )
            val dialogSubProd = Dialog(requireContext())
            dialogSubProd.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialogSubProd.setContentView(dialogSubProduct)
            dialogSubProd.setCancelable(true)
            dialogSubProd.setCanceledOnTouchOutside(true)
            dialogSubProd.setContentView(dialogSubProduct)
            val window: Window = dialogSubProd.window!!
            val wlp: WindowManager.LayoutParams = window.attributes
            wlp.width = ViewGroup.LayoutParams.MATCH_PARENT
            wlp.height = ViewGroup.LayoutParams.MATCH_PARENT
            wlp.gravity = Gravity.TOP
            val imgClose: AppCompatImageView = dialogSubProduct.findViewById(
                R.id.imgCloseClDiaSubProd
            )
            val rvSubProducts: RecyclerView = dialogSubProduct.findViewById(
                R.id.rvSubProductsClDiaSubProd
            )
            val llBtnAddToCart: LinearLayout = dialogSubProduct.findViewById(
                R.id.llBtnAddToCartClDiaSubProd
            )
            val txtBtnAddToWishCart: AppCompatTextView = dialogSubProduct.findViewById(
                R.id.txtBtnAddToWishCartClDiaSubProd
            )

            // Any type other than "addtocart" is labelled as a wishlist action.
            if (type == "addtocart") {
                txtBtnAddToWishCart.text = "Add To Cart"
            } else {
                txtBtnAddToWishCart.text = "Add To WishList"
            }
            rvSubProducts.layoutManager =
                LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            // The fragment is passed in as the callback for rows in this list.
            val adapterSubProductList = AdapterSubProductList(
                requireContext(),
                2,
                arraySubProductList, this
            )
            rvSubProducts.adapter = adapterSubProductList

            imgClose.setOnClickListener {
                if (dialogSubProd.isShowing)
                    dialogSubProd.dismiss()
            }
            llBtnAddToCart.setOnClickListener {
                // Nothing is sent unless at least one sub product is selected. The dialog closes
                // only after the request has been queued.
                if (isItemSelected()) {
                    val cartWishListJson = createSubCartWishListJson(type)
                    callCartWishListService(cartWishListJson, mPos, itemView, tabName)
                    if (dialogSubProd.isShowing)
                        dialogSubProd.dismiss()

                } else
                    CustomToast.toast(requireContext(), "Please select at least one Item")
            }

            // Guards against showing the same dialog twice.
            if (!dialogSubProd.isShowing)
                dialogSubProd.show()

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns true if any sub product is selected, and false for an empty list. If the lateinit
     * list was never created, the access exception is caught and false is returned.
     */
    fun isItemSelected(): Boolean {
        var isItemSelected = false
        try {
            for (i in 0 until arraySubProductList.size) {
                if (arraySubProductList[i].isSelected) {
                    isItemSelected = true
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return isItemSelected
    }

    /**
     * StyleId is always sent. User_Id is added only for tab 2.
     */
    private fun createMainProductDetailJson(styleId: Int): String {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("StyleId", styleId)

            if (tabPos == 2) {
                jsonObject.put("User_Id", userId)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return jsonObject.toString()
    }

    private fun callMainProductDetailService(
        mainProductDetailJson: String,
        adapterSubProductList: AdapterSubProductList
    ) {
        var url = ""
        // Tab 0 uses the style-wise detail service. Tab 2 uses the memo detail service when
        // businessType is "4", and the retailer stock service otherwise.
        if (tabPos == 0) {
            //POST Type
            url = CommonAPI.serviceUrl + "App_StyleWise_ProductDetail"
        } else if (tabPos == 2) {
            url = if (businessType == "4")
                CommonAPI.serviceUrl + "APP_SalesPerson_WiseMemo_Detail"
            else
                CommonAPI.serviceUrl + "App_StyleWise_Detail_ForRetailerStock"
        }

        // The progress dialog is shown before the request is queued. Every outcome closes it: a
        // non-"111" code, a parsing exception, a network error, or the success path in
        // loadAllProductDetailData.
        var progressDialogGetRate = CustomProgressDialog.progressDialogShow(requireContext())
        val postRequest = object : JsonObjectRequest(
            Request.Method.POST,
            url,
            null,
            Response.Listener { response ->
                try {
                    val responseCode = response.getString("ResponseCode")
                    // "111" is the only response code treated as success. Any other code just
                    // closes the progress dialog.
                    if (responseCode == "111") {
                        val array = response.getJSONArray("ResponseData")
                        loadAllProductDetailData(
                            array,
                            adapterSubProductList,
                            progressDialogGetRate
                        )
                    } else {
                        if (progressDialogGetRate.isShowing)
                            progressDialogGetRate.dismiss()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    if (progressDialogGetRate.isShowing)
                        progressDialogGetRate.dismiss()
                }
            },
            Response.ErrorListener {
                if (progressDialogGetRate.isShowing)
                    progressDialogGetRate.dismiss()
            }
        ) {
            // Sends the prepared JSON as the request body
            override fun getBody(): ByteArray {
                return mainProductDetailJson.toByteArray(Charsets.UTF_8)
            }
        }

        /*Retry Code if Request gives Time Out Exception*/
        postRequest.retryPolicy = CommonUtilities.defaultRetryPolicy
        VolleySingleton.getInstance(requireContext()).addToRequestQueue(postRequest)
    }

    private fun loadAllProductDetailData(
        responseData: JSONArray,
        adapterSubProductList: AdapterSubProductList,
        progressDialogGetRate: ProgressDialog
    ) {
        try {
            // Empties the current list before the parsed result replaces it.
            arraySubProductList.clear()

            val gson = Gson()
            val response: ArrayList<SubProductClass>
            // A TypeToken is needed because a plain ArrayList class would lose the SubProductClass
            // element type to erasure, and Gson could not build typed items.
            val listType =
                object : TypeToken<ArrayList<SubProductClass>>() {}.type

            response = gson.fromJson(responseData.toString(), listType)
            arraySubProductList = response

            adapterSubProductList.notifyDataSetChanged()

            // On success the progress dialog is closed here rather than in the response listener.
            if (progressDialogGetRate.isShowing)
                progressDialogGetRate.dismiss()
        } catch (e: Exception) {
            // Parsing failures still close the progress dialog, so it is never left on screen.
            if (progressDialogGetRate.isShowing)
                progressDialogGetRate.dismiss()
            e.printStackTrace()
        }
    }


}
