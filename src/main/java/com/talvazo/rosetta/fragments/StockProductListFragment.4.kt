package com.talvazo.rosetta.fragments

import android.app.Dialog
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.talvazo.rosetta.adapters.AdapterProductList
import com.talvazo.rosetta.common.CommonAPI
import com.talvazo.rosetta.common.CommonConstants
import com.talvazo.rosetta.common.CommonUtilities
import com.talvazo.rosetta.custom.CustomProgressDialog
import com.talvazo.rosetta.custom.CustomToast
import com.talvazo.rosetta.custom.GridSpacingItemDecoration
import com.talvazo.rosetta.customrangebar.RangeSeekBar
import com.talvazo.rosetta.interfaces.AdapterItemTypeCallback
import com.talvazo.rosetta.pojo.ProductClass
import com.talvazo.rosetta.volley.VolleySingleton
import org.json.JSONObject

class StockProductListFragment : Fragment(), View.OnClickListener, View.OnFocusChangeListener, TextView.OnEditorActionListener, AdapterItemTypeCallback, RangeSeekBar.OnRangeSeekBarChangeListener<Int> {

    var adapterProductList: AdapterProductList? = null
    private var Parent_Id: Int = 0
    lateinit var dialog: Dialog
    private var isFirstTimeInFilterFgStockProductList: Boolean = false
    private var itemTotalCount: Int = 0
    private lateinit var llFilter: LinearLayout
    private lateinit var llProductList: LinearLayout
    lateinit var llSubCollectionFilter: LinearLayout
    lateinit var llSubDiamondQlyFilter: LinearLayout
    lateinit var llSubDiamondSizeFilter: LinearLayout
    lateinit var llSubItemInStockFilter: LinearLayout
    lateinit var llSubOurProductFilter: LinearLayout
    private var onProductClicked: Boolean = false
    private var previousTotal: Int = 0
    lateinit var progressBar: ProgressBar
    lateinit var recyclerViewProductList: RecyclerView
    private lateinit var txtProductName: AppCompatTextView
    private var userId: Int = 0
    var productList = ArrayList<ProductClass>()
    var productListTemp = ArrayList<ProductClass>()
    private var intCategoryList = ArrayList<Int>()
    private var BusinessType: String = ""
    private var BranchNo: String = ""
    private var MainGroupNumber: String = ""
    /**
     * All six range filters start at -1, and resetFilterAndRebindFilter sets them back to -1.
     * Prices are sent as numbers and weights as strings.
     */
    private var fromPrice: Int = -1
    private var toPrice: Int = -1
    private var DiamondWtFrom: String = "-1"
    private var DiamondWtTo: String = "-1"
    private var GoldWtFrom: String = "-1"
    private var GoldWtTo: String = "-1"
    private var PageIndex: Int = 1
    /**
     * Also used as the threshold that decides whether another page is expected.
     */
    private var PageSize: Int = 18
    private var loading: Boolean = true
    // check if data is comming from server less than PageSize
    private var isMore: Boolean = true
    private var pageTitle: String = "My Stock"

    fun underMaintainance() {
        val apiUrl = CommonAPI.serviceUrl + "App_CountOnHandData"
        val req = object : JsonObjectRequest(
                Request.Method.POST,
                apiUrl,
                null,
                Response.Listener {
                    try {
                        // Only code "111" is acted on. Any other code or a parse failure leaves
                        // the maintenance status unchanged.
                        if (it.getString("ResponseCode") == "111") {
                            setMaintainanceStatus(it.getString("ResponseData"))
                        }
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }

                }, Response.ErrorListener { it.printStackTrace() }) {
            override fun getBodyContentType(): String = "application/json; charset=utf-8"
        }

        //Adding request to the queue
        req.retryPolicy = CommonUtilities.defaultRetryPolicy
        VolleySingleton.getInstance(requireContext()).addToRequestQueue(req)
    }

    private fun maintainProductListFilterPosition() {
        try {
            // A non-empty cache restores the earlier list and scroll position. Otherwise, or if
            // restoring throws, state is reset and page 1 is fetched.
            if (CommonUtilities.preLoadStockProductListFrag.size > 0) {
                onProductClicked = false
                // Uses the count saved from the last successful response.
                txtProductName.text = pageTitle + " (" + CommonUtilities.sizeStockProductListFrag + ")"

                productList = java.util.ArrayList()
                productList.addAll(CommonUtilities.preLoadStockProductListFrag)
                isMore = true
                itemTotalCount = 30
                recyclerViewProductList.layoutManager = GridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false)
                recyclerViewProductList.addItemDecoration(GridSpacingItemDecoration(5, 0, true))

                recyclerViewProductList.addOnScrollListener(listScroll)
                // Scrolls back to the row that was last clicked before leaving the list.
                recyclerViewProductList.layoutManager!!.scrollToPosition(CommonUtilities.lastClickedPosProductListFrag)
            } else {
                assignDefaultValues()
                callProductListService(createProductListJson())
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            Log.e("ERROR", ex.message)
            assignDefaultValues()
            callProductListService(createProductListJson())
        }
    }

    /**
     * This must run before a fresh fetch. Setting adapterProductList to null sends the next
     * response down the first-page branch, and the cache is emptied so old pages are not restored.
     */
    private fun assignDefaultValues() {
        try {
            PageIndex = 1
            PageSize = 18
            previousTotal = 0
            itemTotalCount = 0
            loading = true
            isMore = true
            productList = ArrayList()
            productListTemp = ArrayList()
            adapterProductList = null

            CommonUtilities.preLoadStockProductListFrag = ArrayList()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    private fun createProductListJson(): String {
        var mainObject = JSONObject()
        try {
            mainObject.put("MainGroupNo", MainGroupNumber)
            mainObject.put("FromPrice", fromPrice)
            mainObject.put("ToPrice", toPrice)
            mainObject.put("DiamondWtFrom", DiamondWtFrom)
            mainObject.put("DiamondWtTo", DiamondWtTo)
            mainObject.put("GoldWtFrom", GoldWtFrom)
            mainObject.put("GoldWtTo", GoldWtTo)
            mainObject.put("SearchParam", "")
            mainObject.put("PageIndex", PageIndex)
            mainObject.put("PageSize", PageSize)

            // BusinessType "2" sends TranType 1. "4" sends BranchNo and PARTYNO when Parent_Id is
            // 0, otherwise TranType 3. Only these two types send UserId. Every other type sends
            // PARTYNO and BranchNo.
            if (BusinessType == "2" || BusinessType == "4") {
                if (BusinessType == "2") {
                    mainObject.put("TranType", 1)
                } else {
                    if (Parent_Id == 0) {
                        mainObject.put("BranchNo", BranchNo)
                        mainObject.put("PARTYNO", BranchNo)
                    } else {
                        mainObject.put("TranType", 3)
                    }
                }
                mainObject.put("UserId", userId)
            } else {
                mainObject.put("PARTYNO", BranchNo)
                mainObject.put("BranchNo", BranchNo)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return mainObject.toString()
    }


    private fun callProductListService(jsonData: String) {
        if (productList.size == 0) {
            dialog = CustomProgressDialog.progressDialogShow(requireContext())
        } else {
            progressBar.visibility = View.VISIBLE
        }

        var url = ""
        // The endpoint choice follows the same BusinessType and Parent_Id branches as
        // createProductListJson. Keep both in step.
        if (BusinessType == "4") {
            if (Parent_Id == 0) {
                url = CommonAPI.serviceUrl + "APP_SalesPerson_WiseMemoData"
            } else {
                url = CommonAPI.serviceUrl + "App_Stylewise_FOR_MYRetailerStock"
            }
        } else if (BusinessType == "2") {
            url = CommonAPI.serviceUrl + "App_Stylewise_FOR_MYRetailerStock"
        } else {
            url = CommonAPI.serviceUrl + "App_StyleWise_DistributorStock"
        }
        var callCategoryServiceRequest = object : JsonObjectRequest(
                Request.Method.POST,
                url,
                null,
                Response.Listener {

                    // The full dialog is shown only when the list was empty at request time, and
                    // the same check picks which indicator to hide.
                    if (productList.size == 0) {
                        if (dialog.isShowing) {
                            dialog.dismiss()
                        }
                    } else {
                        progressBar.visibility = View.GONE
                    }
                    try {
                        // Rebuilt for each response so it holds only the current page. Its size
                        // decides whether more pages exist.
                        productListTemp = ArrayList()
                        if (it.getString("ResponseCode") == "111") {

                            txtProductName.text = pageTitle + " (" + it.getString("ResponseStatus") + ") "

                            // The total count is kept with the cache so a restored list can show
                            // the same count in its title.
                            CommonUtilities.sizeStockProductListFrag = it.getString("ResponseStatus")

                            val array = it.getJSONArray("ResponseData")
                            // Any missing key or wrong type throws here and is caught below, which
                            // drops the whole page. productList is left as it was, because rows
                            // are only added after the loop finishes.
                            for (i in 0..array.length() - 1) {
                                val obj = array.getJSONObject(i)
                                val pClass = ProductClass()
                                pClass.setGroupNo(obj.getInt("GrpGroupNo"))
                                pClass.setGroupName(obj.getString("GrpGroupName"))
                                pClass.setStyleCode(obj.getString("StyleCode"))
                                pClass.setStyleId(obj.getInt("StyleId"))
                                pClass.setNoOfStock(obj.getString("NoOfStock"))
                                // AddedInSale is only read when BusinessType is not "2". For other
                                // types, getString throws if the key is absent.
                                if (BusinessType != "2") {
                                    pClass.setAddedInSale(obj.getString("AddedInSale"))
                                }
                                val imgName = CommonAPI.urlProductImgList + obj.getString("ImageName")
                                pClass.setImgProductUrl(CommonUtilities.removeSpace(imgName))
                                productListTemp.add(pClass)
                            }
                            if (productListTemp.size > 0) {
                                // Every page is also appended to the shared cache.
                                // maintainProductListFilterPosition uses it to rebuild the list
                                // without asking the server again.
                                CommonUtilities.preLoadStockProductListFrag.addAll(productListTemp)
                                itemTotalCount = productListTemp.size

                                productList.addAll(productListTemp)

                                if (adapterProductList == null) {
                                    // A page shorter than PageSize marks the last page. With
                                    // PageSize 18, a page of 18 rows keeps the scroll listener so
                                    // another page can load, while a page of 7 removes it so no
                                    // further request is made.
                                    if (productListTemp.size >= PageSize) {
                                        isMore = true
                                        recyclerViewProductList.addOnScrollListener(listScroll)
                                    } else {
                                        isMore = false
                                        recyclerViewProductList.removeOnScrollListener(listScroll)
                                    }
                                } else {
                                    if (productListTemp.size >= PageSize) {
                                        isMore = true
                                        recyclerViewProductList.addOnScrollListener(listScroll)
                                    } else {
                                        isMore = false
                                        recyclerViewProductList.removeOnScrollListener(listScroll)
                                    }

                                    // The first fully visible row is read before
                                    // notifyDataSetChanged and then scrolled back to, so appending
                                    // a page keeps the user's place. The cast also holds for the
                                    // GridLayoutManager set elsewhere, since it extends
                                    // LinearLayoutManager.
                                    val lMgr = recyclerViewProductList.layoutManager as LinearLayoutManager
                                    val firstPos = lMgr.findFirstCompletelyVisibleItemPosition()

                                    adapterProductList!!.notifyDataSetChanged()

                                    recyclerViewProductList.layoutManager!!.scrollToPosition(firstPos)
                                }

                                if (dialog.isShowing) {
                                    dialog.dismiss()
                                }
                            }

                        } else if (it.getString("ResponseCode") == "222") {
                            if (dialog.isShowing) {
                                dialog.dismiss()
                            }
                            // A "222" reply empties the list in memory but does not notify the
                            // adapter.
                            productList = ArrayList()
                            CustomToast.toast(requireContext(), "Something went wrong. Please try again.")
                        } else if (it.getString("ResponseCode") == "000") {
                            if (dialog.isShowing) {
                                dialog.dismiss()
                            }
                            txtProductName.text = pageTitle
                            // An empty result clears the list and shows a toast only on page 1. On
                            // later pages the rows already loaded are kept.
                            if (PageIndex == 1) {
                                productList = ArrayList()
                                CustomToast.toast(requireContext(), "No Products Available")
                            }

                        }
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }

                }, Response.ErrorListener { it.printStackTrace() }) {
            // Sends the prepared JSON string as the request body
            override fun getBody(): ByteArray = jsonData.toByteArray()

            override fun getBodyContentType(): String = "application/json; charset=utf-8"
        }

        //Adding request to the queue
        callCategoryServiceRequest.retryPolicy = CommonUtilities.defaultRetryPolicy
        VolleySingleton.getInstance(requireContext()).addToRequestQueue(callCategoryServiceRequest)
    }


    private fun openFilterPage() {
        CommonConstants.filterShowingFgMyStockList = true
        hideProductListShowFilter()
    }

    private fun hideProductListShowFilter() {
        try {
            // Filter data is fetched only on the first open after a reset. The flag is cleared
            // before the call so later opens reuse what was loaded.
            if (isFirstTimeInFilterFgStockProductList) {
                isFirstTimeInFilterFgStockProductList = false
                callFilterService(createFilterJson())
            }
            llProductList.visibility = View.GONE
            llFilter.visibility = View.VISIBLE
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    fun hideFilterShowProductList() {
        try {
            llFilter.visibility = View.GONE
            llProductList.visibility = View.VISIBLE
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    private fun resetBothProductListAndFilter() {
        // Setting the flag makes the next opening of the filter fetch its data again.
        isFirstTimeInFilterFgStockProductList = true
        CommonConstants.filterShowingFgMyStockList = false

        resetFilterAndRebindFilter()
    }

    private fun resetFilterAndRebindFilter() {
        fromPrice = -1
        toPrice = -1
        DiamondWtFrom = "-1"
        DiamondWtTo = "-1"
        GoldWtFrom = "-1"
        GoldWtTo = "-1"

        intCategoryList = ArrayList()

        // The filter sections are emptied here and refilled by the next filter fetch that the flag
        // above triggers.
        llSubCollectionFilter.removeAllViews()
        llSubDiamondQlyFilter.removeAllViews()
        llSubDiamondSizeFilter.removeAllViews()
        llSubOurProductFilter.removeAllViews()
        llSubItemInStockFilter.removeAllViews()
    }
}
