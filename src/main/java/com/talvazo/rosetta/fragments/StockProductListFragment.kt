/*
 * Shows a stock list of products as a two-column grid fetched page by page from a server, together
 * with a filter panel and a per-product dialog of sub-products that can be sent to sale, memo,
 * memo return or cart. onCreateView wires the views and asks the server for a status value. It
 * then either rebuilds the list from CommonUtilities.preLoadStockProductListFrag or requests page
 * 1, and each later page is triggered by the scroll listener and appended both to productList and
 * to that shared cache. The filter panel only gathers values into fields such as MainGroupNumber
 * and the price and weight bounds, which createProductListJson reads when the list is reloaded.
 * BusinessType and Parent_Id, read once from preferences, choose the endpoints, the JSON fields
 * and which buttons appear, while taps from the adapters arrive through onMethodItemTypeCallback,
 * whose type selects detail navigation, the sub-product dialog or a selection toggle.
 */
package com.talvazo.rosetta.fragments

import android.app.Dialog
import android.content.SharedPreferences
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvazo.rosetta.adapters.AdapterSalesPersonStockList
import com.talvazo.rosetta.customrangebar.RangeSeekBar
import com.talvazo.rosetta.interfaces.AdapterItemTypeCallback
import com.talvazo.rosetta.pojo.ProductClass
import com.talvazo.rosetta.pojo.SubProductClass
import java.text.DecimalFormat
import java.util.ArrayList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.talvazo.rosetta.R
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.GridLayoutManager
import com.talvazo.rosetta.common.CommonAPI
import com.talvazo.rosetta.common.CommonConstants
import com.talvazo.rosetta.custom.GridSpacingItemDecoration
import android.util.Log
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.talvazo.rosetta.common.CommonUtilities
import com.talvazo.rosetta.custom.CustomProgressDialog
import com.talvazo.rosetta.custom.CustomToast
import com.talvazo.rosetta.volley.VolleySingleton
import org.json.JSONObject
import com.talvazo.rosetta.activities.MainActivity
import android.content.Intent
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import com.talvazo.rosetta.activities.NoInternetActivity
import com.talvazo.rosetta.activities.ServiceUnderMaintainance
import com.talvazo.rosetta.common.NetworkUtil
import com.talvazo.rosetta.pojo.ProductSwipeClass
import android.app.ProgressDialog
import android.view.Gravity
import android.view.Window
import android.view.WindowManager
import com.talvazo.rosetta.adapters.AdapterSubProductList
import com.talvazo.rosetta.common.CommonMethods
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONArray
import java.lang.reflect.Type
import android.annotation.SuppressLint


/**
 * The fragment implements every listener interface itself, so each view, range bar and adapter
 * wired in initViews and in the dialog reports back into the overrides below.
 */
class StockProductListFragment : Fragment(), View.OnClickListener, View.OnFocusChangeListener,
    TextView.OnEditorActionListener, AdapterItemTypeCallback,
    RangeSeekBar.OnRangeSeekBarChangeListener<Int> {
    /**
     * Every product shown so far, across all loaded pages. The adapter is built on this very list,
     * so new pages are appended into it rather than replacing it.
     */
    var productList = ArrayList<ProductClass>()
    /**
     * Holds only the rows parsed from the latest page response. It is rebuilt on each response and
     * then appended to productList and to the shared cache.
     */
    var productListTemp = ArrayList<ProductClass>()
    lateinit var recyclerViewProductList: RecyclerView
    var adapterProductList: AdapterSalesPersonStockList? = null
    /**
     * Sub-products of the style whose dialog is open. The same instance is handed to
     * AdapterSubProductList, so it is cleared and refilled in place, and isItemSelected and the
     * JSON builders read the selection flags from it.
     */
    lateinit var arraySubProductList: ArrayList<SubProductClass>

    lateinit var llBtnApplyFilter: LinearLayout

    lateinit var llMainCollectionFilter: LinearLayout
    lateinit var llMainCategoryFilter: LinearLayout
    lateinit var llMainGoldFilter: LinearLayout
    lateinit var llMainDiaFilter: LinearLayout
    lateinit var llMainDiamondQlyFilter: LinearLayout
    lateinit var llMainDiamondSizeFilter: LinearLayout
    lateinit var llMainOurProductFilter: LinearLayout
    lateinit var llMainItemInStockFilter: LinearLayout



    lateinit var llSubCollectionFilter: LinearLayout
    lateinit var llSubCategoryFilter: LinearLayout
    lateinit var llSubPriceFilter: LinearLayout
    lateinit var llSubGoldFilter: LinearLayout
    lateinit var llSubDiaFilter: LinearLayout
    lateinit var llSubDiamondQlyFilter: LinearLayout
    lateinit var llSubDiamondSizeFilter: LinearLayout
    lateinit var llSubOurProductFilter: LinearLayout
    lateinit var llSubItemInStockFilter: LinearLayout

    lateinit var imgResetFilter:AppCompatImageView

    lateinit var cardViewApplyFilterFgStockProductList: CardView

    /**
     * Blocking progress dialog for the first page of a list load. It is assigned only in
     * callProductListService, and only when productList is empty at the time of the call.
     */
    lateinit var dialog: Dialog
    private lateinit var txtCollectionFilter: AppCompatTextView
    private lateinit var txtCategoryFilter: AppCompatTextView
    private lateinit var txtPriceFilter: AppCompatTextView
    private lateinit var txtGoldFilter: AppCompatTextView
    private lateinit var txtDiaFilter: AppCompatTextView
    private lateinit var txtDiamondQlyFilter: AppCompatTextView
    private lateinit var txtDiamondSizeFilter: AppCompatTextView
    private lateinit var txtOurProductFilter: AppCompatTextView
    private lateinit var txtItemInStockFilter: AppCompatTextView

    lateinit var progressBar: ProgressBar
    lateinit var edtMinGoldFilter: AppCompatEditText

    lateinit var edtMaxGoldFilter: AppCompatEditText

    lateinit var edtMinDiaFilter: AppCompatEditText
    lateinit var edtMaxDiaFilter: AppCompatEditText


    lateinit var rangeBarDiaFilter: RangeSeekBar<Int>
    private lateinit var imgSalesPersonFgStockProductList: AppCompatImageView

    /**
     * Bounds that typed gold weights are checked against in onFocusChange and onEditorAction. A
     * typed value outside them resets that end of the range bar to the bound.
     */
    private var minGoldRangeBar = 0.0
    private var maxGoldRangeBar = 0.0

    /**
     * Bounds for typed diamond weights, checked in the same way as the gold bounds above.
     */
    private var minDiaRangeBar = 0.0
    private var maxDiaRangeBar = 0.0

    lateinit var rangeBarGoldFilter: RangeSeekBar<Int>

    /**
     * Formatter patterns are picked in initViews from the decimal settings held in CommonAPI, and
     * the weight formatters are used when a range bar drag is written back into its text fields.
     */
    lateinit var decimalFormat: DecimalFormat
    lateinit var decimalFormatGold: DecimalFormat

    lateinit var decimalFormatDia: DecimalFormat

    private lateinit var pref: SharedPreferences

    /**
     * userId, BusinessType, Parent_Id and BranchNo are read from the default SharedPreferences in
     * initViews. They then steer the endpoint choice, the request fields and the button visibility
     * throughout the class.
     */
    private var userId = 0
    private var Parent_Id = 0
    private var itemTotalCount = 0

    /**
     * True until the filter panel has been opened once. hideProductListShowFilter fetches filter
     * data only while it is true, and a reset sets it back so the next opening fetches again.
     */
    private var isFirstTimeInFilterFgStockProductList = false
    /**
     * Set when a product is opened from the grid. onDestroyView keeps the shared page cache only
     * when it is true, so coming back from the detail screen restores the list and its scroll
     * position instead of refetching.
     */
    private var onProductClicked = false
    /**
     * Gate for the scroll loader. It is cleared as soon as a page is requested and set again only
     * when the response brings a full page, so one scroll burst requests at most one page.
     */
    private var isMore = true
    var intCategoryList:ArrayList<Int> = ArrayList()



    /**
     * Filled by underMaintainance from the server reply. onMethodItemTypeCallback opens the
     * maintenance screen when it equals "0".
     */
    var MaintainanceStatus = ""
    private var BusinessType = ""
    private var BranchNo = ""

    /**
     * Sent as MainGroupNo in every product list request. createFilterBundleData sets it from the
     * chosen categories, falling back to filterCategoryNo.
     */
    private var MainGroupNumber = ""
    private var filterCategoryNo = ""

    private lateinit var imgStockPrint: AppCompatImageView

    /**
     * previousTotal and loading track the adapter item count seen at the last page load, so the
     * scroll listener waits until the new page has really been added before it can trigger again.
     */
    private var previousTotal = 0
    private var loading: Boolean = true
    /**
     * PageIndex is 1-based and is sent with PageSize in each list request. assignDefaultValues
     * returns both to 1 and 18.
     */
    private var PageIndex = 1
    private var PageSize = 18
    /**
     * Price bounds are put into the request JSON as Ints. resetFilterAndRebindFilter puts them,
     * together with the four weight bounds below, back to -1.
     */
    private var fromPrice = -1
    private var toPrice = -1

    /**
     * Weight bounds are kept and sent as strings, unlike the Int price bounds, and are reset to
     * "-1" together with them.
     */
    private var DiamondWtFrom = "-1"
    private var DiamondWtTo = "-1"

    private var GoldWtFrom = "-1"
    private var GoldWtTo = "-1"

    private lateinit var llFilter: LinearLayout
    private lateinit var llProductList: LinearLayout

    private lateinit var llBtnFilter: LinearLayout
    private lateinit var llBtnReset: LinearLayout
    private lateinit var txtProductName: AppCompatTextView

    /**
     * Passed to the detail screen inside ProductSwipeClass. createFilterBundleData resets both to
     * "-1" whenever a filter is applied.
     */
    private var diaWtFrom = "-1"
    private var diaWtTo = "-1"

    /**
     * Prefix of the header text. Responses append the total count in brackets, so a reply with
     * ResponseStatus 42 shows "My Stock (42) ".
     */
    private var pageTitle = "My Stock"

    // Loads the next page once the list is scrolled close to its end
    private var listScroll: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)

            // Only downward scrolls (positive dy) can trigger a load, so layout passes and upward
            // scrolls never request pages.
            if (dy > 0) {
                // The grid uses GridLayoutManager, a subclass of LinearLayoutManager, so this cast
                // holds for the layout managers set in initViews and in
                // maintainProductListFilterPosition.
                val manager: LinearLayoutManager = recyclerView.layoutManager as LinearLayoutManager
                val visibleItemCount: Int = manager.childCount
                val totalItemCount: Int = manager.itemCount
                val firstVisibleItem: Int = manager.findFirstVisibleItemPosition()


                // While loading is true, the listener waits until the adapter holds more items
                // than at the last check. Only then is the page counted as arrived and
                // previousTotal moved up to the new size.
                if (loading) {
                    if (totalItemCount > previousTotal) {
                        loading = false
                        previousTotal = totalItemCount
                    }
                }

                // Triggers when the unseen items below the viewport are within PageSize of the
                // first visible position. For example, totalItemCount 36, visibleItemCount 8 and
                // firstVisibleItem 12 give 28 <= 30, so the next page is requested if isMore is
                // still true.
                if (!loading && totalItemCount - visibleItemCount <= (firstVisibleItem + PageSize) && isMore) {
                    // End has been reached

                    isMore = false
                    // PageIndex is advanced before the JSON is built, so createProductListJson
                    // sends the number of the page being fetched.
                    PageIndex++

                    callProductListService(createProductListJson())
                }
            }
        }
    }

    /**
     * Inflates the layout and starts a background Glide disk-cache clear. It then wires the views
     * before any request runs: maintainProductListFilterPosition and the list response use the
     * RecyclerView and title that initViews assigns, so the order of these calls matters.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {


        val view: View = inflater.inflate(R.layout.fragment_stock_product_list, container, false)


        // Clear Glide's disk cache off the main thread
        val thread = Thread(object : Runnable {
            override fun run() {
                synchronized(this) {
                    try {
                        Glide.get(requireContext()).clearDiskCache()
                    } catch (e: InterruptedException) {
                        e.printStackTrace()
                    }
                }
            }
        })
        thread.start()

        // initViews runs before the two calls below because both the product loader and its
        // response handler touch views it assigns.
        initViews(view)

        // underMaintainance is asynchronous. Its result lands in MaintainanceStatus later and is
        // only read when an item is tapped.
        underMaintainance()
        maintainProductListFilterPosition()


        return view
    }

    /**
     * Reads the formatting settings and user data, looks up every view, and registers this
     * fragment as the listener for clicks, focus changes, editor actions and both range bars. Any
     * exception is printed, and the rest of the setup inside the try block is skipped.
     */
    private fun initViews(view: View) {
        try {
            // for display price for user wise decimal point
            decimalFormat = DecimalFormat("0")
            // The setting "1", "2" or "3" selects one, two or three decimals for metal weight.
            // With "2", a value of 4.5 is shown as "4.50".
            when (CommonAPI.decimalForMetalWt) {
                "1" -> {
                    decimalFormatGold = DecimalFormat("0.0")
                }
                "2" -> {
                    decimalFormatGold = DecimalFormat("0.00")
                }
                "3" -> {
                    decimalFormatGold = DecimalFormat("0.000")
                }
            }
            // Diamond weights use the same choice. With "3", a value of 0.25 is shown as "0.250".
            when (CommonAPI.decimalForDiamondWt) {
                "1" -> {
                    decimalFormatDia = DecimalFormat("0.0")
                }
                "2" -> {
                    decimalFormatDia = DecimalFormat("0.00")
                }
                "3" -> {
                    decimalFormatDia = DecimalFormat("0.000")
                }
            }
            // Each new view starts with the filter panel closed and unfetched and with no product
            // marked as opened. The shared flag CommonConstants.filterShowingFgMyStockList is
            // cleared to match.
            onProductClicked = false
            isFirstTimeInFilterFgStockProductList = true
            CommonConstants.filterShowingFgMyStockList = false
            intCategoryList = ArrayList()
            arraySubProductList = ArrayList()
            // The `!!` on the string reads relies on getString returning its non-null default when
            // the key is absent.
            pref = PreferenceManager.getDefaultSharedPreferences(context)
            userId = pref.getInt("UserId", 0)
            BusinessType = pref.getString("BussinessType", "")!!
            Parent_Id = pref.getInt("KeyUser_ParentId", 0)
            BranchNo= pref.getString("KeyUserPartyNo", "")!!
            llProductList = view.findViewById(R.id.llListingFgStockProductList)
            txtProductName = view.findViewById(R.id.tvTitleFgStockProductList)
            imgStockPrint = view.findViewById(R.id.imgStockPrintFgStockProductList)
            imgSalesPersonFgStockProductList =
                view.findViewById(R.id.imgSalesPersonFgStockProductList)
            llBtnFilter = view.findViewById(R.id.llBtnFilterFgStockProductList)
            llBtnReset = view.findViewById(R.id.llBtnResetFgStockProductList)
            cardViewApplyFilterFgStockProductList =
                view.findViewById(R.id.cardViewApplyFilterFgStockProductList)
            recyclerViewProductList =
                view.findViewById(R.id.recyclerViewProductListFgStockProductList)
            // Two-column vertical grid. The scroll listener reads it through LinearLayoutManager
            // methods.
            recyclerViewProductList.layoutManager =
                GridLayoutManager(context, 2, RecyclerView.VERTICAL, false)
            recyclerViewProductList.addItemDecoration(
                GridSpacingItemDecoration(
                    5, 0, true
                )
            )
            progressBar = view.findViewById(R.id.progressBarFgStockProductList)

            llFilter = view.findViewById(R.id.llFilterFgStockProductList)
            imgResetFilter = view.findViewById(R.id.imgResetFilterFgStockProductList)
            llMainCategoryFilter = view.findViewById(R.id.llMainCategoryFilterFgStockProductList)
            llMainCollectionFilter = view.findViewById(R.id.llMainCollectionFilterFgStockProductList)
            llMainDiamondQlyFilter =
                view.findViewById(R.id.llMainDiamondQlyFilterFgStockProductList)
            llMainDiamondSizeFilter =
                view.findViewById(R.id.llMainDiamondSizeFilterFgStockProductList)
            llMainGoldFilter = view.findViewById(R.id.llMainGoldFilterFgStockProductList)
            llMainDiaFilter = view.findViewById(R.id.llMainDiaFilterFgStockProductList)
            llMainOurProductFilter = view.findViewById(R.id.llMainOurProductFilterFgStockProductList)
            llMainItemInStockFilter =
                view.findViewById(R.id.llMainItemInStockFilterFgStockProductList)

            llSubCategoryFilter = view.findViewById(R.id.llSubCategoryFilterFgStockProductList)
            llSubCollectionFilter = view.findViewById(R.id.llSubCollectionFilterFgStockProductList)
            llSubDiamondQlyFilter = view.findViewById(R.id.llSubDiamondQlyFilterFgStockProductList)
            llSubDiamondSizeFilter = view.findViewById(R.id.llSubDiamondSizeFilterFgStockProductList)
            llSubPriceFilter = view.findViewById(R.id.llSubPriceFilterFgStockProductList)
            llSubGoldFilter = view.findViewById(R.id.llSubGoldFilterFgStockProductList)
            llSubDiaFilter = view.findViewById(R.id.llSubDiaFilterFgStockProductList)
            rangeBarGoldFilter = view.findViewById(R.id.rangeBarGoldFilterFgStockProductList)
            edtMinGoldFilter = view.findViewById(R.id.etMinGoldFilterFgStockProductList)
            edtMaxGoldFilter = view.findViewById(R.id.etMaxGoldFilterFgStockProductList)
            rangeBarDiaFilter = view.findViewById(R.id.rangeBarDiaFilterFgStockProductList)
            edtMinDiaFilter = view.findViewById(R.id.etMinDiaFilterFgStockProductList)
            edtMaxDiaFilter = view.findViewById(R.id.etMaxDiaFilterFgStockProductList)
            llSubOurProductFilter = view.findViewById(R.id.llSubOurProductFilterFgStockProductList)
            llSubItemInStockFilter = view.findViewById(R.id.llSubItemInStockFilterFgStockProductList)

            txtCategoryFilter = view.findViewById(R.id.txtCategoryFilterFgStockProductList)
            txtCollectionFilter = view.findViewById(R.id.txtCollectionFilterFgStockProductList)
            txtDiamondQlyFilter = view.findViewById(R.id.txtDiamondQlyFilterFgStockProductList)
            txtDiamondSizeFilter = view.findViewById(R.id.txtDiamondSizeFilterFgStockProductList)
            txtPriceFilter = view.findViewById(R.id.txtPriceFilterFgStockProductList)
            txtGoldFilter = view.findViewById(R.id.txtGoldFilterFgStockProductList)
            txtDiaFilter = view.findViewById(R.id.txtDiaFilterFgStockProductList)
            txtOurProductFilter = view.findViewById(R.id.txtOurProductFilterFgStockProductList)
            txtItemInStockFilter = view.findViewById(R.id.txtItemInStockFilterFgStockProductList)


            llBtnApplyFilter = view.findViewById(R.id.tvApplyFilterFgStockProductList)


            // Print icon: hidden for BusinessType "2" and for "4" when Parent_Id is 0, shown for
            // every other combination.
            if (BusinessType.equals("2")) {
                imgStockPrint.visibility = View.GONE
            } else {
                if (BusinessType.equals("4")) {
                    if (Parent_Id == 0) {
                        imgStockPrint.visibility = View.GONE
                    } else {
                        imgStockPrint.visibility = View.VISIBLE
                    }
                } else {
                    imgStockPrint.visibility = View.VISIBLE
                }
            }

            // Sales-person icon: shown for BusinessType "1" and for "4" with a non-zero Parent_Id,
            // hidden otherwise. onClick routes its tap using the same two fields.
            if (BusinessType.equals("1")) {
                imgSalesPersonFgStockProductList.visibility = View.VISIBLE
            } else {
                if (BusinessType.equals("4")) {
                    if (Parent_Id != 0) {
                        imgSalesPersonFgStockProductList.visibility = View.VISIBLE
                    } else {
                        imgSalesPersonFgStockProductList.visibility = View.GONE
                    }
                } else {
                    imgSalesPersonFgStockProductList.visibility = View.GONE
                }
            }
            llBtnFilter.setOnClickListener(this)
            llBtnReset.setOnClickListener(this)

            imgStockPrint.setOnClickListener(this)
            imgSalesPersonFgStockProductList.setOnClickListener(this)

            imgResetFilter.setOnClickListener(this)
            txtCategoryFilter.setOnClickListener(this)
            txtCollectionFilter.setOnClickListener(this)
            txtDiamondQlyFilter.setOnClickListener(this)
            txtDiamondSizeFilter.setOnClickListener(this)
            txtPriceFilter.setOnClickListener(this)
            txtGoldFilter.setOnClickListener(this)
            txtDiaFilter.setOnClickListener(this)

            // Typed bounds are checked both when focus changes and when the keyboard action is
            // pressed. Dragging either range bar writes formatted values back into these fields.
            edtMinGoldFilter.onFocusChangeListener = this
            edtMaxGoldFilter.onFocusChangeListener = this
            edtMinGoldFilter.setOnEditorActionListener(this)
            edtMaxGoldFilter.setOnEditorActionListener(this)
            rangeBarGoldFilter.setOnRangeSeekBarChangeListener(this)

            edtMinDiaFilter.onFocusChangeListener = this
            edtMaxDiaFilter.onFocusChangeListener = this
            edtMinDiaFilter.setOnEditorActionListener(this)
            edtMaxDiaFilter.setOnEditorActionListener(this)
            rangeBarDiaFilter.setOnRangeSeekBarChangeListener(this)

            txtOurProductFilter.setOnClickListener(this)
            txtItemInStockFilter.setOnClickListener(this)

            // Applying the filter goes through onClick to createFilterBundleData, which reloads
            // the list from page 1.
            llBtnApplyFilter.setOnClickListener(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Posts to App_CountOnHandData with no body. When ResponseCode is "111", ResponseData is kept
     * as MaintainanceStatus; any other code, a parse failure or a network error leaves the
     * previous value in place.
     */
    fun underMaintainance() {
        val apiUrl = CommonAPI.serviceUrl + "App_CountOnHandData"
        val req = object : JsonObjectRequest(
                Request.Method.POST,
                apiUrl,
                null,
                Response.Listener {
                    try {
                        if (it.getString("ResponseCode") == "111") {
                            MaintainanceStatus = it.getString("ResponseData")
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

    /**
     * Restores the list when the shared cache from an earlier visit still holds products, and
     * otherwise starts a fresh load. onDestroyView decides whether that cache survives.
     */
    private fun maintainProductListFilterPosition() {
        try {
            // onDestroyView keeps this cache only when a product was opened, which is the case
            // this branch restores.
            if (CommonUtilities.preLoadStockProductListFrag.size > 0) {
                onProductClicked = false
                // The title uses the count saved from the last response, since no request is made
                // on this path.
                txtProductName.text = pageTitle + " (" + CommonUtilities.sizeStockProductListFrag + ")"

                // A new list object receives the cached items, so productList and the cache are
                // separate lists. Later responses add each new page to both.
                productList = java.util.ArrayList()
                productList.addAll(CommonUtilities.preLoadStockProductListFrag)
                // isMore is re-armed so scrolling can continue. The PageIndex computed next rounds
                // up: 36 items give (36 + 17) / 18 = 2, and 40 items give 57 / 18 = 3.
                isMore = true
                // The next scroll asks for the page after those the restored list holds.
                PageIndex = (productList.size + PageSize - 1) / PageSize
                itemTotalCount = 30
                recyclerViewProductList.layoutManager = GridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false)
                recyclerViewProductList.addItemDecoration(GridSpacingItemDecoration(5, 0, true))
                // The adapter is bound to productList itself, so later appends only need
                // notifyDataSetChanged.
                adapterProductList = AdapterSalesPersonStockList(requireContext(), 2, productList, this)
                recyclerViewProductList.adapter = adapterProductList

                // The scroll listener is attached before scrolling back to the clicked item, so
                // reaching the end of the restored list can fetch the next page.
                recyclerViewProductList.addOnScrollListener(listScroll)
                // Returns the grid to the item last opened, whose position
                // onMethodItemTypeCallback saved in CommonUtilities.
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
     * Resets paging and list state for a first-page load and empties the shared cache, so the
     * responses that follow rebuild it from page 1. Setting adapterProductList to null makes the
     * next response create and attach a new adapter.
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

    /**
     * Builds the POST body for one list page from the current filter fields and paging state. With
     * BusinessType "4" and Parent_Id 0 it adds BranchNo, PARTYNO and UserId. With "4" and a
     * non-zero Parent_Id it adds TranType 3 and UserId, and "2" adds TranType 1 and UserId. Any
     * other type adds only PARTYNO and BranchNo.
     */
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


    /**
     * Requests one page and merges it into the grid, choosing the endpoint with the same
     * BusinessType and Parent_Id split as createProductListJson. The response handler appends
     * rows, decides whether more pages exist and keeps the scroll position, so a caller only sets
     * PageIndex and the filter fields first.
     */
    private fun callProductListService(jsonData: String) {
        // An empty list means a first page, which is shown with a blocking dialog. Later pages use
        // the small inline progress bar so the grid stays usable.
        if (productList.size == 0) {
            dialog = CustomProgressDialog.progressDialogShow(requireContext())
        } else {
            progressBar.visibility = View.VISIBLE
        }

        var url = ""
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
        var productListRequest = object : JsonObjectRequest(
                Request.Method.POST,
                url,
                null,
                Response.Listener {

                    // The same size test as above picks which indicator to hide. Both tests agree
                    // because productList is only appended to further down.
                    if (productList.size == 0) {
                        if (dialog.isShowing) {
                            dialog.dismiss()
                        }
                    } else {
                        progressBar.visibility = View.GONE
                    }
                    try {
                        // productListTemp is reset before parsing so that only this page's rows
                        // are appended.
                        productListTemp = ArrayList()
                        if (it.getString("ResponseCode") == "111") {

                            // ResponseStatus carries the total shown in the title. It is also
                            // saved so that a restored list can show it without a request.
                            txtProductName.text = pageTitle + " (" + it.getString("ResponseStatus") + ") "

                            CommonUtilities.sizeStockProductListFrag = it.getString("ResponseStatus")

                            val array = it.getJSONArray("ResponseData")
                            // For an empty array, 0..array.length() - 1 is an empty range, so no
                            // rows are added.
                            for (i in 0..array.length() - 1) {
                                val obj = array.getJSONObject(i)
                                val pClass = ProductClass()
                                pClass.groupNo = obj.getInt("GrpGroupNo")
                                pClass.groupName = obj.getString("GrpGroupName")
                                pClass.styleCode = obj.getString("StyleCode")
                                pClass.styleId = obj.getInt("StyleId")
                                pClass.noOfStock = obj.getString("NoOfStock")
                                // AddedInSale is read only for business types other than "2". For
                                // "2" the field keeps its default.
                                if (BusinessType != "2") {
                                    pClass.addedInSale = obj.getString("AddedInSale")
                                }
                                val imgName = CommonAPI.urlProductImgList + obj.getString("ImageName")
                                // The image URL is the list base joined with ImageName, passed
                                // through CommonUtilities.removeSpace.
                                pClass.imgProductUrl = CommonUtilities.removeSpace(imgName)
                                productListTemp.add(pClass)
                            }
                            // An empty page changes nothing: the cache, the list, the adapter and
                            // the scroll listener stay as they were.
                            if (productListTemp.size > 0) {
                                // The page is added to the shared cache as well, so leaving for a
                                // product detail and returning restores every loaded page.
                                CommonUtilities.preLoadStockProductListFrag.addAll(productListTemp)
                                itemTotalCount = productListTemp.size

                                productList.addAll(productListTemp)

                                if (adapterProductList == null) {
                                    adapterProductList = AdapterSalesPersonStockList(requireContext(), 2, productList, this)
                                    recyclerViewProductList.adapter = adapterProductList
                                    // A page shorter than PageSize is treated as the last one:
                                    // isMore becomes false and the listener is removed. With
                                    // PageSize 18, a reply of 18 rows keeps loading on scroll,
                                    // while a reply of 7 stops it.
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

                                    // The first fully visible position is read before
                                    // notifyDataSetChanged and restored after it. This keeps the
                                    // viewport where the user was while the grid rebinds.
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
                            // For code "222" the dialog is closed, productList is replaced by a
                            // new empty list, and the user is asked to try again.
                            if (dialog.isShowing) {
                                dialog.dismiss()
                            }
                            productList = ArrayList()
                            CustomToast.toast(requireContext(), "Something went wrong. Please try again.")
                        } else if (it.getString("ResponseCode") == "000") {
                            // For code "000" the title loses its count. On page 1 the list is
                            // reset and a no-products toast is shown; on later pages nothing else
                            // changes.
                            if (dialog.isShowing) {
                                dialog.dismiss()
                            }
                            txtProductName.text = pageTitle
                            if (PageIndex == 1) {
                                productList = ArrayList()
                                CustomToast.toast(requireContext(), "No Products Available")
                            }

                        }
                    } catch (ex: Exception) {
                        // A parse error, such as a missing key in one row, is printed. Rows parsed
                        // before the error stay only in productListTemp, since appending happens
                        // after the loop.
                        ex.printStackTrace()
                    }

                }, Response.ErrorListener { it.printStackTrace() }) {
            // Sends the prepared JSON string as the request body
            override fun getBody(): ByteArray = jsonData.toByteArray()

            override fun getBodyContentType(): String = "application/json; charset=utf-8"
        }

        //Adding request to the queue
        productListRequest.retryPolicy = CommonUtilities.defaultRetryPolicy
        VolleySingleton.getInstance(requireContext()).addToRequestQueue(productListRequest)
    }


    /**
     * Marks the filter as showing in the shared CommonConstants flag before swapping panels.
     */
    private fun openFilterPage() {
        CommonConstants.filterShowingFgMyStockList = true
        hideProductListShowFilter()
    }

    /**
     * Fetches filter data only on the first opening since creation or since the last reset, then
     * swaps the product list for the filter panel.
     */
    private fun hideProductListShowFilter() {
        try {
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

    /**
     * Shows the product list again without touching the filter values. It is used when a filter is
     * applied.
     */
    fun hideFilterShowProductList() {
        try {
            llFilter.visibility = View.GONE
            llProductList.visibility = View.VISIBLE
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Re-arms the one-time filter fetch, clears the showing flag and clears the filter state.
     */
    private fun resetBothProductListAndFilter() {
        isFirstTimeInFilterFgStockProductList = true
        CommonConstants.filterShowingFgMyStockList = false

        resetFilterAndRebindFilter()
    }

    /**
     * Returns all price and weight bounds to -1, forgets the selected categories, and removes the
     * generated option views from five option containers, so a rebuilt filter starts empty.
     */
    private fun resetFilterAndRebindFilter() {
        fromPrice = -1
        toPrice = -1
        DiamondWtFrom = "-1"
        DiamondWtTo = "-1"
        GoldWtFrom = "-1"
        GoldWtTo = "-1"

        intCategoryList = ArrayList()

        llSubCollectionFilter.removeAllViews()
        llSubDiamondQlyFilter.removeAllViews()
        llSubDiamondSizeFilter.removeAllViews()
        llSubOurProductFilter.removeAllViews()
        llSubItemInStockFilter.removeAllViews()
    }

    /**
     * Dispatches taps on every view registered in initViews. The nine section headers toggle their
     * option container and swap the arrow drawable, the reset icon clears and refetches filter
     * data, and the apply button goes to createFilterBundleData.
     */
    override fun onClick(view: View) {
        try {
            val id = view.id
            when (id) {
                // Both icons open MainActivity's sale invoice screen with different arguments: 1
                // here, and 2 for the sales-person icon outside BusinessType "4".
                R.id.imgStockPrintFgStockProductList -> {
                    (activity as MainActivity).openSaleInvoiceFragment(1)
                }
                R.id.imgSalesPersonFgStockProductList -> {
                    // For BusinessType "4", only a non-zero Parent_Id opens memo return. With
                    // Parent_Id 0 the tap does nothing, matching initViews hiding the icon in that
                    // case.
                    if (BusinessType == "4") {
                        if (Parent_Id != 0) {
                            (activity as MainActivity).openMemoReturnFragmentFragment()
                        }
                    } else {
                        (activity as MainActivity).openSaleInvoiceFragment(2)
                    }
                }
                // Filter values are cleared each time the panel is opened.
                R.id.llBtnFilterFgStockProductList -> {
                    resetFilterAndRebindFilter()
                    openFilterPage()
                }
                // Reset clears the filter and forces a new filter fetch on the next opening. The
                // loaded product list is left as it is.
                R.id.llBtnResetFgStockProductList -> {
                    resetBothProductListAndFilter()
                }
                // Unlike the filter button, this refetches filter data at once while the panel
                // stays open.
                R.id.imgResetFilterFgStockProductList -> {
                    resetFilterAndRebindFilter()
                    val dataJson: String = createFilterJson()
                    callFilterService(dataJson)
                }
                R.id.txtCategoryFilterFgStockProductList -> {
                    // Each header toggles its container between VISIBLE and GONE. The arrow points
                    // up while the section is open and down while it is closed.
                    if (llSubCategoryFilter.visibility == View.VISIBLE) {
                        llSubCategoryFilter.visibility = View.GONE
                        txtCategoryFilter.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow_icon_20, 0)
                    } else {
                        llSubCategoryFilter.visibility = View.VISIBLE
                        txtCategoryFilter.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.up_arrow_icon_20, 0)
                    }
                }
                R.id.txtCollectionFilterFgStockProductList -> {
                    if (llSubCollectionFilter.visibility == View.VISIBLE) {
                        llSubCollectionFilter.visibility = View.GONE
                        txtCollectionFilter.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow_icon_20, 0)
                    } else {
                        llSubCollectionFilter.visibility = View.VISIBLE
                        txtCollectionFilter.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.up_arrow_icon_20, 0)
                    }
                }
                R.id.txtDiamondQlyFilterFgStockProductList -> {
                    if (llSubDiamondQlyFilter.visibility == View.VISIBLE) {
                        llSubDiamondQlyFilter.visibility = View.GONE
                        txtDiamondQlyFilter.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow_icon_20, 0)
                    } else {
                        llSubDiamondQlyFilter.visibility = View.VISIBLE
                        txtDiamondQlyFilter.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.up_arrow_icon_20, 0)
                    }
                }
                R.id.txtDiamondSizeFilterFgStockProductList -> {
                    if (llSubDiamondSizeFilter.visibility == View.VISIBLE) {
                        llSubDiamondSizeFilter.visibility = View.GONE
                        txtDiamondSizeFilter.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow_icon_20, 0)
                    } else {
                        llSubDiamondSizeFilter.visibility = View.VISIBLE
                        txtDiamondSizeFilter.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.up_arrow_icon_20, 0)
                    }
                }
                R.id.txtPriceFilterFgStockProductList -> {
                    if (llSubPriceFilter.visibility == View.VISIBLE) {
                        llSubPriceFilter.visibility = View.GONE
                        txtPriceFilter.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow_icon_20, 0)
                    } else {
                        llSubPriceFilter.visibility = View.VISIBLE
                        txtPriceFilter.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.up_arrow_icon_20, 0)
                    }
                }
                R.id.txtGoldFilterFgStockProductList -> {
                    if (llSubGoldFilter.visibility == View.VISIBLE) {
                        llSubGoldFilter.visibility = View.GONE
                        txtGoldFilter.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow_icon_20, 0)
                    } else {
                        llSubGoldFilter.visibility = View.VISIBLE
                        txtGoldFilter.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.up_arrow_icon_20, 0)
                    }
                }
                R.id.txtDiaFilterFgStockProductList -> {
                    if (llSubDiaFilter.visibility == View.VISIBLE) {
                        llSubDiaFilter.visibility = View.GONE
                        txtDiaFilter.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow_icon_20, 0)
                    } else {
                        llSubDiaFilter.visibility = View.VISIBLE
                        txtDiaFilter.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.up_arrow_icon_20, 0)
                    }
                }
                R.id.txtOurProductFilterFgStockProductList -> {
                    if (llSubOurProductFilter.visibility == View.VISIBLE) {
                        llSubOurProductFilter.visibility = View.GONE
                        txtOurProductFilter.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow_icon_20, 0)
                    } else {
                        llSubOurProductFilter.visibility = View.VISIBLE
                        txtOurProductFilter.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.up_arrow_icon_20, 0)
                    }
                }
                R.id.txtItemInStockFilterFgStockProductList -> {
                    if (llSubItemInStockFilter.visibility == View.VISIBLE) {
                        llSubItemInStockFilter.visibility = View.GONE
                        txtItemInStockFilter.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow_icon_20, 0)
                    } else {
                        llSubItemInStockFilter.visibility = View.VISIBLE
                        txtItemInStockFilter.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.up_arrow_icon_20, 0)
                    }
                }
                R.id.tvApplyFilterFgStockProductList -> {
                    createFilterBundleData()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Mirrors a range bar drag into its two text fields, using the weight formatter for that bar.
     * For example, with decimalForDiamondWt "2", dragging the diamond bar to 0.5 and 1.25 writes
     * "0.50" and "1.25".
     */
    override fun onRangeSeekBarValuesChanged(
        bar: RangeSeekBar<*>, minValue: Double, maxValue: Double) {
        if (bar.id == R.id.rangeBarGoldFilterFgStockProductList) {
            edtMinGoldFilter.setText(decimalFormatGold.format(minValue))
            edtMaxGoldFilter.setText(decimalFormatGold.format(maxValue))
        }
        else if (bar.id == R.id.rangeBarDiaFilterFgStockProductList) {
            edtMinDiaFilter.setText(decimalFormatDia.format(minValue))
            edtMaxDiaFilter.setText(decimalFormatDia.format(maxValue))
        }
    }

    override fun onFocusChange(view: View, hasFocus: Boolean) {
        when (view.id) {
            R.id.etMinGoldFilterFgStockProductList -> {
                try {
                    if (edtMinGoldFilter.text.toString().isNotEmpty()) {
                        val value: Double = edtMinGoldFilter.text.toString().toDouble()
                        if (value >= minGoldRangeBar && value <= maxGoldRangeBar) {
                            rangeBarGoldFilter.selectedMinValue = (value)
                        } else {
                            rangeBarGoldFilter.selectedMinValue = (minGoldRangeBar)
                            CustomToast.toast(requireContext(), "Enter Gold between $minGoldRangeBar and $maxGoldRangeBar")
                        }
                    } else {
                        rangeBarGoldFilter.selectedMinValue = (minGoldRangeBar)
                        CustomToast.toast(requireContext(), "Enter Gold between $minGoldRangeBar and $maxGoldRangeBar")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            R.id.etMaxGoldFilterFgStockProductList -> {
                try {
                    if (edtMaxGoldFilter.text.toString().isNotEmpty()) {
                        val value: Double = edtMaxGoldFilter.text.toString().toDouble()
                        if (value >= minGoldRangeBar && value <= maxGoldRangeBar) {
                            rangeBarGoldFilter.selectedMaxValue = (value)
                        } else {
                            rangeBarGoldFilter.selectedMaxValue = (maxGoldRangeBar)
                            CustomToast.toast(requireContext(), "Enter Gold between $minGoldRangeBar and $maxGoldRangeBar")
                        }
                    } else {
                        rangeBarGoldFilter.selectedMaxValue = (maxGoldRangeBar)
                        CustomToast.toast(requireContext(), "Enter Gold between $minGoldRangeBar and $maxGoldRangeBar")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            R.id.etMinDiaFilterFgStockProductList -> {
                try {
                    if (edtMinDiaFilter.text.toString().isNotEmpty()) {
                        val value: Double = edtMinDiaFilter.text.toString().toDouble()
                        if (value >= minDiaRangeBar && value <= maxDiaRangeBar) {
                            rangeBarDiaFilter.selectedMinValue = (value)
                        } else {
                            rangeBarDiaFilter.selectedMinValue = (minDiaRangeBar)
                            CustomToast.toast(requireContext(), "Enter Dia between $minDiaRangeBar and $maxDiaRangeBar")
                        }
                    } else {
                        rangeBarDiaFilter.selectedMinValue = (minDiaRangeBar)
                        CustomToast.toast(requireContext(), "Enter Dia between $minDiaRangeBar and $maxDiaRangeBar")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            R.id.etMaxDiaFilterFgStockProductList -> {
                try {
                    if (edtMaxDiaFilter.text.toString().isNotEmpty()) {
                        val value: Double = edtMaxDiaFilter.text.toString().toDouble()
                        if (value >= minDiaRangeBar && value <= maxDiaRangeBar) {
                            rangeBarDiaFilter.selectedMaxValue = (value)
                        } else {
                            rangeBarDiaFilter.selectedMaxValue = (maxDiaRangeBar)
                            CustomToast.toast(requireContext(), "Enter Dia between $minDiaRangeBar and $maxDiaRangeBar")
                        }
                    } else {
                        rangeBarDiaFilter.selectedMaxValue = (maxDiaRangeBar)
                        CustomToast.toast(requireContext(), "Enter Dia between $minDiaRangeBar and $maxDiaRangeBar")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Applies the same bounds check when a keyboard action is pressed, but only for
     * IME_ACTION_DONE or IME_ACTION_PREVIOUS; other actions on non-empty text do nothing. An empty
     * field resets that end of the bar for any action. Returning false leaves the event
     * unconsumed, so the keyboard's default handling still runs.
     */
    override fun onEditorAction(textView: TextView, actionId: Int, keyEvent: KeyEvent?): Boolean {
        when (textView.id) {
            R.id.etMinGoldFilterFgStockProductList -> {
                try {
                    if (edtMinGoldFilter.text.toString().isEmpty().not()) {
                        if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_PREVIOUS) {
                            val givenMinGoldRngfilter = java.lang.Double.parseDouble(edtMinGoldFilter.text.toString())
                            if (givenMinGoldRngfilter >= minGoldRangeBar && givenMinGoldRngfilter <= maxGoldRangeBar) {
                                rangeBarGoldFilter.setSelectedMinValue(givenMinGoldRngfilter)
                            } else {
                                rangeBarGoldFilter.setSelectedMinValue(minGoldRangeBar)
                                CustomToast.toast(requireContext(), "Enter Gold between $minGoldRangeBar and $maxGoldRangeBar")
                            }
                        }
                    } else {
                        rangeBarGoldFilter.setSelectedMinValue(minGoldRangeBar)
                        CustomToast.toast(requireContext(), "Enter Gold between $minGoldRangeBar and $maxGoldRangeBar")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            R.id.etMaxGoldFilterFgStockProductList -> try {
                if (edtMaxGoldFilter.text.toString().isEmpty().not()) {
                    if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_PREVIOUS) {
                        val givenMaxGoldRngfilter = java.lang.Double.parseDouble(edtMaxGoldFilter.text.toString())
                        if (givenMaxGoldRngfilter >= minGoldRangeBar && givenMaxGoldRngfilter <= maxGoldRangeBar) {
                            rangeBarGoldFilter.setSelectedMaxValue(givenMaxGoldRngfilter)
                        } else {
                            rangeBarGoldFilter.setSelectedMaxValue(maxGoldRangeBar)
                            CustomToast.toast(requireContext(), "Enter Gold between $minGoldRangeBar and $maxGoldRangeBar")
                        }
                    }
                } else {
                    rangeBarGoldFilter.setSelectedMaxValue(maxGoldRangeBar)
                    CustomToast.toast(requireContext(), "Enter Gold between $minGoldRangeBar and $maxGoldRangeBar")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            R.id.etMinDiaFilterFgStockProductList -> try {
                if (edtMinDiaFilter.text.toString().isEmpty().not()) {
                    if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_PREVIOUS) {
                        val givenMinDiaRngfilter = java.lang.Double.parseDouble(edtMinDiaFilter.text.toString())
                        if (givenMinDiaRngfilter >= minDiaRangeBar && givenMinDiaRngfilter <= maxDiaRangeBar) {
                            rangeBarDiaFilter.setSelectedMinValue(givenMinDiaRngfilter)
                        } else {
                            rangeBarDiaFilter.setSelectedMinValue(minDiaRangeBar)
                            CustomToast.toast(requireContext(), "Enter Dia between $minDiaRangeBar and $maxDiaRangeBar")
                        }
                    }
                } else {
                    rangeBarDiaFilter.setSelectedMinValue(minDiaRangeBar)
                    CustomToast.toast(requireContext(), "Enter Dia between $minDiaRangeBar and $maxDiaRangeBar")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            R.id.etMaxDiaFilterFgStockProductList -> try {
                if (edtMaxDiaFilter.text.toString().isEmpty().not()) {
                    if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_PREVIOUS) {
                        val givenMaxDiaRngfilter = java.lang.Double.parseDouble(edtMaxDiaFilter.text.toString())
                        if (givenMaxDiaRngfilter >= minDiaRangeBar && givenMaxDiaRngfilter <= maxDiaRangeBar) {
                            rangeBarDiaFilter.setSelectedMaxValue(givenMaxDiaRngfilter)
                        } else {
                            rangeBarDiaFilter.setSelectedMaxValue(maxDiaRangeBar)
                            CustomToast.toast(requireContext(), "Enter Dia between $minDiaRangeBar and $maxDiaRangeBar")
                        }
                    }
                } else {
                    rangeBarDiaFilter.setSelectedMaxValue(maxDiaRangeBar)
                    CustomToast.toast(requireContext(), "Enter Dia between $minDiaRangeBar and $maxDiaRangeBar")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return false
    }

    /**
     * Both adapters built here receive this fragment as their callback. Without a connection it
     * opens NoInternetActivity, with "0" in MaintainanceStatus it opens the maintenance screen,
     * and a failed login check shows a toast. Otherwise mType 0 opens the product detail, 2 opens
     * the sub-product dialog for productList[mPos], and 3 flips the selection of
     * arraySubProductList[mPos]; any other type is ignored.
     */
    override fun onMethodItemTypeCallback(mPos: Int, mType: Int) {
        when {
            NetworkUtil.getConnectivityStatus(requireContext()) != NetworkUtil.TYPE_NOT_CONNECTED -> {
                // MaintainanceStatus stays empty, so not under maintenance, until its answer.
                when (MaintainanceStatus) {
                    "0" -> startActivity(Intent(requireContext(), ServiceUnderMaintainance::class.java))
                    else -> {
                        if (CommonUtilities.checkForLogin(requireContext())) {
                            when (mType) {
                                0 -> {
                                    val productClass = productList[mPos]
                                    // The clicked position is stored in CommonUtilities so that
                                    // maintainProductListFilterPosition can scroll back to it.
                                    CommonUtilities.lastClickedPosProductListFrag = mPos;

                                    // Swipe navigation - Product List
                                    val productSwipeClass = ProductSwipeClass()
                                    productSwipeClass.diaWtFrom = diaWtFrom
                                    productSwipeClass.diaWtTo = diaWtTo

                                    // Set before navigating so that onDestroyView keeps the shared
                                    // page cache for the return trip.
                                    onProductClicked = true
                                    val bundle = Bundle()
                                    bundle.putString("IsFrom", "IsFromProductList")
                                    bundle.putString("Quantity", "1")
                                    bundle.putString("ProductSizeId", "0")
                                    bundle.putString("ProductSizeName", "")
                                    bundle.putInt("CurrentPosition", mPos)
                                    // The detail screen receives the item position together with
                                    // the current page counter.
                                    bundle.putInt("PageNo", PageIndex)
                                    bundle.putParcelable("ProductSwipeClass", productSwipeClass)
                                    (activity as MainActivity).openStockProductDetailFragment(bundle)
                                }
                                2 -> {
                                    recyclerViewProductList.layoutManager!!.findViewByPosition(mPos)
                                    openDialogSubProductList("addtocart", mPos, requireView(), "Cart")
                                }
                                3 -> {
                                    // The flag toggles in place. isItemSelected and the JSON
                                    // builders read it when a dialog button is pressed.
                                    arraySubProductList[mPos].isSelected = !arraySubProductList[mPos].isSelected
                                }
                            }
                        } else {
                            CustomToast.toast(requireContext(), "Please login to continue")
                        }
                    }
                }
            }
            else -> {
                startActivity(Intent(requireContext(), NoInternetActivity::class.java))
            }
        }
    }

    /**
     * Builds the filter request body: TranType 1 for BusinessType "2" and TranType 3 for "4"
     * whatever Parent_Id is, each with UserId. Any other type sends only BranchNo.
     */
    private fun createFilterJson(): String {
        val jsonObject = JSONObject()
        try {
            if (BusinessType == "2" || BusinessType == "4") {
                if (BusinessType == "2") {
                    jsonObject.put("TranType", 1)
                } else {
                    jsonObject.put("TranType", 3)
                }
                jsonObject.put("UserId", userId)
            }else{
                jsonObject.put("BranchNo",BranchNo)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return jsonObject.toString()
    }

    /**
     * Picks the filter endpoint with the same BusinessType and Parent_Id split as the list
     * endpoint, shows a progress dialog, and queues a StockFilterServiceRequest. The dialog is a
     * local value that shadows the dialog field and is passed to the request and both listeners,
     * so this call leaves the list dialog field untouched.
     */
    private fun callFilterService(dataJson: String) {
        var serviceUrl = ""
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

        val request = StockFilterServiceRequest(this, dataJson, serviceUrl, dialog, Request.Method.POST, serviceUrl, "",
            FilterServiceResponseListener(this, dialog), FilterServiceErrorListener(dialog))
        request.retryPolicy = CommonUtilities.defaultRetryPolicy
        VolleySingleton.getInstance(requireContext()).addToRequestQueue(request)
    }

    /**
     * Applies the filter. The category list becomes MainGroupNumber, and the weight values for the
     * detail screen are reset. The list panel is shown again, and the list restarts at page 1
     * through assignDefaultValues, which also empties the shared cache.
     */
    private fun createFilterBundleData() {
        try {
            CommonConstants.filterShowingFgMyStockList = false
            //Category
            val category = CommonMethods.arrayToCommaSeparatedStringForIntArray(intCategoryList)
            // When the category helper returns an empty string, filterCategoryNo is sent instead.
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

    /**
     * Shows a full-screen dialog listing the sub-products of productList[mPos] and sends the
     * chosen ones to sale, memo, memo return or cart. The list is cleared first, so the adapter
     * starts empty and fills when callMainProductDetailService answers. Button labels and
     * visibility depend on BusinessType and Parent_Id, and the add button's label text later
     * decides which service it calls.
     */
    private fun openDialogSubProductList(
        type: String,
        mPos: Int,
        v: View,
        itemType: String
    ) {
        try {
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
            // isCart is set only for BusinessType "4" with Parent_Id 0, the one case where the add
            // button reads "Add To Cart".
            var isCart =false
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
                    // For any other BusinessType both action buttons are hidden, so the dialog
                    // only lists the sub-products.
                    llBtnAddToMemo.visibility = View.GONE
                    llBtnAddToCart.visibility = View.GONE
                }
            }

            //setup recyclerview
            val mLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            rvSubProducts.setLayoutManager(mLayoutManager)
            // The adapter gets this fragment as its callback; taps it reports with mType 3 toggle
            // selection in arraySubProductList.
            val adapterSubProductList = AdapterSubProductList(requireContext(), 2, arraySubProductList, this)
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
                // Nothing is sent until at least one sub-product is selected. The dialog closes
                // right after the request is queued, before its answer arrives.
                if (isItemSelected()){
                    // The button's label picks the service. "Add To Cart" goes to the multi-cart
                    // endpoint with one JSON entry per selected item; every other label posts
                    // ItemType "AddToSale" to the sale bill endpoint.
                    if (txtBtnAddToWishCart.text=="Add To Cart"){
                        val cartListJson = createCartListJson(type)
                        callCartListService(cartListJson, mPos, v, itemType)
                    }else{
                        val cartWishListJson = createCartWishListJson(type, "AddToSale")
                        callCartWishListService(cartWishListJson, mPos, v, itemType)
                    }
                    if (dialogSubProd.isShowing) dialogSubProd.dismiss()
                }else{
                    CustomToast.toast(requireContext(),"Please select at least one Item")
                }
            }

            //AddToMemo
            llBtnAddToMemo.setOnClickListener {
                if (isItemSelected()){
                    // For BusinessType "4", the memo button sends AddToMemoReturn only with a
                    // non-zero Parent_Id, the case where it is visible and labelled "Memo Return".
                    // Other types send AddToMemo.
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
            // Any failure while building the dialog is printed, and if it happens before show() no
            // dialog appears.
            e.printStackTrace()
        }
    }

    /**
     * Returns true at the first selected sub-product. It returns false for an empty list or when
     * none is selected.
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

    /**
     * Body for the sub-product request: StyleId, the user id read fresh from preferences, and
     * TranType 1 for BusinessType "2" or 3 for any other type.
     */
    private fun createMainProductDetailJson(mStyleId: Int): String {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("StyleId", mStyleId)
            jsonObject.put("User_Id", pref.getInt("UserId", 0))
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

    /**
     * Fetches the sub-products of one style and hands them to loadAllProductDetailData.
     * BusinessType "4" picks one of two endpoints by Parent_Id, and every other type uses the
     * retailer stock detail endpoint. The progress dialog is closed on each path: a code other
     * than "111", a parsing error, a network error, or inside loadAllProductDetailData.
     */
    private fun callMainProductDetailService(
        mainProductDetailJson: String,
        adapterSubProductList: AdapterSubProductList,
        cart: Boolean
    ) {
        var serviceUrl = ""
        serviceUrl = if (BusinessType == "4") {
            if (Parent_Id == 0) {
                CommonAPI.serviceUrl + "APP_SalesPerson_WiseMemo_Detail"
            } else {
                CommonAPI.serviceUrl + "App_StyleDetail_For_RetailerMyStock"
            }
        } else {
            CommonAPI.serviceUrl + "App_StyleWise_Detail_ForRetailerStock"
        }

        val dialog = CustomProgressDialog.progressDialogShow(requireContext())!!

        val request =
            object : JsonObjectRequest(Request.Method.POST, serviceUrl, null,
                Response.Listener<JSONObject> { response ->
                    try {
                        if (response.getString("ResponseCode") == "111") {
                            val dataArray = response.getJSONArray("ResponseData")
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

    /**
     * Replaces the dialog's sub-products with the parsed response and refreshes that adapter. It
     * closes the progress dialog in both the success path and the failure path.
     */
    private fun loadAllProductDetailData(dataArray: JSONArray, adapterSubProductList: AdapterSubProductList, dialog: ProgressDialog, cart: Boolean) {
        try {
            arraySubProductList.clear()
            // A TypeToken is needed because ArrayList's element type is erased at run time, and
            // Gson must know it to build SubProductClass objects.
            val type: Type = object : TypeToken<ArrayList<SubProductClass>>() {}.type
            // Filled in place: the dialog's adapter shows this same list.
            arraySubProductList.addAll(Gson().fromJson<ArrayList<SubProductClass>>(dataArray.toString(), type))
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

    /**
     * Body for the sale bill endpoint: BranchNo, UserId, the given ItemType, and the selected
     * jewel ids joined by commas. For example, selected jewel ids 5 and 9 give JewelIds "5,9", in
     * list order.
     */
    private fun createCartWishListJson(type: String, itemType: String): String {
        val jsonObject = JSONObject()
        val cwArray = JSONArray()
        try {
            jsonObject.put("BranchNo", BranchNo)
            var jewelIds =""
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
            jsonObject.put("JewelIds", jewelIds)
            jsonObject.put("UserId", userId)
            jsonObject.put("ItemType", itemType)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return jsonObject.toString()
    }

    /**
     * Posts the sale bill request. On code "111" it closes the progress dialog, sets the cart icon
     * found under rootView, marks productList[position] as added and rebinds the grid. Code "333"
     * shows the server's message, and "222" shows a generic retry message.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun callCartWishListService(
        cartWishJson: String, position: Int, rootView: View, imgStatus: String
    ) {

        val strAddToSaleBillUrl = CommonAPI.serviceUrl + "App_Add_To_SaleBill_List"

        val progress = CustomProgressDialog.progressDialogShow(requireContext())
        val cartReq: JsonObjectRequest = object : JsonObjectRequest(
            Request.Method.POST, strAddToSaleBillUrl, null,
            Response.Listener<JSONObject> { response ->
                try {
                    val responseCode = response.getString("ResponseCode")

                    when (responseCode) {

                        "111" -> {
                            progress.dismiss()

                            rootView.findViewById<AppCompatImageView>(R.id.imgCart1ClProductList)
                                .setImageResource(R.drawable.select_icon)
                            val msg = response.getString("ResponseData")
                            CustomToast.toast(requireContext(), msg)
                            // addedInSale holds a String, so the flag is stored as "true", and the
                            // grid rebinds from productList on the next line.
                            productList[position].addedInSale = true.toString()
                            adapterProductList!!.notifyDataSetChanged()
                        }

                        "333" -> {
                            progress.dismiss()
                            val msg = response.getString("ResponseData")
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
            override fun getBody(): ByteArray = cartWishJson.toByteArray()
        }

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
                    // Type carries the caller's string, which the dialog passes as "addtocart",
                    // and OrderItemUniqueId is taken from each selected sub-product.
                    jsonObject.put("Type", cartListStatus)
                    jsonObject.put("OrderItemUniqueId", subProductClass.orderItemUniqueId)
                    jsonObject.put("UserId", userId)
                    jsonArray.put(jsonObject)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return jsonArray.toString()
    }


    /**
     * Posts the multi-item cart request. Success is handled as for the sale bill request, and it
     * also asks MainActivity to reload the cart count using JSON that MainActivity builds itself.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun callCartListService(
        cartListJson: String, position: Int, rootView: View, imgStatus: String
    ) {
        val strAddToCartListUrl = CommonAPI.serviceUrl + "App_Multiple_AddToCart_Wishlist"
        val progress = CustomProgressDialog.progressDialogShow(requireContext())
        val cartListReq: JsonObjectRequest = object : JsonObjectRequest(
            Request.Method.POST, strAddToCartListUrl, null,
            Response.Listener<JSONObject> { response ->
                try {
                    val responseCode = response.getString("ResponseCode")
                    when (responseCode) {
                        "111" -> {
                            progress.dismiss()

                            rootView.findViewById<AppCompatImageView>(R.id.imgCart1ClProductList)
                                .setImageResource(R.drawable.select_icon)
                            val msg = response.getString("ResponseData")
                            CustomToast.toast(requireContext(), msg)
                            productList[position].addedInSale = true.toString()
                            adapterProductList!!.notifyDataSetChanged()
                            (activity as MainActivity).loadCartCount(
                                (activity as MainActivity).createCartWishListCountJson(), -1
                            )
                        }

                        "333" -> {
                            progress.dismiss()
                            val msg = response.getString("ResponseData")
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

    /**
     * Drops the shared page cache unless a product was opened, so only a return from the detail
     * screen lets the next view restore the list.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (!onProductClicked) CommonUtilities.preLoadStockProductListFrag =
            ArrayList()
    }
}
