package com.talvazo.rosetta.fragments

import android.app.Dialog
import android.app.ProgressDialog
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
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
import com.talvazo.rosetta.adapters.AdapterSubProductList
import com.talvazo.rosetta.common.CommonAPI
import com.talvazo.rosetta.common.CommonConstants
import com.talvazo.rosetta.common.CommonMethods
import com.talvazo.rosetta.common.CommonUtilities
import com.talvazo.rosetta.custom.CustomProgressDialog
import com.talvazo.rosetta.custom.CustomToast
import com.talvazo.rosetta.customrangebar.RangeSeekBar
import com.talvazo.rosetta.interfaces.AdapterItemTypeCallback
import com.talvazo.rosetta.pojo.ProductClass
import com.talvazo.rosetta.pojo.SubProductClass
import com.talvazo.rosetta.volley.VolleySingleton
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONArray
import org.json.JSONObject
import java.lang.reflect.Type
import java.util.ArrayList

class StockProductListFragment : Fragment(), View.OnClickListener, View.OnFocusChangeListener, TextView.OnEditorActionListener, AdapterItemTypeCallback, RangeSeekBar.OnRangeSeekBarChangeListener<Int> {
    private lateinit var pref: SharedPreferences
    private var productList = ArrayList<ProductClass>()
    lateinit var arraySubProductList: ArrayList<SubProductClass>
    private var intCategoryList = ArrayList<Int>()
    private var BusinessType = ""
    private var BranchNo = ""
    private var userId =0
    private var MainGroupNumber=""
    private var filterCategoryNo = ""
    private var diaWtFrom="-1"
    private var diaWtTo="-1"
    private var Parent_Id =0

    private fun callFilterService(dataJson: String) {
        var serviceUrl = ""
        // BusinessType "4" uses the salesperson memo endpoint only when Parent_Id is 0; with a
        // parent it shares the retailer stock endpoint with type "2". Every other type falls
        // through to the distributor endpoint.
        serviceUrl = if (BusinessType == "4") {
            if (Parent_Id == 0) {
                CommonAPI.serviceUrl + "APP_SalesPerson_WiseMemoData_Filter"
            } else {
                CommonAPI.serviceUrl + "App_Stylewise_FOR_MYRetailerStock_Filter"
            }
        } else if (BusinessType == "2") {
            CommonAPI.serviceUrl + "App_Stylewise_FOR_MYRetailerStock_Filter"
        } else {
            CommonAPI.serviceUrl + "App_StyleWise_DistributorStock_Filter"
        }

        val dialog = CustomProgressDialog.progressDialogShow(requireContext())

        val request =
            object : JsonObjectRequest(Request.Method.POST, serviceUrl, null,
                Response.Listener<JSONObject> { response ->
                    try {
                        // The list is cleared before the code is checked, so a response other than
                        // "111" leaves this fragment with an empty productList.
                        productList.clear()

                        if (response.getString("ResponseCode") == "111") {
                            val dataArray = response.getJSONArray("ResponseData")

                            // A successful filter does not refresh this fragment in place; it
                            // swaps in a new instance that gets the filtered rows through its
                            // arguments.
                            val fragment = StockProductListFragment()
                            val bundle = Bundle()
                            bundle.putString("ProductList", dataArray.toString())
                            // MainGroupNumber is passed on so the new instance keeps the category
                            // chosen in the filter.
                            bundle.putString("CategoryList", MainGroupNumber)
                            bundle.putString("BusinessType", BusinessType)
                            bundle.putInt("Parent_Id", Parent_Id)

                            fragment.setArguments(bundle)
                            // fragmentManager is null once the fragment is detached, and then the
                            // safe calls make the swap a no-op.
                            val ft = fragmentManager?.beginTransaction()
                            ft?.replace(R.id.frame_container, fragment, "StockProductListFragment")
                            ft?.commit()
                        }
                        if (dialog != null && dialog.isShowing) {
                            dialog.dismiss()
                        }
                    } catch (e: Exception) {
                        if (dialog != null && dialog.isShowing) {
                            dialog.dismiss()
                        }
                        e.printStackTrace()
                    }
                }, Response.ErrorListener { error ->
                    if (dialog != null && dialog.isShowing) {
                        dialog.dismiss()
                    }

                    try {
                        if (error != null && error.message != null) {
                            Log.e("TAG", "error ${error.message}")
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }) {
                // Sends the filter JSON as the request body
                override fun getBody(): ByteArray {
                    // The constructor gets a null JSON body, so this override is the only place
                    // the payload comes from.
                    return dataJson.toByteArray(Charsets.UTF_8)
                }
            }
        request.retryPolicy = CommonUtilities.defaultRetryPolicy
        VolleySingleton.getInstance(requireContext()).addToRequestQueue(request)
    }

    private fun createFilterBundleData() {
        try {
            CommonConstants.setFilterShowingFgMyStockList(false)
            //Category
            val category = CommonMethods.arrayToCommaSeparatedStringForIntArray(intCategoryList)
            // With no category ticked in the filter, the fragment's own category number is used
            // instead.
            MainGroupNumber = if (category.isEmpty()) filterCategoryNo else category

            //Wt Range
            diaWtFrom ="-1"
            diaWtTo ="-1"

            //Default All Again
            hideFilterShowProductList()
            assignDefaultValues()
            callProductListService(createProductListJson())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun openDialogSubProductList(
        type: String,
        mPos: Int,
        v: View,
        itemType: String
    ) {
        try {
            // Cleared first so selections from a previously opened style cannot satisfy
            // isItemSelected while the new details are still loading.
            arraySubProductList.clear()

            val mInflater = LayoutInflater.from(context)
            val viewDialog = mInflater.inflate(R.layout.dialog_stockproduct_list, null, false)
            val dialogSubProd = Dialog(requireContext())
            dialogSubProd.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialogSubProd.setContentView(viewDialog)
            dialogSubProd.setCancelable(true)
            dialogSubProd.setCanceledOnTouchOutside(true)
            dialogSubProd.setContentView(viewDialog)
            val window: Window = dialogSubProd.window!!
            val lp = window.attributes
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.MATCH_PARENT
            lp.gravity = Gravity.TOP
            //Dialog View Widget
            val imgClose: AppCompatImageView = viewDialog.findViewById(R.id.imgCloseClDiaSubProd)
            val rvSubProducts: RecyclerView = viewDialog.findViewById(R.id.rvSubProductsClDiaSubProd)
            val llBtnAddToCart: LinearLayout = viewDialog.findViewById(R.id.llBtnAddToCartClDiaSubProd)
            val llBtnAddToMemo: LinearLayout = viewDialog.findViewById(R.id.llBtnAddToMemoClDiaSubProd)
            val txtBtnAddToWishCart: AppCompatTextView = viewDialog.findViewById(R.id.txtBtnAddToWishCartClDiaSubProd)
            val txtBtnAddToMemoCart: AppCompatTextView = viewDialog.findViewById(R.id.txtBtnAddToMemoCartClDiaSubProd)
            txtBtnAddToWishCart.text = "Add To Sale"
            txtBtnAddToMemoCart.text = "Add To Memo"
            var isCart =false
            // isCart only becomes true for BusinessType "4" without a parent. For any type other
            // than "1" and "4", both action buttons are hidden and only close remains.
            when (BusinessType) {
                "1" -> {
                    llBtnAddToMemo.visibility = View.VISIBLE
                    txtBtnAddToWishCart.text ="Add To Sale"
                }
                "4" -> {
                    if (Parent_Id == 0) {
                        llBtnAddToMemo.visibility = View.GONE
                        isCart=true
                        txtBtnAddToWishCart.text ="Add To Cart"
                    } else {
                        llBtnAddToMemo.visibility = View.VISIBLE
                        txtBtnAddToMemoCart.text ="Memo Return"
                        txtBtnAddToWishCart.text ="Add To Sale"
                    }
                }
                else -> {
                    llBtnAddToMemo.visibility = View.GONE
                    llBtnAddToCart.visibility = View.GONE
                }
            }

            //setup recyclerview
            val mLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            rvSubProducts.setLayoutManager(mLayoutManager)
            val adapterSubProductList = AdapterSubProductList(requireContext(), 2, arraySubProductList, this as AdapterItemTypeCallback)
            rvSubProducts.setAdapter(adapterSubProductList)

            //Main Style ProductDetail Api
            val mStyleId = productList.get(mPos).styleId!!
            val mainProductDetailJson = createMainProductDetailJson(mStyleId)
            callMainProductDetailService(mainProductDetailJson, adapterSubProductList, isCart)

            //Close
            imgClose.setOnClickListener {
                if (dialogSubProd.isShowing) {
                    dialogSubProd.dismiss()
                }
            }
            //AddToCart
            llBtnAddToCart.setOnClickListener {
                if (isItemSelected()){
                    // The branch is chosen by the label text, so this literal must match the one
                    // set for the cart case above.
                    if (txtBtnAddToWishCart.text=="Add To Cart"){
                        val cartListJson = createCartListJson(type)
                        callCartListService(cartListJson, mPos, v, itemType)
                    }else{
                        val cartWishListJson = createCartWishListJson(type, "AddToSale")
                        callCartWishListService(cartWishListJson, mPos, v, itemType)
                    }
                    // The dialog closes as soon as the request is queued. It does not wait for the
                    // server reply.
                    if (dialogSubProd.isShowing) dialogSubProd.dismiss()
                }else{
                    CustomToast.toast(requireContext(),"Please select at least one Item")
                }
            }

            //AddToMemo
            llBtnAddToMemo.setOnClickListener {
                if (isItemSelected()){
                    // Under BusinessType "4" only the memo-return path exists. With no parent the
                    // memo button is already hidden, so nothing is sent.
                    if (BusinessType=="4"){
                        if (Parent_Id != 0){
                            val cartWishListJson = createCartWishListJson(type, "AddToMemoReturn")
                            callCartWishListService(cartWishListJson, mPos, v, itemType)
                        }
                    }else{
                        val cartWishListJson = createCartWishListJson(type, "AddToMemo")
                        callCartWishListService(cartWishListJson, mPos, v, itemType)
                    }
                    if (dialogSubProd.isShowing) dialogSubProd.dismiss()
                }else{
                    CustomToast.toast(requireContext(),"Please select at least one Item")
                }
            }

            if (!dialogSubProd.isShowing) dialogSubProd.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns true at the first selected item. An exception while reading an element stops the
     * scan and yields false.
     */
    fun isItemSelected(): Boolean {
        try{
            for (i in arraySubProductList.indices) {
                try {
                    val obSubProd: SubProductClass = arraySubProductList[i]
                    if (obSubProd.isSelected) {
                        return true
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    break
                }
            }
        }catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    private fun createMainProductDetailJson(mStyleId: Int): String {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("StyleId", mStyleId)
            // The user id is read from preferences on each call and falls back to 0 when it is
            // missing.
            jsonObject.put("User_Id", pref.getInt("UserId", 0))
            // TranType is 1 only for BusinessType "2" and 3 for every other type.
            if (BusinessType == "2") {
                jsonObject.put("TranType", 1)
            } else {
                jsonObject.put("TranType", 3)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return jsonObject.toString()
    }

    private fun callMainProductDetailService(
        mainProductDetailJson: String,
        adapterSubProductList: AdapterSubProductList,
        cart: Boolean
    ) {
        var serviceUrl = ""
        // Unlike the filter call, every non-"4" type uses the same retailer-stock detail endpoint.
        serviceUrl = if (BusinessType == "4") {
            if (Parent_Id == 0) {
                CommonAPI.serviceUrl + "APP_SalesPerson_WiseMemo_Detail"
            } else {
                CommonAPI.serviceUrl + "App_StyleDetail_For_RetailerMyStock"
            }
        } else {
            CommonAPI.serviceUrl + "App_StyleWise_Detail_ForRetailerStock"
        }

        // Non-null is asserted so both listeners and loadAllProductDetailData can take the dialog
        // without null checks.
        val dialog = CustomProgressDialog.progressDialogShow(requireContext())!!

        val request =
            object : JsonObjectRequest(Request.Method.POST, serviceUrl, null,
                Response.Listener<JSONObject> { response ->
                    try {
                        if (response.getString("ResponseCode") == "111") {
                            val dataArray = response.getJSONArray("ResponseData")
                            // On success the dialog is dismissed inside loadAllProductDetailData.
                            // Every other path dismisses it here.
                            loadAllProductDetailData(dataArray, adapterSubProductList, dialog, cart)
                        } else {
                            if (dialog.isShowing) {
                                dialog.dismiss()
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        if (dialog.isShowing) {
                            dialog.dismiss()
                        }
                    }
                }, Response.ErrorListener { error ->
                    if (dialog.isShowing) {
                        dialog.dismiss()
                    }

                    try {
                        if (error != null && error.message != null) {
                            Log.e("TAG", "error ${error.message}")
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }) {
                // Sends the product detail JSON as the request body
                override fun getBody(): ByteArray {
                    return mainProductDetailJson.toByteArray(Charsets.UTF_8)
                }
            }
        request.retryPolicy = CommonUtilities.defaultRetryPolicy
        VolleySingleton.getInstance(requireContext()).addToRequestQueue(request)
    }

    private fun loadAllProductDetailData(dataArray: JSONArray, adapterSubProductList: AdapterSubProductList, dialog: ProgressDialog, cart: Boolean) {
        try {
            arraySubProductList.clear()
            val type: Type = object : TypeToken<ArrayList<SubProductClass>>() {}.type
            // The field is replaced by a new list instead of being filled. isItemSelected and
            // createCartWishListJson read the field, so they see the list parsed here.
            arraySubProductList = Gson().fromJson(dataArray.toString(), type)
            adapterSubProductList.notifyDataSetChanged()

            if (dialog.isShowing) {
                dialog.dismiss()
            }
        } catch (e: Exception) {
            if (dialog.isShowing) {
                dialog.dismiss()
            }
            e.printStackTrace()
        }
    }

    private fun createCartWishListJson(type: String, itemType: String): String {
        val jsonObject = JSONObject()
        val cwArray = JSONArray()
        try {
            jsonObject.put("BranchNo", BranchNo)
            var jewelIds =""
            // Only selected items are sent. Example: items with jewelId 12, 15 and 20, with 12 and
            // 20 selected, give "12,20", with no trailing comma.
            for (i in 0 until arraySubProductList.size) {
                val spc = arraySubProductList[i]
                if (spc.isSelected) {
                    if (jewelIds.isEmpty()){
                        jewelIds=spc.jewelId.toString()
                    }else {
                        jewelIds += "," + spc.jewelId.toString()
                    }
                }
            }
            // An empty string is sent when nothing is selected, but both button handlers check
            // isItemSelected before building this JSON.
            jsonObject.put("JewelIds", jewelIds)
            jsonObject.put("UserId", userId)
            // itemType tells the same endpoint apart: "AddToSale", "AddToMemo" or
            // "AddToMemoReturn".
            jsonObject.put("ItemType", itemType)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return jsonObject.toString()
    }
}
