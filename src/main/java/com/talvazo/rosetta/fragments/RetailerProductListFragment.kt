package com.talvazo.rosetta.fragments

import android.app.Dialog
import android.content.SharedPreferences
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvazo.rosetta.adapters.AdapterProductList
import com.talvazo.rosetta.adapters.AdapterTabProductList
import com.talvazo.rosetta.customrangebar.RangeSeekBar
import com.talvazo.rosetta.interfaces.AdapterItemCallback
import com.talvazo.rosetta.interfaces.AdapterItemTypeCallback
import com.talvazo.rosetta.pojo.CategoryClass
import com.talvazo.rosetta.pojo.ProductListClass
import com.talvazo.rosetta.pojo.SubProductClass
import java.text.DecimalFormat

class RetailerProductListFragment() : Fragment(), View.OnClickListener,
    View.OnFocusChangeListener,
    TextView.OnEditorActionListener,
    RangeSeekBar.OnRangeSeekBarChangeListener<Int?>,
    AdapterItemCallback,
    AdapterItemTypeCallback {
    lateinit var productList: ArrayList<ProductListClass.Data>
    lateinit var productListTemp: ArrayList<ProductListClass.Data>
    lateinit var dialog: Dialog
    private lateinit var txtNoData: AppCompatTextView
    lateinit var imgResetFilter: AppCompatImageView

    // Adapter
    private var adapterTabList: AdapterTabProductList? = null
    var adapterProductList: AdapterProductList? = null
    private var tabPos: Int = 0

    // Shared Preference
    private var pref: SharedPreferences? = null

    // ProductList
    private lateinit var rvTabList: RecyclerView
    private lateinit var rvProductList: RecyclerView

    /**
     * This starts as true so that the first growth of the item count, from the initial page,
     * switches it off.
     */
    private var loading: Boolean = true //boolean responsible for the current loading state of the list
    private var previousTotal: Int = 0 //holds previous total value used in scroll listener

    private var isMore: Boolean = true //whether more pages may still be loaded
    private var pageNo = 1
    /**
     * This is also the scroll distance, counted in items, at which the next page is fetched early.
     */
    private var pageSize = 18
    private var itemTotalCount = 0
    private var lastFirstVisiblePosition: Int = 0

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
    private var txtOurProductFilter: AppCompatTextView? = null
    private var txtItemInStockFilter: AppCompatTextView? = null
    private var txtCategoryFilter: AppCompatTextView? = null
    private var txtCollectionFilter: AppCompatTextView? = null
    private var txtGoldFilter: AppCompatTextView? = null
    private var txtDiaFilter: AppCompatTextView? = null
    private var txtDiamondSizeFilter: AppCompatTextView? = null
    private var txtDiamondQlyFilter: AppCompatTextView? = null
    private var txtPriceFilter: AppCompatTextView? = null

    private var txtProductName: AppCompatTextView? = null
    private var llFilter: LinearLayout? = null
    private var llProductList: LinearLayout? = null
    private var llBtnSorting: LinearLayout? = null
    private var llBtnFilter: LinearLayout? = null
    private var llBtnReset: LinearLayout? = null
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

    private var maxGoldRangeBar: Double = 0.0
    private var minGoldRangeBar: Double = 0.0
    private var maxDiaRangeBar: Double = 0.0
    private var minDiaRangeBar: Double = 0.0
    private var maxPriceRangeBar: Double = 0.0
    private var minPriceRangeBar: Double = 0.0

    private var onProductClicked: Boolean = false
    private var onFirstTime: Int = 0


    private var userId = 0
    private var intCategoryList = ArrayList<Int>()
    private var intCollectionList = ArrayList<String>()
    private var intDiamondQlyList = ArrayList<Int>()
    private var strDiamondSizeList = ArrayList<String>()
    private var strItemInStockList = ArrayList<String>()
    private var categoryClassOurProductList = ArrayList<CategoryClass>()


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
    private var diaWtFrom = "-1"
    private var diaWtTo = "-1"
    private var sortBy = 13
    private var IsBestSeller = "false"
    private var strMainFilterCatId = ""


    private var fromGoldFilter: String = "-1"
    private var toGoldFilter: String = "-1"
    private var fromDiaFilter: String = "-1"
    private var toDiaFilter: String = "-1"
    internal var fromPriceFilter = -1
    internal var toPriceFilter = -1

    internal var DetailCode: String = ""

    private var MaintainanceStatus: String = ""


    // Loads the next page of the current tab when the list is scrolled near its end
    private var listScroll: RecyclerView.OnScrollListener =
        object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Only downward scrolls can trigger a page load; upward or horizontal scrolls (dy
                // <= 0) are ignored.
                if (dy > 0) {
                    // The list must use a LinearLayoutManager, or this cast throws.
                    val manager =
                        recyclerView.layoutManager as LinearLayoutManager
                    val visibleItemCount = manager.childCount
                    val totalItemCount = manager.itemCount
                    val firstVisibleItem = manager.findFirstVisibleItemPosition()
                    // Loading stays true until the adapter holds more items than previousTotal, so
                    // the arrival of a page is what clears it. If the list is emptied or shrinks,
                    // previousTotal must be reset along with it, or loading stays set until the
                    // list grows past the old total.
                    if (this@RetailerProductListFragment.loading) {
                        if (totalItemCount > this@RetailerProductListFragment.previousTotal) {
                            this@RetailerProductListFragment.loading = false
                            this@RetailerProductListFragment.previousTotal = totalItemCount
                        }
                    }
                    // pageSize doubles as the prefetch margin. For example, with 36 items, 6
                    // visible and the first visible at 12, 36 - 6 = 30 <= 12 + 18 = 30, so the
                    // next page is requested.
                    if (!this@RetailerProductListFragment.loading && totalItemCount - visibleItemCount
                        <= firstVisibleItem + pageSize && isMore
                    ) {
                        // isMore is cleared before the request is sent, so further scroll events
                        // do not send duplicate requests. No later page is requested until
                        // something sets isMore back to true.
                        this@RetailerProductListFragment.isMore = false
                        // pageNo starts at 1 and is raised before the request JSON is built for
                        // the chosen tab.
                        this@RetailerProductListFragment.pageNo++

                        when (tabPos) {
                            0 -> this@RetailerProductListFragment.callRosettaStockListService(
                                createRosettaListJson(tabPos)
                            )

                            1 -> this@RetailerProductListFragment.callMakeToOrderListService(
                                createRosettaListJson(tabPos)
                            )

                            // Tab 2 builds its request with createMyStockListJson, which takes no
                            // tab position, unlike the other two tabs.
                            2 -> callMyStockListService(createMyStockListJson())
                        }
                    }
                }
            }
        }


}
