/*
 * Shows a paged, two-column product grid for three tabs and lets the user filter it, sort it and
 * add items to the cart or wishlist. For a fresh load, assignDefaultValues clears the paging
 * state. openProductList then builds a JSON body from the filter, sort and paging fields and POSTs
 * it through Volley; the response appends one page to productList, which the adapter shares, and
 * refreshes that tab's count label. listScroll asks for the next page while isMore allows it, and
 * each response decides whether isMore stays true from how full the page was. Every loaded row is
 * also copied into CommonUtilities.preLoadProductListFrag, so returning from a product detail can
 * restore the grid without a request. Tab, sort and product actions first check connectivity and
 * MaintainanceStatus, then reset the paging state before reloading.
 */
package com.talvazo.rosetta.fragments

import android.annotation.SuppressLint
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.AuthFailureError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.talvazo.rosetta.R
import com.talvazo.rosetta.activities.MainActivity
import com.talvazo.rosetta.activities.NoInternetActivity
import com.talvazo.rosetta.activities.ServiceUnderMaintainance
import com.talvazo.rosetta.adapters.AdapterProductList
import com.talvazo.rosetta.adapters.AdapterSubProductList
import com.talvazo.rosetta.adapters.AdapterTabProductList
import com.talvazo.rosetta.common.CommonAPI
import com.talvazo.rosetta.common.CommonConstants
import com.talvazo.rosetta.common.CommonMethods
import com.talvazo.rosetta.common.CommonUtilities
import com.talvazo.rosetta.common.NetworkUtil
import com.talvazo.rosetta.custom.CustomProgressDialog
import com.talvazo.rosetta.custom.CustomToast
import com.talvazo.rosetta.custom.GridSpacingItemDecoration
import com.talvazo.rosetta.customrangebar.RangeSeekBar
import com.talvazo.rosetta.interfaces.AdapterItemCallback
import com.talvazo.rosetta.interfaces.AdapterItemTypeCallback
import com.talvazo.rosetta.pojo.CategoryClass
import com.talvazo.rosetta.pojo.ProductListClass
import com.talvazo.rosetta.pojo.ProductSwipeClass
import com.talvazo.rosetta.pojo.SubProductClass
import com.talvazo.rosetta.volley.VolleySingleton
import java.text.DecimalFormat
import java.util.ArrayList
import org.json.JSONArray
import org.json.JSONObject

class RetailerProductListFragment : Fragment(), View.OnClickListener,
    View.OnFocusChangeListener,
    TextView.OnEditorActionListener,
    RangeSeekBar.OnRangeSeekBarChangeListener<Int>,
    AdapterItemCallback,
    AdapterItemTypeCallback {
    /**
     * Every row loaded so far for the current tab, in page order. The product adapter is built on
     * this same list, so addAll followed by notifyDataSetChanged is how new pages appear, and mPos
     * from the adapter indexes it directly.
     */
    lateinit var productList: ArrayList<ProductListClass.Data>
    /**
     * Only the rows of the latest response. Each list service replaces it first, so it never
     * accumulates across pages.
     */
    lateinit var productListTemp: ArrayList<ProductListClass.Data>
    /**
     * Progress dialog of the most recent list request. All three list services store their dialog
     * here, so a new call replaces the reference to an earlier one that is still showing.
     */
    lateinit var dialog: Dialog
    private lateinit var txtNoData: AppCompatTextView
    lateinit var imgResetFilter: AppCompatImageView

    // Adapter
    var adapterTabList: AdapterTabProductList? = null
    /**
     * Stays null until the first non-empty page arrives after assignDefaultValues. The response
     * handlers test for null to choose between building a new adapter and notifying the existing
     * one.
     */
    var adapterProductList: AdapterProductList? = null
    /**
     * Index of the selected tab, matching tabArrayList: 0 posts OrderItemType "ReadyToShip", 1
     * posts "makeorder", and 2 uses the separate stock service. It picks the service, the JSON
     * builder, the detail screen and the cart URL throughout the class.
     */
    private var tabPos: Int = 0

    // Shared Preference
    private lateinit var pref: SharedPreferences

    // ProductList
    private lateinit var rvTabList: RecyclerView
    private lateinit var rvProductList: RecyclerView

    /**
     * Nothing in this class sets it back to true except assignDefaultValues. After the item count
     * first grows, isMore alone decides whether another page is requested.
     */
    private var loading: Boolean = true //boolean responsible for the current loading state of the list
    /**
     * Item count seen when loading last turned false. It is reset to 0 with each fresh load, so
     * the first page always counts as growth.
     */
    private var previousTotal: Int = 0 //holds previous total value used in scroll listener

    /**
     * The scroll listener sets this to false before it requests a page, and the response sets it
     * back to true only when that page came back full.
     */
    private var isMore: Boolean = true //whether more pages may still be loaded
    /**
     * One-based page index sent in every list request. The scroll listener increments it before
     * each request, and the "000" handlers clear the grid only while it is 1.
     */
    private var pageNo = 1
    /**
     * Rows per request. It is also the "full page" threshold for isMore and the look-ahead
     * distance in the scroll test.
     */
    private var pageSize = 18
    /**
     * Holds only the size of the last non-empty page, not the running total.
     */
    private var itemTotalCount = 0
    /**
     * First fully visible grid position, saved just before notifyDataSetChanged and scrolled back
     * to afterwards.
     */
    var lastFirstVisiblePosition: Int = 0

    // Tab Position
    private lateinit var tabArrayList: ArrayList<String>

    // Filter
    private var isFirstTimeInFilterFgProductList = false
    lateinit var llMainItemInStockFilter: LinearLayout
    lateinit var llSubItemInStockFilter: LinearLayout
    lateinit var llMainOurProductFilter: LinearLayout
    lateinit var llSubOurProductFilter: LinearLayout
    lateinit var llMainCategoryFilter: LinearLayout
    lateinit var llSubCategoryFilter: LinearLayout
    lateinit var llMainCollectionFilter: LinearLayout
    lateinit var llSubCollectionFilter: LinearLayout
    lateinit var llMainGoldFilter: LinearLayout
    lateinit var llSubGoldFilter: LinearLayout
    lateinit var llMainDiaFilter: LinearLayout
    lateinit var llSubDiaFilter: LinearLayout
    lateinit var llMainDiamondSizeFilter: LinearLayout
    lateinit var llSubDiamondSizeFilter: LinearLayout
    lateinit var llMainDiamondQlyFilter: LinearLayout
    lateinit var llSubDiamondQlyFilter: LinearLayout
    lateinit var llSubPriceFilter: LinearLayout
    private lateinit var txtOurProductFilter: AppCompatTextView
    private lateinit var txtItemInStockFilter: AppCompatTextView
    private lateinit var txtCategoryFilter: AppCompatTextView
    private lateinit var txtCollectionFilter: AppCompatTextView
    private lateinit var txtGoldFilter: AppCompatTextView
    private lateinit var txtDiaFilter: AppCompatTextView
    private lateinit var txtDiamondSizeFilter: AppCompatTextView
    private lateinit var txtDiamondQlyFilter: AppCompatTextView
    private lateinit var txtPriceFilter: AppCompatTextView

    private lateinit var txtProductName: AppCompatTextView
    private lateinit var llFilter: LinearLayout
    private lateinit var llProductList: LinearLayout
    private lateinit var llBtnSorting: LinearLayout
    private lateinit var llBtnFilter: LinearLayout
    private lateinit var llBtnReset: LinearLayout
    lateinit var llBtnApplyFilter: LinearLayout

    lateinit var rangeBarGoldFilter: RangeSeekBar<Int>
    lateinit var rangeBarDiaFilter: RangeSeekBar<Int>

    lateinit var edtMinGoldFilter: AppCompatEditText
    lateinit var edtMaxGoldFilter: AppCompatEditText
    lateinit var edtMinDiaFilter: AppCompatEditText
    lateinit var edtMaxDiaFilter: AppCompatEditText


    lateinit var decimalFormat: DecimalFormat
    lateinit var decimalFormatGold: DecimalFormat
    lateinit var decimalFormatDia: DecimalFormat
    lateinit var arraySubProductList: ArrayList<SubProductClass>

    /**
     * Allowed bounds for the gold and diamond weight inputs. Every typed value is checked against
     * them inclusively, and they start at 0.0 until something else in the program assigns them.
     */
    var maxGoldRangeBar: Double = 0.0
    var minGoldRangeBar: Double = 0.0
    var maxDiaRangeBar: Double = 0.0
    var minDiaRangeBar: Double = 0.0
    var maxPriceRangeBar: Double = 0.0
    var minPriceRangeBar: Double = 0.0

    /**
     * Set when a product is opened. onDestroyView then keeps the preloaded rows, so callFromBack
     * can restore the grid when the view is recreated.
     */
    private var onProductClicked: Boolean = false
    private var onFirstTime: Int = 0


    /**
     * Read from the "UserId" preference, with 0 when the key is missing. The JSON builders send
     * "IsShowOnHome"/"IsShowOnHomePage" as "true" only when it is 0.
     */
    private var userId = 0
    /**
     * Selection lists for the filter panel. createFilterBundleData joins them into request values,
     * and resetFilterAndRebindFilter replaces each with a new empty list.
     */
    var intCategoryList = ArrayList<Int>()
    var intCollectionList = ArrayList<String>()
    var intDiamondQlyList = ArrayList<Int>()
    var strDiamondSizeList = ArrayList<String>()
    var strItemInStockList = ArrayList<String>()
    var categoryClassOurProductList = ArrayList<CategoryClass>()


    private var businessType = ""
    internal var isFrom = ""
    private var customerCategoryId = ""
    private var searchText = ""
    private var isLatest = "false"
    private var collectionNo = ""
    private var collectionName = ""
    private var categoryNo = ""
    private var categoryName = ""
    private var pageTitle = ""
    private var itemInStockId = ""
    private var filterCollectionNo = ""
    private var filterCategoryNo = ""
    /**
     * Bounds parsed from the first diamond-size selection. They go only into the ProductSwipeClass
     * handed to the detail screen; the list requests send fromDiaFilter and toDiaFilter instead.
     */
    private var diaWtFrom = "-1"
    private var diaWtTo = "-1"
    /**
     * Sent as "SortBy" in both list requests. It starts at 13, and the sort popup replaces it with
     * 1, 2, 5 or 6.
     */
    private var sortBy = 13
    private var IsBestSeller = "false"
    private var strMainFilterCatId = ""


    /**
     * Weight bounds sent to the list services as the raw text of the filter boxes. Each starts as
     * "-1" and goes back to "-1" on a filter reset.
     */
    private var fromGoldFilter: String = "-1"
    private var toGoldFilter: String = "-1"
    private var fromDiaFilter: String = "-1"
    private var toDiaFilter: String = "-1"
    /**
     * Price bounds taken from the bundle's doubles and truncated toward zero, so 1999.99 becomes
     * 1999. They stay -1 when the bundle path does not set them.
     */
    internal var fromPriceFilter = -1
    internal var toPriceFilter = -1

    /**
     * Comes from the bundle for category and banner entry. It is sent as "strQlyId" and copied
     * into the ProductSwipeClass.
     */
    internal var DetailCode: String = ""

    /**
     * Filled from the "ResponseData" of the App_CountOnHandData call only when that call returns
     * "111". Every action gate treats "0" as under maintenance, so until that response arrives the
     * empty default lets actions through.
     */
    private var MaintainanceStatus: String = ""

    // Preference keys of the Access_key and imei_id headers
    private val DEVICE_ID = "DeviceId"
    private val ACCESS_KEY = "AccessKey"

    /**
     * Returns the stored string or "" when the key is absent. Callers use toString() on the
     * result, so a null value would become the text "null".
     */
    private fun getDataFromPreference(key: String) = pref.getString(key, "")


    // Loads the next page of the current tab when the list is scrolled near its end
    private var listScroll: RecyclerView.OnScrollListener =
        object : RecyclerView.OnScrollListener() {
            // Paging trigger. It works on the grid through LinearLayoutManager, which
            // GridLayoutManager extends, so childCount, itemCount and the first visible position
            // refer to grid items.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Only downward scrolls (positive dy) can start a request; scrolling up never
                // loads more.
                if (dy > 0) {
                    val manager =
                        recyclerView.layoutManager as LinearLayoutManager
                    val visibleItemCount = manager.childCount
                    val totalItemCount = manager.itemCount
                    val firstVisibleItem = manager.findFirstVisibleItemPosition()
                    // Waits until the adapter holds more items than the last recorded total, which
                    // means the previous page has landed, and only then allows the next request.
                    if (this@RetailerProductListFragment.loading) {
                        if (totalItemCount > this@RetailerProductListFragment.previousTotal) {
                            this@RetailerProductListFragment.loading = false
                            this@RetailerProductListFragment.previousTotal = totalItemCount
                        }
                    }
                    // The next page is requested when the items not on screen are at most the
                    // first visible position plus one page. Example: total 36, visible 10, first
                    // 10 gives 26 <= 28, so page 3 is asked for. With 18 items, 6 visible and
                    // first 0, 12 <= 18, so any downward scroll after the first page requests page
                    // 2.
                    if (!this@RetailerProductListFragment.loading && totalItemCount - visibleItemCount
                        <= firstVisibleItem + pageSize && isMore
                    ) {
                        // Cleared before the request goes out, so further scroll events cannot
                        // send the same page twice while this one is still loading.
                        this@RetailerProductListFragment.isMore = false
                        this@RetailerProductListFragment.pageNo++

                        when (tabPos) {
                            0 -> this@RetailerProductListFragment.callRosettaStockListService(
                                createRosettaListJson(tabPos)
                            )

                            1 -> this@RetailerProductListFragment.callMakeToOrderListService(
                                createRosettaListJson(tabPos)
                            )

                            2 -> callMyStockListService(createMyStockListJson())
                        }
                    }
                }
            }
        }



    /**
     * Order matters here: initViews must run first, because callFromBack and the later loads use
     * the views, the preferences and tabArrayList that it sets up.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.fragment_retailer_product_list, container, false)
        initViews(view)
        underMaintainance()
        // Glide's disk-cache clear must not run on the main thread, so it runs on its own thread
        // while the view is built.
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
        // Touching the root layout hides the soft keyboard. Returning false leaves the touch to be
        // handled as usual.
        if (view !is AppCompatEditText) {
            view.setOnTouchListener { v, event ->
                CommonUtilities.hideSoftKeyboard(requireActivity())
                false
            }
        }

        // Restores the cached grid when one exists, and otherwise starts a fresh load from the
        // fragment arguments.
        callFromBack(tabPos)

        return view
    }

    /**
     * Rebuilds the grid from CommonUtilities.preLoadProductListFrag without a network call, then
     * jumps to CommonUtilities.lastClickedPosProductListFrag. Any exception falls back to a fresh
     * load.
     */
    @SuppressLint("SetTextI18n")
    private fun callFromBack(tabPos: Int) {
        try {
            // The cache is non-empty only after onDestroyView kept it because a product was
            // opened. Otherwise it was cleared, and this branch is skipped.
            if (CommonUtilities.preLoadProductListFrag.size > 0) {
                txtProductName.text = pageTitle
                onProductClicked = false
                productList = ArrayList<ProductListClass.Data>()
                productList.addAll(CommonUtilities.preLoadProductListFrag)
                isMore = true
                // The next scroll asks for the page after those the restored list holds.
                pageNo = (productList.size + pageSize - 1) / pageSize
                itemTotalCount = 30

                //Tab List
                if (tabPos == 0)
                    tabArrayList[0] = "Studio Stock" + CommonUtilities.rosettaStockCount
                else if (tabPos == 1)
                    tabArrayList[1] = "Make To Order" + CommonUtilities.makeToOrderCount
                else if (tabPos == 2)
                    tabArrayList[2] = "My Stock" + CommonUtilities.myStockCount
                // A new tab adapter is built from the relabelled list and scrolled back to the
                // restored tab.
                adapterTabList = AdapterTabProductList(requireContext(), tabArrayList, this)
                rvTabList.adapter = adapterTabList
                rvTabList.scrollToPosition(tabPos)

                // Product Adapter
                adapterProductList = AdapterProductList(requireContext(), 1, productList, this)
                rvProductList.adapter = adapterProductList
                // isMore was set to true above, so the restored grid can page further from where
                // the cache ends.
                rvProductList.addOnScrollListener(listScroll)
                // Scrolls to the product that was opened, so the user returns to the spot they
                // left.
                rvProductList.layoutManager!!.scrollToPosition(CommonUtilities.lastClickedPosProductListFrag)
            } else {
                // No cached rows: reset the paging state and load page 1 as the arguments
                // describe.
                assignDefaultValues()
                loadDataFromBundle()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("ERROR", e.message.toString())
            assignDefaultValues()
            loadDataFromBundle()
        }
    }

    /**
     * Resets paging and data state before any page-1 load. Callers run it before openProductList
     * on tab change, sort, filter apply and reset, so the request goes out with pageNo 1 and the
     * response rebuilds the adapter.
     */
    private fun assignDefaultValues() {
        try {
            pageNo = 1
            pageSize = 18
            previousTotal = 0
            itemTotalCount = 0
            loading = true
            isMore = true
            // New list objects, so the adapter created by the next response does not share rows
            // from the previous query.
            productList = ArrayList<ProductListClass.Data>()
            productListTemp = ArrayList<ProductListClass.Data>()
            // With the adapter null, the next non-empty response takes the branch that creates an
            // adapter and attaches it, instead of notifying the old one.
            adapterProductList = null
            adapterTabList = null
            // Dropping the cache here keeps it in step with productList. The next responses refill
            // it page by page.
            CommonUtilities.preLoadProductListFrag = ArrayList<ProductListClass.Data>()

            if (adapterTabList == null) {
                adapterTabList = AdapterTabProductList(requireContext(), tabArrayList, this)
                rvTabList.adapter = adapterTabList
                rvTabList.scrollToPosition(tabPos)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Looks up every view, reads the stored user fields and wires this fragment as the listener
     * for clicks, focus, editor actions and range bars. Exceptions are only printed, so a missing
     * view ID leaves later lateinit accesses to fail.
     */
    private fun initViews(view: View) {
        try {
            // round figure
            decimalFormat = DecimalFormat("0")
            // Weight formats: "1" gives two decimals (3.14159 becomes "3.14"), while "2" and "3"
            // give three ("3.142"). Any other value leaves decimalFormatGold unassigned.
            when (CommonAPI.decimalForMetalWt) {
                "1" -> {
                    decimalFormatGold = DecimalFormat("0.00")
                }
                "2" -> {
                    decimalFormatGold = DecimalFormat("0.000")
                }
                "3" -> {
                    decimalFormatGold = DecimalFormat("0.000")
                }
            }

            // Same mapping for diamond weights, which onRangeSeekBarValuesChanged uses to format
            // the bar values.
            when (CommonAPI.decimalForDiamondWt) {
                "1" -> {
                    decimalFormatDia = DecimalFormat("0.00")
                }
                "2" -> {
                    decimalFormatDia = DecimalFormat("0.000")
                }
                "3" -> {
                    decimalFormatDia = DecimalFormat("0.000")
                }
            }

            // The first time the filter panel opens it fetches its options; later openings reuse
            // them until a reset sets this flag again.
            isFirstTimeInFilterFgProductList = true
            CommonConstants.isFilterShowingFgRetailerList = false

            intCategoryList = ArrayList()
            intCollectionList = ArrayList()
            intDiamondQlyList = ArrayList()
            strDiamondSizeList = ArrayList()
            categoryClassOurProductList = ArrayList()
            strItemInStockList = ArrayList()
            arraySubProductList = ArrayList()

            // Default shared preferences supply the user ID, customer category, business type and
            // first-time value that the request builders read later.
            pref = PreferenceManager.getDefaultSharedPreferences(context)
            userId = pref.getInt("UserId", 0)
            customerCategoryId = pref.getString("CustomerCategoryId", "")!!
            onFirstTime = pref.getInt("KeyonFirstTime", 0)
            businessType = pref.getString("BussinessType", "")!!

            //flilter initialize

            llBtnFilter = view.findViewById(R.id.llBtnFilterFgProductList)
            llBtnSorting = view.findViewById(R.id.llBtnSortingFgProductList)
            llBtnReset = view.findViewById(R.id.llBtnResetFgProductList)
            llFilter = view.findViewById(R.id.llFilterFgProductList)
            txtProductName = view.findViewById(R.id.tvTitleFgRetailerProductList)
            llProductList = view.findViewById(R.id.llListingFgStockProductList)

            imgResetFilter = view.findViewById(R.id.imgResetFilterFgProductList)

            llMainCategoryFilter = view.findViewById(R.id.llMainCategoryFilterFgProductList)
            llMainCollectionFilter = view.findViewById(R.id.llMainCollectionFilterFgProductList)
            llMainDiamondQlyFilter = view.findViewById(R.id.llMainDiamondQlyFilterFgProductList)
            llMainDiamondSizeFilter = view.findViewById(R.id.llMainDiamondSizeFilterFgProductList)
            llMainGoldFilter = view.findViewById(R.id.llMainGoldFilterFgProductList)
            llMainDiaFilter = view.findViewById(R.id.llMainDiaFilterFgProductList)
            llMainOurProductFilter = view.findViewById(R.id.llMainOurProductFilterFgProductList)
            llMainItemInStockFilter = view.findViewById(R.id.llMainItemInStockFilterFgProductList)

            // filter sub view
            llSubCategoryFilter = view.findViewById(R.id.llSubCategoryFilterFgProductList)
            llSubCollectionFilter = view.findViewById(R.id.llSubCollectionFilterFgProductList)
            llSubDiamondQlyFilter = view.findViewById(R.id.llSubDiamondQlyFilterFgProductList)
            llSubDiamondSizeFilter = view.findViewById(R.id.llSubDiamondSizeFilterFgProductList)
            llSubPriceFilter = view.findViewById(R.id.llSubPriceFilterFgProductList)
            llSubGoldFilter = view.findViewById(R.id.llSubGoldFilterFgProductList)
            llSubDiaFilter = view.findViewById(R.id.llSubDiaFilterFgProductList)

            rangeBarGoldFilter = view.findViewById(R.id.rangeBarGoldFilterFgProductList)
            edtMinGoldFilter = view.findViewById(R.id.etMinGoldFilterFgProductList)
            edtMaxGoldFilter = view.findViewById(R.id.etMaxGoldFilterFgProductList)

            rangeBarDiaFilter = view.findViewById(R.id.rangeBarDiaFilterFgProductList)
            edtMinDiaFilter = view.findViewById(R.id.etMinDiaFilterFgProductList)
            edtMaxDiaFilter = view.findViewById(R.id.etMaxDiaFilterFgProductList)

            llSubOurProductFilter = view.findViewById(R.id.llSubOurProductFilterFgProductList)
            llSubItemInStockFilter = view.findViewById(R.id.llSubItemInStockFilterFgProductList)

            txtCategoryFilter = view.findViewById(R.id.txtCategoryFilterFgProductList)
            txtCollectionFilter = view.findViewById(R.id.txtCollectionFilterFgProductList)
            txtDiamondQlyFilter = view.findViewById(R.id.txtDiamondQlyFilterFgProductList)
            txtDiamondSizeFilter = view.findViewById(R.id.txtDiamondSizeFilterFgProductList)
            txtPriceFilter = view.findViewById(R.id.txtPriceFilterFgProductList)
            txtGoldFilter = view.findViewById(R.id.txtGoldFilterFgProductList)
            txtDiaFilter = view.findViewById(R.id.txtDiaFilterFgProductList)
            txtOurProductFilter = view.findViewById(R.id.txtOurProductFilterFgProductList)
            txtItemInStockFilter = view.findViewById(R.id.txtItemInStockFilterFgProductList)

            llBtnApplyFilter = view.findViewById(R.id.tvApplyFilterFgProductList)

            rvTabList = view.findViewById(R.id.rvTabFgRetailerProductList)
            // The tabs scroll horizontally; the tab adapter reports clicks through
            // onMethodCallback.
            rvTabList.layoutManager = LinearLayoutManager(
                context,
                LinearLayoutManager.HORIZONTAL,
                false
            )

            // Label order must match tabPos (0, 1, 2). The response handlers overwrite each label
            // with its count appended.
            tabArrayList = ArrayList()
            tabArrayList.add("Rosetta Stock")
            tabArrayList.add("Make To Order")
            tabArrayList.add("My Stock")

            // for Product list
            txtNoData = view.findViewById(R.id.tvNoDataFgRetailerProductList)

            rvProductList = view.findViewById(R.id.rvProductListFgRetailerProductList)
            // Two vertical columns. The scroll listener still reads this through
            // LinearLayoutManager.
            rvProductList.layoutManager =
                GridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false)
            rvProductList.addItemDecoration(GridSpacingItemDecoration(5, 0, true))

            // for filter
            llBtnFilter.setOnClickListener(this@RetailerProductListFragment)
            llBtnSorting.setOnClickListener(this@RetailerProductListFragment)
            llBtnReset.setOnClickListener(this@RetailerProductListFragment)
            imgResetFilter.setOnClickListener(this@RetailerProductListFragment)


            txtCategoryFilter.setOnClickListener(this@RetailerProductListFragment)
            txtCollectionFilter.setOnClickListener(this@RetailerProductListFragment)
            txtDiamondQlyFilter.setOnClickListener(this@RetailerProductListFragment)
            txtDiamondSizeFilter.setOnClickListener(this@RetailerProductListFragment)
            txtPriceFilter.setOnClickListener(this@RetailerProductListFragment)
            txtGoldFilter.setOnClickListener(this@RetailerProductListFragment)

            txtDiaFilter.setOnClickListener(this@RetailerProductListFragment)
            // The weight boxes report both focus changes and editor actions, and each bar reports
            // its changes, so a typed value reaches the bar and a moved bar updates the boxes.
            edtMinGoldFilter.onFocusChangeListener = this@RetailerProductListFragment
            edtMaxGoldFilter.onFocusChangeListener = this@RetailerProductListFragment
            edtMinGoldFilter.setOnEditorActionListener(this@RetailerProductListFragment)
            edtMaxGoldFilter.setOnEditorActionListener(this@RetailerProductListFragment)
            rangeBarGoldFilter.setOnRangeSeekBarChangeListener(this@RetailerProductListFragment)

            edtMinDiaFilter.onFocusChangeListener = this@RetailerProductListFragment
            edtMaxDiaFilter.onFocusChangeListener = this@RetailerProductListFragment
            edtMinDiaFilter.setOnEditorActionListener(this@RetailerProductListFragment)
            edtMaxDiaFilter.setOnEditorActionListener(this@RetailerProductListFragment)
            rangeBarDiaFilter.setOnRangeSeekBarChangeListener(this@RetailerProductListFragment)

            txtOurProductFilter.setOnClickListener(this@RetailerProductListFragment)
            txtItemInStockFilter.setOnClickListener(this@RetailerProductListFragment)

            llBtnApplyFilter.setOnClickListener(this@RetailerProductListFragment)


        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Reads the entry point from "IsFrom" and sets the title and query fields for it, then loads
     * the current tab. Without arguments or an "IsFrom" key nothing loads; a missing string key
     * throws at !! and is caught the same way.
     */
    fun loadDataFromBundle() {
        try {
            val bundle = arguments
            if (bundle != null) {
                // An empty "IsFrom" value skips the title and the load as well.
                if (bundle.containsKey("IsFrom")) {
                    isFrom = bundle.getString("IsFrom")!!

                    if (isFrom.isNotEmpty()) {
                        // Comparisons ignore case, so "isfromcategory" also matches.
                        if (isFrom.equals("IsFromCategory", ignoreCase = true)) {

                            categoryNo = bundle.getString("CategoryNo")!!
                            categoryName = bundle.getString("CategoryName")!!

                            // Bundle.getDouble returns 0.0 for a missing key, so an absent range
                            // sends 0 as both price bounds.
                            fromPriceFilter = bundle.getDouble("MinRange").toInt()
                            toPriceFilter = bundle.getDouble("MaxRange").toInt()

                            DetailCode = bundle.getString("DetailCode")!!

                            // filterCategoryNo keeps the entry category, so a filter reset or an
                            // empty category selection falls back to it.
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

                            // The collection number is sent as "strMainFilterCatId" in the list
                            // request and as "FilterCategory" in the filter request.
                            filterCollectionNo = collectionNo
                            pageTitle = collectionName

                        } else if (isFrom.equals("IsFromRecommended", ignoreCase = true)) {
                            // Sets IsLatest for both the list request and the filter request.
                            isLatest = "true"
                            IsBestSeller = "false"
                            pageTitle = "New Arrival"

                        } else if (isFrom.equals("Search", ignoreCase = true)) {
                            // The search text goes out as "strSearchParam" in both requests. The
                            // stock-tab JSON sends an empty "SearchParam" instead.
                            searchText = bundle.getString("SearchText")!!
                            pageTitle = searchText

                        } else if (isFrom.equals("JustLaunch", ignoreCase = true)) {
                            isLatest = "true"
                            pageTitle = "JustLaunch"
                        }

                        // For an "IsFrom" value that matches no branch, pageTitle stays as it was
                        // and the list still loads with the default fields.
                        txtProductName.text = pageTitle

                        // Loads page 1 of whichever tab is selected, which is 0 on first creation.
                        openProductList(tabPos)

                    }

                }


            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Dispatches by tab to its service and JSON builder. A tabPos outside 0 to 2 sends nothing.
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
     * Body for the stock tab. It uses its own key names (FROM_PRICE, GOLD_WT_FROM, User_Id and so
     * on), and the category number becomes MainGroupNo. JSONObject.put can throw, in which case
     * the fields added so far are still returned.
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
            // The paging fields are read when the body is built, so the scroll listener increments
            // pageNo before calling this.
            `object`.put("PageNo", pageNo)
            `object`.put("PageSize", pageSize)
            `object`.put("User_Id", userId)
            responseJson = `object`.toString()
        } catch (e: Exception) {
            e.printStackTrace()
            responseJson = `object`.toString()
        }
        return responseJson
    }

    /**
     * Body shared by tabs 0 and 1; only OrderItemType differs. Any other tabPos leaves
     * OrderItemType out.
     */
    private fun createRosettaListJson(tabPos: Int): String {
        var responseJson: String
        val `object` = JSONObject()
        try {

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
            // collectionNo holds either the entry collection or the comma-joined filter selection
            // set by createFilterBundleData.
            `object`.put("strMainFilterCatId", collectionNo)
            `object`.put("strFilterId", "")
            `object`.put("strCustomerCatId", pref.getString("CustomerCategoryId", ""))
            `object`.put("strRawNo", "")
            `object`.put("strShapeId", "")
            `object`.put("strSizeId", "")
            // The bundle's DetailCode is sent in the strQlyId field.
            `object`.put("strQlyId", DetailCode)
            `object`.put("strMetalToneNo", "")
            `object`.put("ItemInStock", "")
            `object`.put("strSearchParam", searchText)
            `object`.put("intUserId", userId)
            `object`.put("IsLatest", isLatest)

            `object`.put("SortBy", sortBy)
            `object`.put("pageindex", pageNo)
            `object`.put("PageSize", pageSize)
            `object`.put("CurrentItemIndex", "0")

            // With no stored user (userId 0) this sends "true"; with a user it sends "false".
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

    /**
     * Fetches one page for tab 0 and merges it into the grid. The body is the prepared string;
     * this request sets no extra headers, unlike the other two list services.
     */
    private fun callRosettaStockListService(jsonData: String) {
        // Shown for every page; each response branch dismisses it.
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

                    // Cleared first, so a response that fails to parse leaves an empty page.
                    productListTemp = arrayListOf()
                    val responseCode = response.getString("ResponseCode")
                    // "111" carries rows, "222" shows a retry toast, and "000" empties the grid,
                    // but only on page 1. Volley delivers this callback on the main thread, so
                    // views can be updated here.
                    if (responseCode == "111") {
                        rvProductList.visibility = View.VISIBLE
                        txtNoData.visibility = View.GONE

                        // "ResponseStatus" becomes the tab count. For "42" the stored text is "
                        // (42)" and the label reads "Rosetta Stock (42)".
                        CommonUtilities.sizeProductListProductListFrag =
                            response.getString("ResponseStatus").toString()
                        CommonUtilities.rosettaStockCount =
                            " (" + CommonUtilities.sizeProductListProductListFrag + ")"

                        // The anonymous TypeToken subclass keeps the generic list type, so Gson
                        // builds ProductListClass.Data objects rather than maps.
                        productListTemp = Gson().fromJson(response.getJSONArray("ResponseData").toString(), object : TypeToken<ArrayList<ProductListClass.Data>>() {}.type)



                        // An empty "111" page changes nothing in the grid and leaves isMore false,
                        // so paging stops.
                        if (productListTemp.size > 0) {
                            // Every page is also cached, so the list can be restored after a trip
                            // to a product detail.
                            CommonUtilities.preLoadProductListFrag.addAll(productListTemp)

                            itemTotalCount = productListTemp.size

                            // Appending to the list the adapter shares is what makes the new page
                            // visible.
                            productList.addAll(productListTemp)

                            // Null after assignDefaultValues, so this is page 1: the adapter is
                            // built on productList and attached.
                            if (adapterProductList == null) {
                                adapterProductList = AdapterProductList(
                                    requireContext(), 1, productList,
                                    this@RetailerProductListFragment
                                )
                                rvProductList.adapter = adapterProductList

                                // A full page means more may follow: 18 rows with pageSize 18 keep
                                // paging on, while 7 rows mark the last page and remove the
                                // listener.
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

                                // notifyDataSetChanged can move the grid, so the first fully
                                // visible position is saved and scrolled back to.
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


                        // The label is refreshed for every "111" response, even one with no rows.
                        tabArrayList[0] = "Rosetta Stock" + CommonUtilities.rosettaStockCount
                        adapterTabList!!.notifyDataSetChanged()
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

                        // On page 1 a fresh empty adapter replaces the old one and the "no data"
                        // text shows. On later pages "000" leaves the grid as it is, and isMore
                        // stays false from the request.
                        if (pageNo == 1) {
                            productListTemp = arrayListOf()
                            adapterProductList = AdapterProductList(
                                requireContext(), 1, productListTemp,
                                this@RetailerProductListFragment
                            )

                            rvProductList.adapter = adapterProductList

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
                // The body is the string built by createRosettaListJson; Kotlin's toByteArray
                // encodes it as UTF-8 by default.
                return jsonData.toByteArray()
            }

            override fun getBodyContentType(): String {
                return "application/json; charset=utf-8"
            }
        }
        // All requests in this class use the same shared retry policy.
        jsonObjectRequest.retryPolicy = CommonUtilities.defaultRetryPolicy
        VolleySingleton.getInstance(requireContext()).addToRequestQueue(jsonObjectRequest)
    }

    /**
     * Fetches one page for tab 1. The paging, caching and adapter steps match the tab 0 service;
     * this one also sends the two Base64-encoded headers.
     */
    private fun callMakeToOrderListService(jsonData: String) {
        dialog = CustomProgressDialog.progressDialogShow(requireContext())
        val URL = CommonAPI.serviceUrl + "App_ProductList_MakeOrder"

        val jsonObjectRequest =
            object : JsonObjectRequest(Request.Method.POST, URL,
                null, Response.Listener<JSONObject> { response ->
                    if (dialog.isShowing) {
                        dialog.dismiss()
                    }
                    try {
                        // Reset first, so a parse failure leaves an empty page.
                        productListTemp = ArrayList()
                        val resultResponse = response.getString("ResponseCode")
                        when (resultResponse) {
                            "222" -> {
                                if (dialog.isShowing) {
                                    dialog.dismiss()
                                }
                                CustomToast.toast(
                                    requireContext(),
                                    "Something went wrong. Please try again."
                                )
                            }
                            "111" -> {
                                rvProductList.visibility = View.VISIBLE
                                txtNoData.visibility = View.GONE
                                // For a ResponseStatus of "42", size becomes "42)" and the count
                                // text " (42)", so the label reads "Make To Order (42)".
                                CommonUtilities.sizeStyleDataProductListFrag =
                                    response.getString("ResponseStatus")
                                val size =
                                    CommonUtilities.sizeStyleDataProductListFrag + ")"
                                CommonUtilities.makeToOrderCount = " ($size"
                                productListTemp = Gson().fromJson(response.getJSONArray("ResponseData").toString(), object : TypeToken<ArrayList<ProductListClass.Data>>() {}.type)
                                if (productListTemp.size > 0) {
                                    CommonUtilities.preLoadProductListFrag.addAll(productListTemp)
                                    itemTotalCount = productListTemp.size
                                    productList.addAll(productListTemp)

                                // Same rule as the tab 0 service: page 1 creates the adapter, and
                                // later pages notify it and restore the scroll position.
                                if (adapterProductList == null) {
                                    adapterProductList = AdapterProductList(
                                        requireContext(),
                                        1,
                                        productList, this
                                    )
                                    rvProductList.adapter = adapterProductList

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

                                    // Keep the scroll position across the refresh
                                    lastFirstVisiblePosition =
                                        ((rvProductList.layoutManager) as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()
                                    adapterProductList!!.notifyDataSetChanged()
                                    rvProductList.layoutManager!!.scrollToPosition(
                                        lastFirstVisiblePosition
                                    )
                                }

                                if (dialog.isShowing) {
                                    dialog.dismiss()
                                }
                            }

                                // Runs for every "111" response, including one with no rows.
                                tabArrayList[1] =
                                    "Make To Order${CommonUtilities.makeToOrderCount}"
                                adapterTabList!!.notifyDataSetChanged()
                                rvTabList.scrollToPosition(tabPos)
                            }
                            "000" -> {
                                if (dialog.isShowing) {
                                    dialog.dismiss()
                                }
                                // Only page 1 shows the empty state; a "000" on a later page
                                // leaves the loaded rows in place.
                                if (pageNo == 1) {
                                    productListTemp = ArrayList()
                                    adapterProductList = AdapterProductList(
                                        requireContext(),
                                        1,
                                        productListTemp, this
                                    )
                                    rvProductList.adapter = adapterProductList

                                    CommonUtilities.makeToOrderCount = ""

                                    tabArrayList[1] =
                                        "Make To Order${CommonUtilities.makeToOrderCount}"
                                    adapterTabList!!.notifyDataSetChanged()
                                    rvTabList.scrollToPosition(tabPos)

                                    txtNoData.visibility = View.VISIBLE
                                    rvProductList.visibility = View.GONE
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }, Response.ErrorListener { error -> error.printStackTrace() }
            ) {
                override fun getBody(): ByteArray {
                    return jsonData.toByteArray()
                }

                //This is for Headers If You Needed
                @Throws(AuthFailureError::class)
                override fun getHeaders(): Map<String, String> {
                    // Reads the "DeviceId" and "AccessKey" preferences, which default to "", and
                    // sends each Base64-encoded under "imei_id" and "Access_key".
                    val params = java.util.HashMap<String, String>()
                    var imeiID = getDataFromPreference(DEVICE_ID).toString()
                    var accessKey = getDataFromPreference(ACCESS_KEY).toString()
                    params.put("Access_key", CommonUtilities.getBase64String(accessKey))
                    params.put("imei_id", CommonUtilities.getBase64String(imeiID))
                    return params
                }
            }

        jsonObjectRequest.retryPolicy = CommonUtilities.defaultRetryPolicy

        VolleySingleton.getInstance(requireContext()).addToRequestQueue(jsonObjectRequest)

    }

    /**
     * Fetches one page for tab 2 using createMyStockListJson. The response steps match the other
     * two list services and write the count to myStockCount.
     */
    private fun callMyStockListService(jsonData: String) {
        dialog = CustomProgressDialog.progressDialogShow(requireContext())
        val URL = CommonAPI.serviceUrl + "App_Get_Distributor_Stock_ForRetailer"

        val jsonObjectRequest =
            object : JsonObjectRequest(Request.Method.POST, URL,
                null, Response.Listener<JSONObject> { response ->
                    if (dialog.isShowing) {
                        dialog.dismiss()
                    }
                    try {
                        productListTemp = ArrayList()
                        val resultResponse = response.getString("ResponseCode")
                        when (resultResponse) {
                            "222" -> {
                                if (dialog.isShowing) {
                                    dialog.dismiss()
                                }
                                CustomToast.toast(
                                    requireContext(),
                                    "Something went wrong. Please try again."
                                )
                            }
                            "111" -> {
                                rvProductList.visibility = View.VISIBLE
                                txtNoData.visibility = View.GONE
                                // A ResponseStatus of "7" produces " (7)" and the label "My Stock
                                // (7)".
                                CommonUtilities.sizeStockProductListFrag =
                                    response.getString("ResponseStatus")
                                val size =
                                    CommonUtilities.sizeStockProductListFrag + ")"
                                CommonUtilities.myStockCount = " ($size"
                                productListTemp = Gson().fromJson(response.getJSONArray("ResponseData").toString(), object : TypeToken<ArrayList<ProductListClass.Data>>() {}.type)
                                if (productListTemp.size > 0) {
                                    CommonUtilities.preLoadProductListFrag.addAll(productListTemp)
                                    itemTotalCount = productListTemp.size
                                    productList.addAll(productListTemp)

                                if (adapterProductList == null) {
                                    adapterProductList = AdapterProductList(
                                        requireContext(),
                                        1,
                                        productList, this
                                    )
                                    rvProductList.adapter = adapterProductList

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

                                    // Keep the scroll position across the refresh
                                    lastFirstVisiblePosition =
                                        ((rvProductList.layoutManager) as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()
                                    adapterProductList!!.notifyDataSetChanged()
                                    rvProductList.layoutManager!!.scrollToPosition(
                                        lastFirstVisiblePosition
                                    )
                                }

                                if (dialog.isShowing) {
                                    dialog.dismiss()
                                }
                            }

                                // The label is updated on every "111" response.
                                tabArrayList[2] =
                                    "My Stock${CommonUtilities.myStockCount}"
                                adapterTabList!!.notifyDataSetChanged()
                                rvTabList.scrollToPosition(tabPos)
                            }
                            "000" -> {
                                if (dialog.isShowing) {
                                    dialog.dismiss()
                                }
                                if (pageNo == 1) {
                                    productListTemp = ArrayList()
                                    adapterProductList = AdapterProductList(
                                        requireContext(),
                                        1,
                                        productListTemp, this
                                    )
                                    rvProductList.adapter = adapterProductList

                                    CommonUtilities.myStockCount = ""

                                    tabArrayList[2] =
                                        "My Stock${CommonUtilities.myStockCount}"
                                    adapterTabList!!.notifyDataSetChanged()
                                    rvTabList.scrollToPosition(tabPos)

                                    txtNoData.visibility = View.VISIBLE
                                    rvProductList.visibility = View.GONE
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }, Response.ErrorListener { error -> error.printStackTrace() }
            ) {
                // The body is the stock-list JSON encoded as UTF-8.
                override fun getBody(): ByteArray {
                    return jsonData.toByteArray()
                }

                //This is for Headers If You Needed
                @Throws(AuthFailureError::class)
                override fun getHeaders(): Map<String, String> {
                    // Same header construction as the make-to-order service.
                    val params = java.util.HashMap<String, String>()
                    var imeiID = getDataFromPreference(DEVICE_ID).toString()
                    var accessKey = getDataFromPreference(ACCESS_KEY).toString()
                    params.put("Access_key", CommonUtilities.getBase64String(accessKey))
                    params.put("imei_id", CommonUtilities.getBase64String(imeiID))
                    return params
                }
            }

        jsonObjectRequest.retryPolicy = CommonUtilities.defaultRetryPolicy

        VolleySingleton.getInstance(requireContext()).addToRequestQueue(jsonObjectRequest)
    }

    // Applies the typed filter value to its range bar; an empty or out-of-range value resets the bar end and shows the allowed range.
    override fun onFocusChange(v: View, hasFocus: Boolean) {

        when (v.id) {

            R.id.etMinDiaFilterFgProductList -> try {
                if (edtMinDiaFilter.text.toString().length != 0) {
                    val tmpValue = edtMinDiaFilter.text.toString().toDouble()
                    // Bounds are inclusive. With a diamond range of 0.5 to 3.0, typing 3.0 is
                    // accepted, while 3.5 resets the bar minimum to 0.5 and shows the range.
                    if (tmpValue >= minDiaRangeBar && tmpValue <= maxDiaRangeBar) {
                        rangeBarDiaFilter.setSelectedMinValue(tmpValue)
                    } else {
                        rangeBarDiaFilter.setSelectedMinValue(minDiaRangeBar)
                        CustomToast.toast(requireContext(), "Enter Dia between $minDiaRangeBar and $maxDiaRangeBar")
                    }
                } else {
                    rangeBarDiaFilter.setSelectedMinValue(minDiaRangeBar)
                    CustomToast.toast(requireContext(), "Enter Dia between $minDiaRangeBar and $maxDiaRangeBar")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            R.id.etMaxDiaFilterFgProductList -> try {
                if (edtMaxDiaFilter.text.toString().length != 0) {
                    val tmpValue = edtMaxDiaFilter.text.toString().toDouble()
                    if (tmpValue >= minDiaRangeBar && tmpValue <= maxDiaRangeBar) {
                        rangeBarDiaFilter.setSelectedMaxValue(tmpValue)
                    } else {
                        rangeBarDiaFilter.setSelectedMaxValue(maxDiaRangeBar)
                        CustomToast.toast(requireContext(), "Enter Dia between $minDiaRangeBar and $maxDiaRangeBar")
                    }
                } else {
                    rangeBarDiaFilter.setSelectedMaxValue(maxDiaRangeBar)
                    CustomToast.toast(requireContext(), "Enter Dia between $minDiaRangeBar and $maxDiaRangeBar")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            R.id.etMinGoldFilterFgProductList -> try {

                if (edtMinGoldFilter.text.toString().length != 0) {
                    val tmpValue = edtMinGoldFilter.text.toString().toDouble()

                    if (tmpValue >= minGoldRangeBar && tmpValue <= maxGoldRangeBar) {
                        rangeBarGoldFilter.setSelectedMinValue(tmpValue)
                    } else {
                        rangeBarGoldFilter.setSelectedMinValue(minGoldRangeBar)
                        CustomToast.toast(requireContext(), "Enter Gold between $minGoldRangeBar and $maxGoldRangeBar")
                    }
                } else {
                    rangeBarGoldFilter.setSelectedMinValue(minGoldRangeBar)
                    CustomToast.toast(requireContext(), "Enter Gold between $minGoldRangeBar and $maxGoldRangeBar")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            R.id.etMaxGoldFilterFgProductList -> try {

                if (edtMaxGoldFilter.text.toString().length != 0) {
                    val tmpValue = edtMaxGoldFilter.text.toString().toDouble()
                    if (tmpValue >= minGoldRangeBar && tmpValue <= maxGoldRangeBar) {
                        rangeBarGoldFilter.setSelectedMaxValue(tmpValue)
                    } else {
                        rangeBarGoldFilter.setSelectedMaxValue(maxGoldRangeBar)
                        CustomToast.toast(requireContext(), "Enter Gold between $minGoldRangeBar and $maxGoldRangeBar")
                    }
                } else {
                    rangeBarGoldFilter.setSelectedMaxValue(maxGoldRangeBar)
                    CustomToast.toast(requireContext(), "Enter Gold between $minGoldRangeBar and $maxGoldRangeBar")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    /**
     * Applies a typed weight to its bar when the keyboard action is Done or Previous. Returning
     * false in every path lets the editor's default action run, such as closing the keyboard on
     * Done.
     */
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        when (v?.id) {
            R.id.etMinGoldFilterFgProductList -> {
                try {
                    if (edtMinGoldFilter.text.toString().isNotEmpty()) {
                        // Other actions, such as Next, ignore a non-empty value here; focus change
                        // still applies it.
                        if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_PREVIOUS) {
                            val reading = edtMinGoldFilter.text.toString().toDouble()
                            if (reading < minGoldRangeBar || reading > maxGoldRangeBar) {
                                rangeBarGoldFilter.selectedMinValue =minGoldRangeBar
                                CustomToast.toast(requireContext(),"Enter Gold between $minGoldRangeBar and $maxGoldRangeBar")
                                // Example: with gold bounds 2.0 to 10.0, entering 12 and pressing
                                // Done puts the bar minimum back to 2.0 and shows the range.
                                return false
                            }
                            rangeBarGoldFilter.selectedMinValue =reading
                            return false
                        }
                    }
                    else{
                        // An empty box resets that end of the bar on any editor action, not only
                        // Done or Previous.
                        rangeBarGoldFilter.selectedMinValue =minGoldRangeBar
                        CustomToast.toast(requireContext(),"Enter Gold between $minGoldRangeBar and $maxGoldRangeBar")
                        return false
                    }
                }
                catch (e:Exception){
                    e.printStackTrace()
                }
            }

            // Same rules for the gold maximum; an out-of-range value moves the bar maximum back to
            // maxGoldRangeBar.
            R.id.etMaxGoldFilterFgProductList -> {
                try {
                    if (edtMaxGoldFilter.text.toString().isNotEmpty()) {
                        if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_PREVIOUS) {
                            val reading = edtMaxGoldFilter.text.toString().toDouble()
                            if (reading < minGoldRangeBar || reading > maxGoldRangeBar) {
                                rangeBarGoldFilter.selectedMaxValue =maxGoldRangeBar
                                CustomToast.toast(requireContext(),"Enter Gold between $minGoldRangeBar and $maxGoldRangeBar")
                                return false
                            }
                            rangeBarGoldFilter.selectedMaxValue =reading
                            return false
                        }
                    }
                    else{
                        rangeBarGoldFilter.selectedMaxValue =maxGoldRangeBar
                        CustomToast.toast(requireContext(),"Enter Gold between $minGoldRangeBar and $maxGoldRangeBar")
                        return false
                    }
                }
                catch (e:Exception){
                    e.printStackTrace()
                }
            }
            // Same rules for the diamond minimum, checked against minDiaRangeBar and
            // maxDiaRangeBar.
            R.id.etMinDiaFilterFgProductList -> {
                try {
                    if (edtMinDiaFilter.text.toString().isNotEmpty()) {
                        if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_PREVIOUS) {
                            val reading = edtMinDiaFilter.text.toString().toDouble()
                            if (reading < minDiaRangeBar || reading > maxDiaRangeBar) {
                                rangeBarDiaFilter.selectedMinValue =minDiaRangeBar
                                CustomToast.toast(requireContext(),"Enter Dia between $minDiaRangeBar and $maxDiaRangeBar")
                                return false
                            }
                            rangeBarDiaFilter.selectedMinValue =reading
                            return false
                        }
                    }
                    else{
                        rangeBarDiaFilter.selectedMinValue =minDiaRangeBar
                        CustomToast.toast(requireContext(),"Enter Dia between $minDiaRangeBar and $maxDiaRangeBar")
                        return false
                    }
                }
                catch (e:Exception){
                    e.printStackTrace()
                }
            }
            // Same rules for the diamond maximum.
            R.id.etMaxDiaFilterFgProductList -> {
                try {
                    if (edtMaxDiaFilter.text.toString().isNotEmpty()) {
                        if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_PREVIOUS) {
                            val reading = edtMaxDiaFilter.text.toString().toDouble()
                            if (reading < minDiaRangeBar || reading > maxDiaRangeBar) {

                                rangeBarDiaFilter.selectedMaxValue =maxDiaRangeBar
                                CustomToast.toast(requireContext(),"Enter Dia between $minDiaRangeBar and $maxDiaRangeBar")
                                return false
                            }
                            rangeBarDiaFilter.selectedMaxValue =reading
                            return false
                        }
                    }
                    else{
                        rangeBarDiaFilter.selectedMaxValue = maxDiaRangeBar
                        CustomToast.toast(requireContext(),"Enter Dia between $minDiaRangeBar and $maxDiaRangeBar")
                        return false
                    }
                }
                catch (e:Exception){
                    e.printStackTrace()
                }

            }

        }

        // Reached for views without a case, or when a non-empty box gets some other action.
        return false
    }

    /**
     * Writes the bar's current ends back into its two boxes, so the boxes always show what
     * createFilterBundleData will send.
     */
    override fun onRangeSeekBarValuesChanged(
        bar: RangeSeekBar<*>,
        minValue: Double,
        maxValue: Double
    ) {

        // Example with decimalForMetalWt "1": moving the gold bar to 2.345 and 7.8 writes "2.35"
        // and "7.80".
        if(bar.id == R.id.rangeBarGoldFilterFgProductList)
        {
            edtMinGoldFilter.setText(decimalFormatGold.format(minValue))
            edtMaxGoldFilter.setText(decimalFormatGold.format(maxValue))
        }
        else if(bar.id == R.id.rangeBarDiaFilterFgProductList)
        {
            edtMinDiaFilter.setText(decimalFormatDia.format(minValue))
            edtMaxDiaFilter.setText(decimalFormatDia.format(maxValue))
        }

    }

    /**
     * Routes every click by view ID. Exceptions from any branch are caught and printed, so a
     * failed handler does nothing visible.
     */
    override fun onClick(view: View) {
        try {
            when (view.id) {
                // Resets the selections before showing the panel. The options are fetched only on
                // the first opening since the last full reset.
                R.id.llBtnFilterFgProductList -> {
                    resetFilterAndRebindFilter()
                    openFilterPage()
                }
                R.id.llBtnSortingFgProductList -> {
                    openSortByOptionsMenu()
                }
                // Clears filters and sort back to the price-ascending value and reloads page 1.
                R.id.llBtnResetFgProductList -> {
                    resetBothProductListAndFilter()
                }
                // Clears selections and asks the filter service again for the current tab, without
                // reloading the product list.
                R.id.imgResetFilterFgProductList -> {
                    resetFilterAndRebindFilter()
                    callFilterService(createFilterJson(tabPos))
                }

                // Each section header toggles its sub-panel and swaps its arrow: down when
                // collapsed, up when open. The sections that follow repeat this pattern.
                R.id.txtCategoryFilterFgProductList -> {
                    if (llSubCategoryFilter.visibility == View.VISIBLE) {
                        llSubCategoryFilter.visibility = View.GONE
                        txtCategoryFilter.setCompoundDrawablesWithIntrinsicBounds(
                            0, 0,
                            R.drawable.down_arrow_icon_20, 0
                        )
                    } else {
                        llSubCategoryFilter.visibility = View.VISIBLE
                        txtCategoryFilter.setCompoundDrawablesWithIntrinsicBounds(
                            0, 0,
                            R.drawable.up_arrow_icon_20, 0
                        )
                    }
                }

                R.id.txtCollectionFilterFgProductList -> {
                    if (llSubCollectionFilter.visibility == View.VISIBLE) {
                        llSubCollectionFilter.visibility = View.GONE
                        txtCollectionFilter.setCompoundDrawablesWithIntrinsicBounds(
                            0, 0,
                            R.drawable.down_arrow_icon_20, 0
                        )
                    } else {
                        llSubCollectionFilter.visibility = View.VISIBLE
                        txtCollectionFilter.setCompoundDrawablesWithIntrinsicBounds(
                            0, 0,
                            R.drawable.up_arrow_icon_20, 0
                        )
                    }
                }

                R.id.txtDiamondQlyFilterFgProductList -> {
                    if (llSubDiamondQlyFilter.visibility == View.VISIBLE) {
                        llSubDiamondQlyFilter.visibility = View.GONE
                        txtDiamondQlyFilter.setCompoundDrawablesWithIntrinsicBounds(
                            0, 0,
                            R.drawable.down_arrow_icon_20, 0
                        )
                    } else {
                        llSubDiamondQlyFilter.visibility = View.VISIBLE
                        txtDiamondQlyFilter.setCompoundDrawablesWithIntrinsicBounds(
                            0, 0,
                            R.drawable.up_arrow_icon_20, 0
                        )
                    }
                }

                R.id.txtDiamondSizeFilterFgProductList -> {
                    if (llSubDiamondSizeFilter.visibility == View.VISIBLE) {
                        llSubDiamondSizeFilter.visibility = View.GONE
                        txtDiamondSizeFilter.setCompoundDrawablesWithIntrinsicBounds(
                            0, 0,
                            R.drawable.down_arrow_icon_20, 0
                        )
                    } else {
                        llSubDiamondSizeFilter.visibility = View.VISIBLE
                        txtDiamondSizeFilter.setCompoundDrawablesWithIntrinsicBounds(
                            0, 0,
                            R.drawable.up_arrow_icon_20, 0
                        )
                    }
                }

                R.id.txtPriceFilterFgProductList -> {
                    if (llSubPriceFilter.visibility == View.VISIBLE) {
                        llSubPriceFilter.visibility = View.GONE
                        txtPriceFilter.setCompoundDrawablesWithIntrinsicBounds(
                            0, 0,
                            R.drawable.down_arrow_icon_20, 0
                        )
                    } else {
                        llSubPriceFilter.visibility = View.VISIBLE
                        txtPriceFilter.setCompoundDrawablesWithIntrinsicBounds(
                            0, 0,
                            R.drawable.up_arrow_icon_20, 0
                        )
                    }
                }

                R.id.txtGoldFilterFgProductList -> {
                    if (llSubGoldFilter.visibility == View.VISIBLE) {
                        llSubGoldFilter.visibility = View.GONE
                        txtGoldFilter.setCompoundDrawablesWithIntrinsicBounds(
                            0, 0,
                            R.drawable.down_arrow_icon_20, 0
                        )
                    } else {
                        llSubGoldFilter.visibility = View.VISIBLE
                        txtGoldFilter.setCompoundDrawablesWithIntrinsicBounds(
                            0, 0,
                            R.drawable.up_arrow_icon_20, 0
                        )
                    }
                }

                R.id.txtDiaFilterFgProductList -> {
                    if (llSubDiaFilter.visibility == View.VISIBLE) {
                        llSubDiaFilter.visibility = View.GONE
                        txtDiaFilter.setCompoundDrawablesWithIntrinsicBounds(
                            0, 0,
                            R.drawable.down_arrow_icon_20, 0
                        )
                    } else {
                        llSubDiaFilter.visibility = View.VISIBLE
                        txtDiaFilter.setCompoundDrawablesWithIntrinsicBounds(
                            0, 0,
                            R.drawable.up_arrow_icon_20, 0
                        )
                    }
                }

                R.id.txtOurProductFilterFgProductList -> {
                    if (llSubOurProductFilter.visibility == View.VISIBLE) {
                        llSubOurProductFilter.visibility = View.GONE
                        txtOurProductFilter.setCompoundDrawablesWithIntrinsicBounds(
                            0, 0,
                            R.drawable.down_arrow_icon_20, 0
                        )
                    } else {
                        llSubOurProductFilter.visibility = View.VISIBLE
                        txtOurProductFilter.setCompoundDrawablesWithIntrinsicBounds(
                            0, 0,
                            R.drawable.up_arrow_icon_20, 0
                        )
                    }
                }

                R.id.txtItemInStockFilterFgProductList -> {
                    if (llSubItemInStockFilter.visibility == View.VISIBLE) {
                        llSubItemInStockFilter.visibility = View.GONE
                        txtItemInStockFilter.setCompoundDrawablesWithIntrinsicBounds(
                            0, 0,
                            R.drawable.down_arrow_icon_20, 0
                        )
                    } else {
                        llSubItemInStockFilter.visibility = View.VISIBLE
                        txtItemInStockFilter.setCompoundDrawablesWithIntrinsicBounds(
                            0, 0,
                            R.drawable.up_arrow_icon_20, 0
                        )
                    }
                }

                // Checks the weight boxes and, if valid, applies the filter and reloads page 1.
                R.id.tvApplyFilterFgProductList -> {
                    createFilterBundleData()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The flag makes the next filter opening fetch options again. Passing 1 also sets sortBy to 1
     * and runs the same connectivity and maintenance checks before reloading.
     */
    private fun resetBothProductListAndFilter() {
        isFirstTimeInFilterFgProductList = true
        CommonConstants.isFilterShowingFgRetailerList = false
        resetFilterAndRebindFilter()
        loadProductListFromSelectedSortByValue(1)
    }

    /**
     * Puts the weight bounds back to "-1", the category and collection back to the entry values,
     * and the selection lists to new empty lists. Only the six option panels are emptied; the
     * gold, diamond and price panels keep their views.
     */
    private fun resetFilterAndRebindFilter() {
        diaWtFrom = "-1"
        diaWtTo = "-1"

        fromGoldFilter = "-1"
        toGoldFilter = "-1"

        fromDiaFilter = "-1"
        toDiaFilter = "-1"

        // filterCollectionNo and filterCategoryNo still hold what loadDataFromBundle set, so a
        // reset returns to the page's original scope.
        collectionNo = filterCollectionNo
        categoryNo = filterCategoryNo

        itemInStockId = ""

        intCategoryList = ArrayList()
        intCollectionList = ArrayList()
        intDiamondQlyList = ArrayList()
        strDiamondSizeList = ArrayList()
        categoryClassOurProductList = ArrayList()
        strItemInStockList = ArrayList()

        // Removing the option views keeps the panels in step with the emptied selection lists.
        llSubCategoryFilter.removeAllViews()
        llSubCollectionFilter.removeAllViews()
        llSubDiamondQlyFilter.removeAllViews()
        llSubDiamondSizeFilter.removeAllViews()
        llSubOurProductFilter.removeAllViews()
        llSubItemInStockFilter.removeAllViews()
    }

    /**
     * CommonConstants.isFilterShowingFgRetailerList tells code outside this fragment that the
     * filter panel is up; createFilterBundleData and resetBothProductListAndFilter set it back to
     * false.
     */
    private fun openFilterPage() {
        CommonConstants.isFilterShowingFgRetailerList = true
        hideProductListShowFilter()
    }

    /**
     * The product list and the filter panel are siblings; exactly one of them is visible at a
     * time.
     */
    private fun hideProductListShowFilter() {
        try {
            // The flag is cleared before the request, so opening the panel again does not refetch.
            if (isFirstTimeInFilterFgProductList) {
                isFirstTimeInFilterFgProductList = false
                callFilterService(createFilterJson(tabPos))
            }
            llProductList.visibility = View.GONE
            llFilter.visibility = View.VISIBLE
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Public, so the host can switch back from the filter panel; it changes visibility only and
     * leaves the filter state alone.
     */
    fun hideFilterShowProductList() {
        try {
            llFilter.visibility = View.GONE
            llProductList.visibility = View.VISIBLE
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Opens popup with Sort By options
     */
    private fun openSortByOptionsMenu() {
        // Places the popup at the sort button's screen position, offset by text size. Example:
        // button at (100, 600) with size 14 gives x = 100, y = 635; sizes other than 12, 14 and 15
        // keep the default position.
        try {
            val position = IntArray(2)
            llBtnSorting.getLocationOnScreen(position)
            val inflater =
                requireContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val view = inflater.inflate(R.layout.popup_sortby_options_menu, null)
            // This local dialog shadows the field, so the list services' progress dialog is not
            // replaced here.
            val dialog = Dialog(requireContext(), R.style.NewDialog)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(view)
            dialog.setCancelable(true)
            dialog.setCanceledOnTouchOutside(true)
            val window = dialog.window!!
            val wlp = window.attributes
            wlp.gravity = Gravity.TOP or Gravity.START

            // Place the popup next to the sort button, offset by the current text size
            val textSize = CommonUtilities.funGetTextSize(requireContext())
            // Exact float comparison works here because funGetTextSize is compared against these
            // literal values.
            if (textSize == 12f) {
                wlp.x = position[0]
                wlp.y = position[1] + 40
            } else if (textSize == 14f) {
                wlp.x = position[0]
                wlp.y = position[1] + 35
            } else if (textSize == 15f) {
                wlp.x = position[0] + 20
                wlp.y = position[1] + 50
            }


            val txtPriceLtoHPopUpSortBy = view.findViewById<AppCompatTextView>(R.id.txtPriceLtoHPopUpSortBy)
            val txtPriceHtoLPopUpSortBy = view.findViewById<AppCompatTextView>(R.id.txtPriceHtoLPopUpSortBy)
            val txtDiaWtLtoHPopUpSortBy = view.findViewById<AppCompatTextView>(R.id.txtDiaWtLtoHPopUpSortBy)
            val txtDiaWtHtoLPopUpSortBy = view.findViewById<AppCompatTextView>(R.id.txtDiaWtHtoLPopUpSortBy)

            // The popup value maps to sortBy as 1 to 1 and 2 to 2 for price, and 3 to 5 and 4 to 6
            // for diamond weight, through loadProductListFromSelectedSortByValue.
            txtPriceLtoHPopUpSortBy.setOnClickListener {
                dialog.dismiss()
                loadProductListFromSelectedSortByValue(1)
            }
            txtPriceHtoLPopUpSortBy.setOnClickListener {
                dialog.dismiss()
                loadProductListFromSelectedSortByValue(2)
            }
            txtDiaWtLtoHPopUpSortBy.setOnClickListener {
                dialog.dismiss()
                loadProductListFromSelectedSortByValue(3)
            }
            txtDiaWtHtoLPopUpSortBy.setOnClickListener {
                dialog.dismiss()
                loadProductListFromSelectedSortByValue(4)
            }

            // Only shown if not already visible, although each call builds a new dialog.
            if (!dialog.isShowing) {
                dialog.show()
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Loads Product List from Selected Sort By Value
     * @param value: Sort By Value
     */
    private fun loadProductListFromSelectedSortByValue(value: Int) {
        // Shows the no-internet screen when offline and the maintenance screen when
        // MaintainanceStatus is "0"; otherwise it reloads page 1 with the chosen sort.
        if (NetworkUtil.getConnectivityStatus(requireContext()) != NetworkUtil.TYPE_NOT_CONNECTED) {
            if (MaintainanceStatus != "0") {
                // A value outside 1 to 4 keeps the previous sortBy but still resets and reloads
                // the list.
                when (value) {
                    1 -> {
                        //Price Ascending
                        sortBy = 1
                    }
                    2 -> {
                        //Price Descending
                        sortBy = 2
                    }
                    3 -> {
                        //Dia Wt. Ascending
                        sortBy = 5
                    }
                    4 -> {
                        //Dia Wt. Descending
                        sortBy = 6
                    }
                }
                // Resetting before the load makes the request go out as pageNo 1 and the response
                // build a new adapter.
                assignDefaultValues()
                openProductList(tabPos)
            } else {
                startActivity(Intent(context, ServiceUnderMaintainance::class.java))
            }
        } else {
            startActivity(Intent(context, NoInternetActivity::class.java))
        }

    }

    /**
     * Tab click from the tab adapter. After the same connectivity and maintenance checks, it
     * switches tabPos, clears the grid state and loads page 1 of the new tab.
     */
    override fun onMethodCallback(mPos: Int) {
        try {
            if (NetworkUtil.getConnectivityStatus(requireContext()) != NetworkUtil.TYPE_NOT_CONNECTED) {
                if (MaintainanceStatus != "0") {
                    // The tab strip scrolls first and tabPos changes before the reload, because
                    // openProductList and the JSON builders read tabPos.
                    rvTabList.scrollToPosition(mPos)
                    tabPos = mPos
                    assignDefaultValues()
                    openProductList(tabPos)
                } else {
                    startActivity(Intent(activity, ServiceUnderMaintainance::class.java))
                }
            } else {
                startActivity(Intent(activity, NoInternetActivity::class.java))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Asks App_CountOnHandData for the maintenance flag once per view creation. Until it answers,
     * MaintainanceStatus stays "" and the action gates allow everything.
     */
    fun underMaintainance() {
        val url = CommonAPI.getServiceUrl() + "App_CountOnHandData"

        val stringRequest = UnderMaintenanceRequest(this,
                url,
            Request.Method.POST,
                url,
            null,
                Response.Listener { response ->
                    try {
                        // Any response other than "111" leaves the previous status in place.
                        if (response.getString("ResponseCode") == "111") {
                            MaintainanceStatus = response.getString("ResponseData")
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }, UnderMaintenanceErrorListener)

        stringRequest.retryPolicy = CommonUtilities.defaultRetryPolicy
        VolleySingleton.getInstance(requireContext()).addToRequestQueue(stringRequest)



    }


    /**
     * Body for the filter options request, built from the entry scope (filterCategoryNo and
     * filterCollectionNo) rather than the current selections, so options do not shrink as filters
     * are applied.
     */
    private fun createFilterJson(tabPos: Int): String {

        val jsonObject = JSONObject()

        try {

            jsonObject.put("DesgGrpNo", "")
            jsonObject.put("MainGrpNo", filterCategoryNo)

            jsonObject.put("CustomerCategoryId", customerCategoryId)
            jsonObject.put("strSearchParam", searchText)

            // With no stored user this sends "true", otherwise "false".
            if (userId != 0) {
                jsonObject.put("IsShowOnHomePage", "false")
            } else {
                jsonObject.put("IsShowOnHomePage", "true")
            }

            jsonObject.put("IsLatest", isLatest)
            jsonObject.put("IsBestSeller", IsBestSeller)
            jsonObject.put("CatalogNo", "")
            // The entry collection is sent as "FilterCategory".
            jsonObject.put("FilterCategory", filterCollectionNo)

            // Tabs 0 and 1 both send "ReadytoShip"; tab 2 sends "MaketoOrder".
            if (tabPos == 0 || tabPos == 1) {
                jsonObject.put("OrderItemType", "ReadytoShip")
            } else {
                jsonObject.put("OrderItemType", "MaketoOrder")
            }

            jsonObject.put("filterCategoryGroupId", "-1")
            jsonObject.put("UserId", userId)

        } catch (e: Exception) {
            e.printStackTrace()
        }

        return jsonObject.toString()
    }

    /**
     * Sends the filter options request. The request object and both listeners receive this
     * fragment and the progress dialog, so those classes take care of the response and of
     * dismissing the dialog.
     */
    private fun callFilterService(dataJson: String) {

        val url = CommonAPI.getServiceUrl() + "App_Filter"

        // Shown here and passed to the request and both listeners.
        val pDialog = CustomProgressDialog.progressDialogShow(requireContext())

        val stringRequest = CallFilterServiceRequest(this, dataJson, url, pDialog,
            Request.Method.POST, url, null,
            CallFilterServiceResponseListener(this, pDialog),
            CallFilterServiceErrorListener(pDialog)
        )

        stringRequest.retryPolicy = CommonUtilities.defaultRetryPolicy
        VolleySingleton.getInstance(requireContext()).addToRequestQueue(stringRequest)

    }

    /**
     * Validates both weight ranges, copies the filter selections into the request fields and
     * reloads page 1. If any of the four boxes is empty, nothing happens and no message is shown.
     */
    private fun createFilterBundleData() {
        try {
            // Gold is checked before diamond. An out-of-range gold value shows the gold message
            // even when diamond is also wrong.
            if (edtMinGoldFilter.text.toString().isNotEmpty()
                && edtMaxGoldFilter.text.toString().isNotEmpty()
            ) {

                val minGoldFilterTemp = edtMinGoldFilter.text.toString().toDouble()
                val maxGoldFilterTemp = edtMaxGoldFilter.text.toString().toDouble()

                // All four values must lie within the inclusive bar bounds. Min may still exceed
                // max, because the two are not compared with each other.
                if ((minGoldFilterTemp >= minGoldRangeBar)
                    && (minGoldFilterTemp <= maxGoldRangeBar)
                    && (maxGoldFilterTemp >= minGoldRangeBar)
                    && (maxGoldFilterTemp <= maxGoldRangeBar)
                ) {

                    if (edtMinDiaFilter.text.toString().isNotEmpty()
                        && edtMaxDiaFilter.text.toString().isNotEmpty()
                    ) {

                        val minDiaFilterTemp = edtMinDiaFilter.text.toString().toDouble()
                        val maxDiaFilterTemp = edtMaxDiaFilter.text.toString().toDouble()

                        if ((minDiaFilterTemp >= minDiaRangeBar)
                            && (minDiaFilterTemp <= maxDiaRangeBar)
                            && (maxDiaFilterTemp >= minDiaRangeBar)
                            && (maxDiaFilterTemp <= maxDiaRangeBar)
                        ) {

                            CommonConstants.isFilterShowingFgRetailerList = false

                            // Category and collection selections are joined by CommonMethods into
                            // single strings for the request fields.
                            val strCategoryIds: String =
                                CommonMethods.arrayToCommaSeparatedStringForIntArray(intCategoryList)

                            val strCollectionIds: String =
                                CommonMethods.arrayToCommaSeparatedStringForStringArray(
                                    intCollectionList
                                )

                            CommonMethods.arrayToCommaSeparatedStringForIntArray(intDiamondQlyList)

                            // The first entry holds the diamond weight range as "from,to"
                            if (strDiamondSizeList.size > 0) {
                                // Example: "0.10,0.50" gives diaWtFrom "0.10" and diaWtTo "0.50".
                                // A value without a comma makes substring throw, which is caught
                                // below, so the filter is not applied.
                                val commaSeparatedValue = strDiamondSizeList[0]
                                val commaIdx = commaSeparatedValue.indexOf(",")
                                diaWtFrom = commaSeparatedValue.substring(0, commaIdx)
                                diaWtTo = commaSeparatedValue.substring(commaSeparatedValue.indexOf(",") + 1)
                            } else {
                                diaWtFrom = "-1"
                                diaWtTo = "-1"
                            }

                            // No category selected means the request falls back to the entry
                            // category instead of sending an empty value.
                            categoryNo = if (strCategoryIds.isNotEmpty()) {
                                strCategoryIds
                            } else {
                                filterCategoryNo
                            }

                            collectionNo = if (strCollectionIds.isNotEmpty()) {
                                strCollectionIds
                            } else {
                                filterCollectionNo
                            }

                            // The raw box text is sent unparsed, so "2.500" goes out exactly as
                            // typed.
                            fromGoldFilter = edtMinGoldFilter.text.toString()
                            toGoldFilter = edtMaxGoldFilter.text.toString()


                            fromDiaFilter = edtMinDiaFilter.text.toString()
                            toDiaFilter = edtMaxDiaFilter.text.toString()

                            // The panel is hidden, then paging is reset, then page 1 loads, so the
                            // grid that comes back shows only filtered rows.
                            hideFilterShowProductList()
                            assignDefaultValues()
                            openProductList(tabPos)

                        } else {
                            CustomToast.toast(
                                requireContext(),
                                "Enter Diamond Wt. between " +
                                        minDiaRangeBar +
                                        " and " +
                                        maxDiaRangeBar
                            )
                        }
                    }

                } else {
                    CustomToast.toast(
                        requireContext(),
                        "Enter Gold Wt. between " +
                                minGoldRangeBar +
                                " and " +
                                maxGoldRangeBar
                    )
                }

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Handles adapter actions by type: 0 opens the product, 2 adds to cart, 1 adds to wishlist and
     * 3 toggles a sub-product in the picker dialog. Connectivity and maintenance are checked
     * first, as for tab and sort changes.
     */
    override fun onMethodItemTypeCallback(mPos: Int, mType: Int) {
        if (NetworkUtil.getConnectivityStatus(requireContext()) != NetworkUtil.TYPE_NOT_CONNECTED) {
            if (MaintainanceStatus != "0") {
                when (mType) {
                    0 -> {
                        // mPos indexes productList, because the product adapter was built on that
                        // list.
                        val productData: ProductListClass.Data = productList[mPos]
                        // Saved so callFromBack can scroll back to this product later.
                        CommonUtilities.lastClickedPosProductListFrag = mPos
                        val psc = ProductSwipeClass()
                        val bundle = Bundle()
                        // Marks this exit so onDestroyView keeps the cached rows for the return
                        // trip.
                        onProductClicked = true
                        //Open Product Detail
                        when (tabPos) {
                            // For tabs 0 and 1 the ProductSwipeClass carries the current filters
                            // and sort, so the detail screen can page through the same query.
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
                            // Tab 2 passes an empty ProductSwipeClass and no order or wishlist
                            // fields.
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
                        // Each tab opens a different detail screen through MainActivity; this cast
                        // requires the host activity to be MainActivity.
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
                    // Cart requires a login check; without one only a toast appears.
                    2 -> {
                        if (CommonUtilities.checkForLogin(requireContext())) {
                            val itemView =
                                rvProductList.layoutManager!!.findViewByPosition(mPos)

                            when {
                                tabPos == 0 -> {
                                    val productData: ProductListClass.Data = productList[mPos]
                                    // Tab 0 opens the sub-product picker so the user can choose
                                    // which items to add. The row's view is passed so its cart
                                    // icon can be updated.
                                    openDialogSubProductList("addtocart", mPos, itemView!!, "Cart")
                                }
                                // Tab 1 adds by style directly, with no picker, and passes the
                                // fragment's root view for the icon update.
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
                    // Wishlist follows the same routing as cart, with the wishlist type and
                    // service label.
                    1 -> {
                        if (CommonUtilities.checkForLogin(requireContext())) {
                            val itemView =
                                rvProductList.layoutManager!!.findViewByPosition(mPos)
                            when {
                                tabPos == 0 -> {
                                    val productData: ProductListClass.Data = productList[mPos]
                                    openDialogSubProductList("addtowishlist", mPos, itemView!!, "WishList")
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
                    // Here mPos indexes arraySubProductList, because the picker's adapter reports
                    // through this same callback.
                    3 -> {
                        if (CommonUtilities.checkForLogin(requireContext())) {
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
     * Shows a full-screen picker of the product's sub-items. Its adapter is built on a new
     * arraySubProductList, which the detail service then fills in place; the add button sends only
     * the selected items.
     */
    private fun openDialogSubProductList(
        type: String,
        mPos: Int,
        itemView: View,
        tabName: String
    ) {
        try {
            // A new list for each dialog, so selections from an earlier picker do not carry over.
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

            // Only "addtocart" gets the cart caption; any other type shows the wishlist caption.
            if (type == "addtocart") {
                txtBtnAddToWishCart.text = "Add To Cart"
            } else {
                txtBtnAddToWishCart.text = "Add To WishList"
            }
            rvSubProducts.layoutManager =
                LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            // The adapter shares arraySubProductList and reports toggles through
            // onMethodItemTypeCallback with type 3.
            val adapterSubProductList = AdapterSubProductList(
                requireContext(),
                2,
                arraySubProductList, this
            )
            rvSubProducts.adapter = adapterSubProductList
            // Loads the product's sub-items by style ID; the list fills after the dialog is
            // already visible.
            callMainProductDetailService(createMainProductDetailJson(productList[mPos].styleId), adapterSubProductList)

            imgClose.setOnClickListener {
                if (dialogSubProd.isShowing)
                    dialogSubProd.dismiss()
            }
            // The picker closes only after a request is sent; with nothing selected it stays open
            // and shows a toast.
            llBtnAddToCart.setOnClickListener {
                if (isItemSelected()) {
                    val cartWishListJson = createSubCartWishListJson(type)
                    callCartWishListService(cartWishListJson, mPos, itemView, tabName)
                    if (dialogSubProd.isShowing)
                        dialogSubProd.dismiss()

                } else
                    CustomToast.toast(requireContext(), "Please select at least one Item")
            }

            if (!dialogSubProd.isShowing)
                dialogSubProd.show()

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns true if any sub-item is selected, and false for an empty list.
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
     * The body always carries StyleId; tab 2 also sends User_Id.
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

    /**
     * Loads sub-items for the picker. Only tabs 0 and 2 set a URL; tab 1 adds by style without the
     * picker.
     */
    private fun callMainProductDetailService(
        mainProductDetailJson: String,
        adapterSubProductList: AdapterSubProductList
    ) {
        var url = ""
        // Tab 0 uses the style-wise product detail endpoint.
        if (tabPos == 0) {
            //POST Type
            url = CommonAPI.serviceUrl + "App_StyleWise_ProductDetail"
        } else if (tabPos == 2) {
            // A stored business type of "4" selects a different tab 2 endpoint.
            url = if (businessType == "4")
                CommonAPI.serviceUrl + "APP_SalesPerson_WiseMemo_Detail"
            else
                CommonAPI.serviceUrl + "App_StyleWise_Detail_ForRetailerStock"
        }

        // Passed to loadAllProductDetailData, which dismisses it once the list is filled.
        var progressDialog = CustomProgressDialog.progressDialogShow(requireContext())
        val postRequest = object : JsonObjectRequest(
            Request.Method.POST,
            url,
            null,
            Response.Listener { response ->
                try {
                    val responseCode = response.getString("ResponseCode")
                    // Any other response code only dismisses the dialog, and the picker stays
                    // empty.
                    if (responseCode == "111") {
                        val array = response.getJSONArray("ResponseData")
                        loadAllProductDetailData(
                            array,
                            adapterSubProductList,
                            progressDialog
                        )
                    } else {
                        if (progressDialog.isShowing)
                            progressDialog.dismiss()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    if (progressDialog.isShowing)
                        progressDialog.dismiss()
                }
            },
            Response.ErrorListener {
                if (progressDialog.isShowing)
                    progressDialog.dismiss()
            }
        ) {
            // Sends the prepared JSON as the request body
            override fun getBody(): ByteArray {
                // Encoded as UTF-8 explicitly, which matches Kotlin's default used by the other
                // requests.
                return mainProductDetailJson.toByteArray(Charsets.UTF_8)
            }
        }

        /*Retry Code if Request gives Time Out Exception*/
        postRequest.retryPolicy = CommonUtilities.defaultRetryPolicy
        VolleySingleton.getInstance(requireContext()).addToRequestQueue(postRequest)
    }

    /**
     * Refills the list the picker adapter holds and notifies it. The list object must stay the
     * same, because replacing the reference would leave the adapter showing the old one.
     */
    private fun loadAllProductDetailData(
        responseData: JSONArray,
        adapterSubProductList: AdapterSubProductList,
        progressDialog: ProgressDialog
    ) {
        try {
            // Empties the current list, which the adapter holds, before the parsed result fills it.
            arraySubProductList.clear()

            val gson = Gson()
            val response: ArrayList<SubProductClass>
            val listType =
                object : TypeToken<ArrayList<SubProductClass>>() {}.type

            // A parse error goes to the catch below, which dismisses the dialog and leaves the
            // list empty.
            response = gson.fromJson(responseData.toString(), listType)
            arraySubProductList.addAll(response)

            // notifyDataSetChanged is needed because the rows were added in bulk outside the
            // adapter.
            adapterSubProductList.notifyDataSetChanged()

            if (progressDialog.isShowing)
                progressDialog.dismiss()
        } catch (e: Exception) {
            if (progressDialog.isShowing)
                progressDialog.dismiss()
            e.printStackTrace()
        }
    }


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
        val urlMainProductDetailService =
            CommonAPI.serviceUrl + "App_StyleWise_ProductDetail"
        val progressDialog =
            CustomProgressDialog.progressDialogShow(
                requireContext()
            )
        val mainProductDetailRequest = object : JsonObjectRequest(
            Request.Method.POST,
            urlMainProductDetailService, null,
            Response.Listener<JSONObject> { response ->
                try {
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
            arraySubProductList.clear()

            val listType = object : TypeToken<ArrayList<SubProductClass>>() {}.type
            arraySubProductList = Gson().fromJson(jsonArrayResponse.toString(), listType)

            for (i in arraySubProductList.indices) {
                arraySubProductList[i].isSelected = true
            }

            if (type == "addtowishlist") {
                callCartWishListService(createCartWishListJson(type, mPos),
                    mPos,view,"WishList")
            } else {
                callCartWishListService(createCartWishListJson(type, mPos),
                    mPos,view,"Cart")
            }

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

        // Tab 0 returns an array holding one {Type, UserId} object when the first sub-item is
        // selected, or "[]" otherwise. Tab 1 returns a {UserId, StyleId} object. With an empty
        // sub-item list, the index error is caught and the empty container is returned.
        val mainCartWishListArray = JSONArray()
        val messageJson = JSONObject()

        try {
            // Tabs other than 0 and 2 send the user id and the product's style.
            if (tabPos != 0 && tabPos != 2) {
                val data = productList[mPos]
                messageJson.put("UserId", userId)
                messageJson.put("StyleId", data.styleId)
            } else {
                // Only the first sub-item's selection is checked; the others are not read here.
                if (arraySubProductList[0].isSelected) {
                    messageJson.put("Type", type)
                    messageJson.put("UserId", userId)
                    mainCartWishListArray.put(messageJson)
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Tab 0 sends the array; every other tab sends the single object.
        return if (tabPos == 0) mainCartWishListArray.toString() else messageJson.toString()

    }

    /**
     * create a cart wish list json object for a multiple product items
     */
    private fun createSubCartWishListJson(type: String): String {

        // Tab 0 entries carry Type, the item's OrderItemUniqueId and UserId, while tab 2 entries use
        // WishlistType, JewelId and User_Id. Selected items on any other tab add empty objects.
        val subCartWishListArray = JSONArray()

        try {
            for (spc in arraySubProductList) {
                if (spc.isSelected) {
                    val messageJson = JSONObject()
                    if (tabPos == 0) {
                        messageJson.put("Type", type)
                        messageJson.put("OrderItemUniqueId", spc.orderItemUniqueId)
                        messageJson.put("UserId", userId)
                    } else if (tabPos == 2) {
                        messageJson.put("WishlistType", type)
                        messageJson.put("JewelId", spc.jewelId)
                        messageJson.put("User_Id", userId)
                    }
                    // Unselected items are skipped, so no selection yields "[]".
                    // openDialogSubProductList prevents that with isItemSelected.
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

        // Tab 1 picks its endpoint by service label; tabs 0 and 2 use one endpoint for both cart
        // and wishlist. Any other tab gives an empty URL.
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
        // Dismissed by each listed response code, by the catch and by the error listener.
        val progressDialog =
            CustomProgressDialog.progressDialogShow(
                requireContext()
            )
        val cartWishListRequest = object : JsonObjectRequest(
            Request.Method.POST,
            urlCartWishListService, null,
            Response.Listener<JSONObject> { response ->
                try {
                    // "111" marks the product, "222" shows a generic retry toast, and "333" shows
                    // the server's own message from ResponseData.
                    when (response.getString("ResponseCode")) {
                        "111" -> {
                            progressDialog.dismiss()
                            // The label comparison ignores case, so "cart" also counts as cart;
                            // every other label is treated as wishlist.
                            if (serviceType.equals("Cart", true)) {
                                val imgCart1ClProductList =
                                    view.findViewById<AppCompatImageView>(R.id.imgCart1ClProductList)
                                imgCart1ClProductList.setImageResource(R.drawable.cart_icon_active)
                                // Setting the flag on the shared productList entry keeps the icon
                                // state right when the row is rebound.
                                productList[position].isCart = "true"
                                // The icon in the passed view is set right away, and the adapter
                                // redraws every row from productList.
                                adapterProductList!!.notifyDataSetChanged()
                                (activity as MainActivity).loadCartCount(
                                    (activity as MainActivity).createCartWishListCountJson(),
                                    -1
                                )
                            } else {
                                // For wishlist, only the row and the flag change; the cart count
                                // is not reloaded.
                                val imgWishList1ClProductList =
                                    view.findViewById<AppCompatImageView>(R.id.imgWishList1ClProductList)
                                imgWishList1ClProductList.setImageResource(R.drawable.wishlist_icon_active)
                                productList[position].isWishList = "true"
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
                            // The server's text is shown as is.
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

        // Same shared retry policy as the other requests.
        cartWishListRequest.retryPolicy = CommonUtilities.defaultRetryPolicy
        VolleySingleton.getInstance(requireContext()).addToRequestQueue(cartWishListRequest)
    }

    /**
     * Resets the shared tab index to 0 when the fragment leaves its activity.
     */
    override fun onDetach() {
        super.onDetach()
        CommonUtilities.lastClickedTabPos = 0
    }

    /**
     * Keeps CommonUtilities.preLoadProductListFrag only when the view goes away because a product
     * was opened; any other exit clears it, so the next creation loads fresh.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // onProductClicked is set only in the product-open branch and back to false in
        // callFromBack, so a restored screen clears the cache on its next exit unless another
        // product is opened.
        if(!onProductClicked)
            CommonUtilities.preLoadProductListFrag = ArrayList()
    }
}
