/*
 * Shows a two-column, paged grid of stock items from the App_AllSalesPersonStock_Retailer service,
 * and restores an earlier loaded list and scroll position from CommonUtilities when one exists.
 * onCreateView binds the views, sends a separate count request and clears Glide's disk cache on a
 * worker thread. It then either rebuilds the adapter from the cached list or resets paging and
 * requests page 1. Each successful page is parsed into ProductClass items and appended to both the
 * displayed list and the shared cache. A full page keeps the scroll listener attached, so
 * scrolling near the end increments PageIndex and requests the next page. isMore is cleared before
 * each scroll-triggered request and set again only by a full page or a failed request, so
 * scrolling starts no new request until the previous one has answered.
 */
package com.talvazo.rosetta.fragments

import android.app.Dialog
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.talvazo.rosetta.R
import com.talvazo.rosetta.adapters.AdapterSalesPersonStockList
import com.talvazo.rosetta.common.CommonAPI
import com.talvazo.rosetta.common.CommonUtilities
import com.talvazo.rosetta.custom.CustomProgressDialog
import com.talvazo.rosetta.custom.CustomToast
import com.talvazo.rosetta.custom.GridSpacingItemDecoration
import com.talvazo.rosetta.interfaces.AdapterItemTypeCallback
import com.talvazo.rosetta.pojo.ProductClass
import com.talvazo.rosetta.volley.VolleySingleton
import org.json.JSONObject

class SalesPersonStockFragment : Fragment(), AdapterItemTypeCallback {

    private lateinit var recyclerViewStock: RecyclerView
    /**
     * The adapter is built over this same list instance, so the branches that replace the list
     * must also attach a new adapter.
     */
    lateinit var stockClassArrayList: ArrayList<ProductClass>
    /**
     * Holds only the items parsed from the most recent response and is rebuilt empty at the start
     * of each success callback.
     */
    lateinit var stockClassArrayListtemp: ArrayList<ProductClass>
    var adapterSalesPersonstock: AdapterSalesPersonStockList?=null

    /**
     * Created only when a request starts with an empty list; the response and error handlers
     * dismiss it under the same empty-list test.
     */
    lateinit var dialog: Dialog
    private lateinit var MaintainanceStatus: String

    private var itemTotalCount: Int = 0

    //Paging
    private var PageIndex = 1
    /**
     * Items requested per page; also the size that counts as a full page and the look-ahead
     * distance in the scroll trigger.
     */
    private var PageSize = 18

    /**
     * loading starts true and becomes false the first time the adapter holds more items than
     * previousTotal; only assignDefaultValues sets it back to true.
     */
    private var previousTotal: Int = 0
    private var loading = true
    /**
     * Gate for the next page request: cleared when scrolling requests a page, set again by a full
     * page, by a failed later-page request or by restoring from the cache.
     */
    private var isMore: Boolean = true
    lateinit var progressBar: ProgressBar

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_sales_person_stock, container, false)
        // Views are bound first because the restore and request paths below use recyclerViewStock
        // and progressBar.
        initviews(view)

        //under maintain check
        underMaintainance()

        //clear the Glide disk cache in the background
        Thread(Runnable {
            synchronized(this) {
                try {
                    Glide.get(requireContext()).clearDiskCache()
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
            }
        }).start()

        //call products
        maintainProductListFilterPosition()
        return view
    }

    /**
     * When CommonUtilities.preLoadSalesPersonStockProductListFrag holds items, the grid is rebuilt
     * from them without a network call and scrolled to
     * CommonUtilities.lastClickedPosProductListFrag; otherwise paging is reset and page 1 is
     * requested.
     */
    private fun maintainProductListFilterPosition() {
        try {
            if (CommonUtilities.preLoadSalesPersonStockProductListFrag.size > 0) {
                stockClassArrayList = ArrayList()
                stockClassArrayList.addAll(CommonUtilities.preLoadSalesPersonStockProductListFrag)
                // The next scroll asks for the page after those the restored list holds.
                PageIndex = (stockClassArrayList.size + PageSize - 1) / PageSize
                // For example, 40 restored items give (40 + 17) / 18 = 3, so the listener's next
                // increment requests page 4; more pages are assumed until a response shows
                // otherwise.
                isMore = true
                itemTotalCount = 30


                recyclerViewStock.layoutManager = GridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false)
                recyclerViewStock.addItemDecoration(GridSpacingItemDecoration(5, 0, true))
                adapterSalesPersonstock = AdapterSalesPersonStockList(requireContext(), 3, stockClassArrayList, this@SalesPersonStockFragment)
                recyclerViewStock.adapter = adapterSalesPersonstock
                recyclerViewStock.addOnScrollListener(listScroll)
                // Runs after the adapter is attached, so the saved position refers to the restored
                // items.
                recyclerViewStock.layoutManager!!.scrollToPosition(CommonUtilities.lastClickedPosProductListFrag)
            } else {
                assignDefaultValues()
                callProductListService(createProductListJson())
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("ERROR", e.message)
            assignDefaultValues()
            callProductListService(createProductListJson())
        }
    }

    /**
     * Returns every paging field to its first-page state and empties the shared cache, so the
     * cache refills only from responses received after this reset.
     */
    private fun assignDefaultValues() {
        try {
            PageIndex = 1
            PageSize = 18
            previousTotal = 0
            itemTotalCount = 0
            loading = true
            isMore = true
            stockClassArrayList = ArrayList()
            stockClassArrayListtemp = ArrayList()
            // A null adapter makes the success handler create and attach a new one when the next
            // page arrives.
            adapterSalesPersonstock = null
            CommonUtilities.preLoadSalesPersonStockProductListFrag = ArrayList()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initviews(view: View) {
        try {
            stockClassArrayList = ArrayList()
            recyclerViewStock = view.findViewById(R.id.rvStockListFgSalesPersonStock)
            progressBar = view.findViewById(R.id.progressBarFgSalesPersonStock)
            recyclerViewStock.layoutManager = GridLayoutManager(activity, 2)
            recyclerViewStock.addItemDecoration(GridSpacingItemDecoration(5, 0, true))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Builds the request body from fixed filter values and the PageIndex and PageSize current at
     * call time, so a caller must change PageIndex before calling it.
     */
    private fun createProductListJson(): String {
        val jsonObj = JSONObject()
        try {
            val prefs = PreferenceManager.getDefaultSharedPreferences(requireContext())
            prefs.getInt("UserId", 0)
            // Read from the default shared preferences; 0 when the key is absent.
            val KeyUser_User_ParentId = prefs.getInt("KeyUser_ParentId", 0)
            jsonObj.put("MainGroupNo", "")
            jsonObj.put("FromPrice", "-1")
            jsonObj.put("ToPrice", "-1")
            jsonObj.put("DiamondWtFrom", "-1")
            jsonObj.put("DiamondWtTo", "-1")
            jsonObj.put("GoldWtFrom", "-1")
            jsonObj.put("GoldWtTo", "-1")
            jsonObj.put("SearchParam", "")
            jsonObj.put("PageIndex", PageIndex)
            jsonObj.put("PageSize", PageSize)
            jsonObj.put("ParentId", KeyUser_User_ParentId)
            jsonObj.put("TranType", 3)

        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return jsonObj.toString()
    }

    /**
     * Sends one page request through the Volley queue. On "111" the page is parsed and appended;
     * on "222" the grid is emptied and an error toast shown; on "000" the grid is emptied only for
     * page 1.
     */
    private fun callProductListService(jsonData: String){
        // An empty list means the first page, which gets the full-screen dialog; later pages get
        // the inline progress bar. Both handlers repeat this test before appending anything, so
        // each closes the indicator that was opened.
        if (stockClassArrayList.size == 0){
            dialog = CustomProgressDialog.progressDialogShow(requireContext())!!
        } else{
            progressBar.visibility = View.VISIBLE
        }

        val fragment = this
        val serviceUrl = CommonAPI.serviceUrl + "App_AllSalesPersonStock_Retailer"
        val jsonObjectUTF8 = ProductListRequest(fragment, jsonData, serviceUrl,
                { response ->
                    if (stockClassArrayList.size == 0){
                        if(dialog.isShowing){ dialog.dismiss() }
                    } else{
                        progressBar.visibility = View.GONE
                    }
                    try {
                        stockClassArrayListtemp = ArrayList()
                        val ResponseCode = response.getString("ResponseCode")
                        if (ResponseCode == "111") {
                            val jsonArrayData = response.getJSONArray("ResponseData")
                            val jsonSize = jsonArrayData.length()
                            for (i in 0 until jsonSize) {
                                val pc = ProductClass()
                                val jsonObject = jsonArrayData.getJSONObject(i)
                                pc.groupNo = jsonObject.getInt("GrpGroupNo")
                                pc.groupName = jsonObject.getString("GrpGroupName")
                                pc.styleCode = jsonObject.getString("StyleCode")
                                pc.styleId = jsonObject.getInt("StyleId")
                                pc.noOfStock = jsonObject.getString("NoOfStock")

                                // Image URL is the list image base plus the returned name, with
                                // spaces removed by CommonUtilities.removeSpace.
                                val imgName = CommonAPI.urlProductImgList + jsonObject.getString("ImageName")
                                pc.imgProductUrl = CommonUtilities.removeSpace(imgName)
                                stockClassArrayListtemp.add(pc)
                            }

                            if (stockClassArrayListtemp.size > 0) {
                                // Appending to the shared cache is what lets
                                // maintainProductListFilterPosition later rebuild the grid without
                                // a request.
                                CommonUtilities.preLoadSalesPersonStockProductListFrag.addAll(stockClassArrayListtemp)
                                itemTotalCount = stockClassArrayListtemp.size
                                stockClassArrayList.addAll(stockClassArrayListtemp)
                                if (adapterSalesPersonstock == null) {
                                    adapterSalesPersonstock = AdapterSalesPersonStockList(requireContext(), 3, stockClassArrayList, this)
                                    recyclerViewStock.adapter = adapterSalesPersonstock
                                    // A full page suggests more exist: 18 items with PageSize 18
                                    // keep the listener, while 7 mark the last page and detach it.
                                    if ((stockClassArrayListtemp.size >= PageSize)) {
                                        isMore = true
                                        recyclerViewStock.addOnScrollListener(listScroll)
                                    } else {
                                        isMore = false
                                        recyclerViewStock.removeOnScrollListener(listScroll)
                                    }
                                } else {
                                    if ((stockClassArrayListtemp.size >= PageSize)) {
                                        isMore = true
                                        recyclerViewStock.addOnScrollListener(listScroll)
                                    } else {
                                        isMore = false
                                        recyclerViewStock.removeOnScrollListener(listScroll)
                                    }

                                    //save recyclerview state
                                    val layoutManager: LinearLayoutManager = recyclerViewStock.layoutManager as LinearLayoutManager
                                    val pos = layoutManager.findFirstCompletelyVisibleItemPosition()
                                    adapterSalesPersonstock!!.notifyDataSetChanged()
                                    recyclerViewStock.layoutManager!!.scrollToPosition(pos)
                                }
                                if(dialog.isShowing){ dialog.dismiss() }
                            }

                        } else if (ResponseCode == "222") {
                            if(dialog.isShowing){ dialog.dismiss() }
                            // The list object is replaced, so a new adapter over the empty list is
                            // attached instead of notifying the old one.
                            stockClassArrayList = ArrayList()
                            adapterSalesPersonstock = AdapterSalesPersonStockList(requireContext(), 3, stockClassArrayList, this)
                            recyclerViewStock.adapter = adapterSalesPersonstock
                            CustomToast.toast(requireContext(), "Something went wrong. Please try again.")
                        } else if (ResponseCode == "000") {
                            if(dialog.isShowing){ dialog.dismiss() }
                            // For later pages nothing changes; isMore stays false from the scroll
                            // listener, so no further page is requested.
                            if (PageIndex == 1) {
                                stockClassArrayList = ArrayList()
                                adapterSalesPersonstock = AdapterSalesPersonStockList(requireContext(), 3, stockClassArrayList, this)
                                recyclerViewStock.adapter = adapterSalesPersonstock
                                CustomToast.toast(requireContext(), "No Products Available")
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
        ) { error ->
            error.printStackTrace()
            // The indicator shown for this request closes; a later page is asked for again on the
            // next scroll.
            if (stockClassArrayList.size == 0) {
                if (dialog.isShowing) dialog.dismiss()
            } else {
                progressBar.visibility = View.GONE
                // Undoes the listener's increment: a failed page 3 leaves PageIndex at 2, and the
                // next scroll requests 3 again.
                PageIndex--
                isMore = true
            }
        }

        // Retries follow the shared policy from CommonUtilities.
        jsonObjectUTF8.retryPolicy = CommonUtilities.defaultRetryPolicy
        VolleySingleton.getInstance(requireContext()).addToRequestQueue(jsonObjectUTF8)
    }

    /**
     * Requests App_CountOnHandData independently of the stock list. Only a "111" response stores
     * its ResponseData string in MaintainanceStatus, and failures are only printed.
     */
    fun underMaintainance(){
        val fragment = this
        val serviceUrl = CommonAPI.serviceUrl + "App_CountOnHandData"
        val jsonObjectUTF8 = UnderMaintainanceRequest(fragment, serviceUrl,
                { response ->
                    try {
                        val ResponseCode = response.getString("ResponseCode")
                        if (ResponseCode == "111") {
                            MaintainanceStatus = response.getString("ResponseData")
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
        ) { error -> error.printStackTrace() }

        jsonObjectUTF8.retryPolicy = CommonUtilities.defaultRetryPolicy
        VolleySingleton.getInstance(requireContext()).addToRequestQueue(jsonObjectUTF8)
    }

    private var listScroll: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)

            // Only downward scrolls can trigger a page load.
            if (dy > 0) //check for scroll down
            {
                val manager: LinearLayoutManager = recyclerView.layoutManager as LinearLayoutManager
                val visibleItemCount: Int = manager.childCount
                val totalItemCount: Int = manager.itemCount
                val firstVisibleItem = manager.findFirstVisibleItemPosition()
                if (loading) {
                    if (totalItemCount > previousTotal) {
                        loading = false
                        previousTotal = totalItemCount
                    }
                }
                // The condition means at most PageSize items remain below the visible window. For
                // example, total 36, visible 10 and first 8 give 26 <= 26, so page 3 is requested.
                if (!loading && (totalItemCount - visibleItemCount) <= firstVisibleItem + PageSize) {
                    if (isMore) {
                        // Clearing isMore first stops later scroll events from sending a second
                        // request. PageIndex must change before createProductListJson reads it.
                        isMore = false
                        PageIndex++
                        callProductListService(createProductListJson())
                    }
                }
            }
        }
    }

    /**
     * The adapter receives this fragment as its callback; reported positions and types cause no
     * action here.
     */
    override fun onMethodItemTypeCallback(mPos: Int, mType: Int) {
    }
}
