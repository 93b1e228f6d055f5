package com.talvazo.rosetta.fragments

import android.app.Dialog
import android.content.SharedPreferences
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.talvazo.rosetta.adapters.AdapterProductList
import com.talvazo.rosetta.adapters.AdapterTabProductList
import com.talvazo.rosetta.common.CommonAPI
import com.talvazo.rosetta.common.CommonUtilities
import com.talvazo.rosetta.custom.CustomProgressDialog
import com.talvazo.rosetta.custom.CustomToast
import com.talvazo.rosetta.customrangebar.RangeSeekBar
import com.talvazo.rosetta.interfaces.AdapterItemCallback
import com.talvazo.rosetta.interfaces.AdapterItemTypeCallback
import com.talvazo.rosetta.pojo.ProductListClass
import com.talvazo.rosetta.volley.VolleySingleton
import org.json.JSONObject

class RetailerProductListFragment : Fragment(), View.OnClickListener,
    View.OnFocusChangeListener, TextView.OnEditorActionListener, RangeSeekBar.OnRangeSeekBarChangeListener<Int>, AdapterItemCallback, AdapterItemTypeCallback {
    var adapterTabList: AdapterTabProductList? = null
    var adapterProductList: AdapterProductList? = null
    private lateinit var pref: SharedPreferences
    lateinit var dialog: Dialog
    lateinit var productList: ArrayList<ProductListClass.Data>
    lateinit var productListTemp: ArrayList<ProductListClass.Data>
    private var itemTotalCount = 0
    private var tabPos = 0
    private var userId = 0
    private lateinit var txtProductName: AppCompatTextView
    var isFrom = ""
    private var searchText = ""
    private var isLatest = "false"
    private var collectionNo = ""
    private var collectionName = ""
    private var categoryNo = ""
    private var categoryName = ""
    private var pageTitle = ""
    private var filterCollectionNo = ""
    private var filterCategoryNo = ""
    private var sortBy = 13
    private var IsBestSeller = "false"
    private var strMainFilterCatId = ""
    private var isMore = true
    private var fromGoldFilter = "-1"
    private var toGoldFilter = "-1"
    private var fromDiaFilter = "-1"
    private var toDiaFilter = "-1"
    var DetailCode = ""
    var fromPriceFilter = -1
    var toPriceFilter = -1
    private var pageNo = 1
    private var pageSize = 18

    /**
     * Reads "IsFrom" and then only the keys that source needs, sets the page title, then requests
     * the current tab. If a required string key is absent, `!!` throws and the catch swallows it,
     * so neither the title nor the request happens. An empty "IsFrom" does nothing. An unknown
     * value still loads, with an empty title.
     */
    fun loadDataFromBundle() {
        try {
            val bundle = arguments
            if (bundle != null) {
                if (bundle.containsKey("IsFrom")) {
                    isFrom = bundle.getString("IsFrom")!!

                    if (isFrom.isNotEmpty()) {
                        if (isFrom.equals("IsFromCategory", ignoreCase = true)) {

                            categoryNo = bundle.getString("CategoryNo")!!
                            categoryName = bundle.getString("CategoryName")!!

                            // getDouble gives 0.0 when the key is absent, so the filter becomes 0
                            // rather than the -1 default. toInt truncates, so 1499.99 becomes
                            // 1499.
                            fromPriceFilter = bundle.getDouble("MinRange").toInt()
                            toPriceFilter = bundle.getDouble("MaxRange").toInt()

                            DetailCode = bundle.getString("DetailCode")!!

                            filterCategoryNo = categoryNo
                            pageTitle = categoryName
                            strMainFilterCatId = ""

                        } else if (isFrom.equals("IsFromBanner", ignoreCase = true)) {

                            categoryNo = bundle.getString("CategoryNo")!!
                            categoryName = bundle.getString("CategoryName")!!
                            fromPriceFilter = bundle.getDouble("MinRange").toInt()
                            toPriceFilter = bundle.getDouble("MaxRange").toInt()
                            DetailCode = bundle.getString("DetailCode")!!

                            filterCategoryNo = categoryNo
                            pageTitle = categoryName

                            strMainFilterCatId = ""


                        } else if (isFrom.equals("IsFromCollection", ignoreCase = true)) {

                            collectionNo = bundle.getString("CollectionNo")!!
                            collectionName = bundle.getString("CollectionName")!!

                            filterCollectionNo = collectionNo
                            pageTitle = collectionName

                        } else if (isFrom.equals("IsFromRecommended", ignoreCase = true)) {
                            // Flags are sent as the strings "true"/"false", not JSON booleans.
                            isLatest = "true"
                            IsBestSeller = "false"
                            pageTitle = "New Arrival"

                        } else if (isFrom.equals("Search", ignoreCase = true)) {
                            searchText = bundle.getString("SearchText")!!
                            pageTitle = searchText

                        } else if (isFrom.equals("JustLaunch", ignoreCase = true)) {
                            isLatest = "true"
                            pageTitle = "JustLaunch"
                        }

                        // txtProductName is lateinit and must be set before this call. Otherwise
                        // the exception is caught here and no list is requested.
                        txtProductName.text = pageTitle

                        openProductList(tabPos)

                    }

                }


            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Tabs 0 and 1 share one body builder and differ only in OrderItemType. Tab 2 uses a different
     * key set. Any other value sends no request.
     */
    private fun openProductList(tabPos: Int) {
        when (tabPos) {
            0 -> {
                callRosettaStockListService(createRosettaListJson(tabPos))
            }

            1 -> {
                callMakeToOrderListService(createRosettaListJson(tabPos))
            }
            2 -> {
                callMyStockListService(createMyStockListJson())
            }
        }
    }


    /**
     * Key names differ from createRosettaListJson (FROM_PRICE versus fromPrice), but both read the
     * same fields, so a new filter must be added to both builders.
     */
    private fun createMyStockListJson(): String {
        var responseJson: String
        val `object` = JSONObject()
        try {
            `object`.put("MainGroupNo", categoryNo)
            `object`.put("FROM_PRICE", fromPriceFilter)
            `object`.put("TO_PRICE", toPriceFilter)
            `object`.put("DIAMOND_WT_FROM", fromDiaFilter)
            `object`.put("DIAMOND_WT_TO", toDiaFilter)
            `object`.put("GOLD_WT_FROM", fromGoldFilter)
            `object`.put("SortBy", sortBy)
            `object`.put("GOLD_WT_TO", toGoldFilter)
            `object`.put("SearchParam", "")
            `object`.put("PageNo", pageNo)
            `object`.put("PageSize", pageSize)
            `object`.put("User_Id", userId)
            responseJson = `object`.toString()
        } catch (e: Exception) {
            e.printStackTrace()
            // The object is serialized even after a failed put, so a body is always sent, though
            // it may lack the keys after the failure.
            responseJson = `object`.toString()
        }
        return responseJson
    }

    private fun createRosettaListJson(tabPos: Int): String {
        var responseJson: String
        val `object` = JSONObject()
        try {

            // Any tabPos other than 0 or 1 leaves OrderItemType out.
            if (tabPos == 0) {
                `object`.put("OrderItemType", "ReadyToShip")
            } else if (tabPos == 1) {
                `object`.put("OrderItemType", "makeorder")
            }

            `object`.put("strDesgGroupNo", "")
            `object`.put("strMainGroupNo", categoryNo)
            `object`.put("fromPrice", fromPriceFilter)
            `object`.put("toPrice", toPriceFilter)
            `object`.put("dmndwtfrom", fromDiaFilter)
            `object`.put("dmndwtto", toDiaFilter)
            `object`.put("goldwtfrom", fromGoldFilter)
            `object`.put("goldwtto", toGoldFilter)
            `object`.put("strSubItemNo", "")
            `object`.put("strCatalogNo", "")
            `object`.put("strMainCatId", "")
            // collectionNo is set only by the IsFromCollection branch, so other sources send an
            // empty value here.
            `object`.put("strMainFilterCatId", collectionNo)
            `object`.put("strFilterId", "")
            // pref is lateinit and must be initialized before a body is built.
            `object`.put("strCustomerCatId", pref.getString("CustomerCategoryId", ""))
            `object`.put("strRawNo", "")
            `object`.put("strShapeId", "")
            `object`.put("strSizeId", "")
            `object`.put("strQlyId", DetailCode)
            `object`.put("strMetalToneNo", "")
            `object`.put("ItemInStock", "")
            `object`.put("strSearchParam", searchText)
            `object`.put("intUserId", userId)
            `object`.put("IsLatest", isLatest)

            `object`.put("SortBy", sortBy)
            `object`.put("pageindex", pageNo)
            `object`.put("PageSize", pageSize)
            // Paging is driven by pageindex and PageSize; CurrentItemIndex is always "0".
            `object`.put("CurrentItemIndex", "0")

            // IsShowOnHome is "true" only while userId keeps its default of 0.
            if (userId != 0) {
                `object`.put("IsShowOnHome", "false")
            } else {
                `object`.put("IsShowOnHome", "true")
            }

            `object`.put("IsNext", "")


            responseJson = `object`.toString()
        } catch (e: Exception) {
            e.printStackTrace()
            responseJson = `object`.toString()
        }

        return responseJson
    }

    private fun callRosettaStockListService(jsonData: String) {
        // A new dialog is created for each request. Every response branch checks isShowing, so a
        // dialog already dismissed is not dismissed again.
        dialog = CustomProgressDialog.progressDialogShow(requireContext())

        val url = CommonAPI.serviceUrl + "App_StyleWise_ProductList"
        val jsonObjectRequest = object : JsonObjectRequest(
            Request.Method.POST,
            url,
            null,
            Response.Listener { response ->

                if (dialog.isShowing) {
                    dialog.dismiss()
                }

                try {

                    productListTemp = arrayListOf()
                    val responseCode = response.getString("ResponseCode")
                    // "111" carries data, "222" shows a toast, and "000" means no results. Any
                    // other code leaves the screen unchanged.
                    if (responseCode == "111") {
                        rvProductList.visibility = View.VISIBLE
                        txtNoData.visibility = View.GONE

                        // ResponseStatus is shown as the count. For example, "42" becomes " (42)"
                        // and the tab reads "Rosetta Stock (42)".
                        CommonUtilities.sizeProductListProductListFrag =
                            response.getString("ResponseStatus").toString()
                        CommonUtilities.rosettaStockCount =
                            " (" + CommonUtilities.sizeProductListProductListFrag + ")"

                        response.getJSONArray("ResponseData")



                        if (productListTemp.size > 0) {
                            CommonUtilities.preLoadProductListFrag.addAll(productListTemp)

                            // This holds the size of this page only, not the running total.
                            itemTotalCount = productListTemp.size

                            productList.addAll(productListTemp)

                            if (adapterProductList == null) {
                                adapterProductList = AdapterProductList(
                                    requireContext(), 1, productList,
                                    this@RetailerProductListFragment
                                )
                                rvProductList.adapter = adapterProductList

                                // A full page (at least pageSize, 18) means more may follow, so
                                // scrolling can load the next page. With 12 items, isMore becomes
                                // false and the listener is removed.
                                if (productListTemp.size >= pageSize) {
                                    isMore = true
                                    rvProductList.addOnScrollListener(listScroll)
                                } else {
                                    isMore = false
                                    rvProductList.removeOnScrollListener(listScroll)
                                }
                            } else {
                                if (productListTemp.size >= pageSize) {
                                    isMore = true
                                    rvProductList.addOnScrollListener(listScroll)
                                } else {
                                    isMore = false
                                    rvProductList.removeOnScrollListener(listScroll)
                                }

                                // The first fully visible position is saved before
                                // notifyDataSetChanged and restored after it, so appending a page
                                // does not jump the list.
                                lastFirstVisiblePosition =
                                    (rvProductList.layoutManager as LinearLayoutManager)
                                        .findFirstCompletelyVisibleItemPosition()
                                adapterProductList!!.notifyDataSetChanged()
                                rvProductList.layoutManager!!
                                    .scrollToPosition(lastFirstVisiblePosition)
                            }

                            if (dialog.isShowing) {
                                dialog.dismiss()
                            }
                        }


                        tabArrayList[0] = "Rosetta Stock" + CommonUtilities.rosettaStockCount
                        adapterTabList!!.notifyDataSetChanged()
                        // Keeps the selected tab in view after its label changes.
                        rvTabList.scrollToPosition(tabPos)



                    } else if (responseCode == "222") {

                        if (dialog.isShowing) {
                            dialog.dismiss()
                        }
                        CustomToast.toast(requireContext(), "Something went wrong. Please try again.")

                    } else if (responseCode == "000") {

                        if (dialog.isShowing) {
                            dialog.dismiss()
                        }

                        // "000" clears the list and shows the empty view only on the first page.
                        // On a later page the items already loaded stay as they are.
                        if (pageNo == 1) {
                            productListTemp = arrayListOf()
                            adapterProductList = AdapterProductList(
                                requireContext(), 1, productListTemp,
                                this@RetailerProductListFragment
                            )

                            rvProductList.adapter = adapterProductList

                            // Clearing the count makes the tab read plain "Rosetta Stock" with no
                            // parentheses.
                            CommonUtilities.rosettaStockCount = ""
                            tabArrayList[0] = "Rosetta Stock" + CommonUtilities.rosettaStockCount
                            adapterTabList!!.notifyDataSetChanged()
                            rvTabList.scrollToPosition(tabPos)

                            txtNoData.visibility = View.VISIBLE
                            rvProductList.visibility = View.GONE
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            },
            Response.ErrorListener {
            }) {
            // Sends the prepared JSON string as the request body
            override fun getBody(): ByteArray {
                // Kotlin's toByteArray defaults to UTF-8, matching the charset declared below. The
                // constructor is given null, so this override is the only source of the body.
                return jsonData.toByteArray()
            }

            override fun getBodyContentType(): String {
                return "application/json; charset=utf-8"
            }
        }
        jsonObjectRequest.retryPolicy = CommonUtilities.defaultRetryPolicy
        VolleySingleton.getInstance(requireContext()).addToRequestQueue(jsonObjectRequest)
    }


}
