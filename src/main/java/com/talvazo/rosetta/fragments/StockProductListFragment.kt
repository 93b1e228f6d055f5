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
import com.talvazo.rosetta.adapters.AdapterProductList
import com.talvazo.rosetta.customrangebar.RangeSeekBar
import com.talvazo.rosetta.interfaces.AdapterItemTypeCallback
import com.talvazo.rosetta.pojo.ProductClass
import com.talvazo.rosetta.pojo.SubProductClass
import java.text.DecimalFormat
import java.util.ArrayList

// This file shows the opening part of the fragment: its view fields, their accessors,
// the paging scroll listener, and the product and filter state it keeps.
// Used here, declared in other parts:
//   private fun createProductListJson(): String
//   private fun callProductListService(jsonData: String)
class StockProductListFragment : Fragment(), View.OnClickListener, View.OnFocusChangeListener,
    TextView.OnEditorActionListener, AdapterItemTypeCallback,
    RangeSeekBar.OnRangeSeekBarChangeListener<Int> {
    var productList = ArrayList<ProductClass>()
    var productListTemp = ArrayList<ProductClass>()
    lateinit var recyclerViewProductList: RecyclerView
    var adapterProductList: AdapterProductList? = null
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

    lateinit var dialog: Dialog
    var txtCollectionFilter: AppCompatTextView? = null
    var txtCategoryFilter: AppCompatTextView? = null
    var txtPriceFilter: AppCompatTextView? = null
    var txtGoldFilter: AppCompatTextView? = null
    var txtDiaFilter: AppCompatTextView? = null
    var txtDiamondQlyFilter: AppCompatTextView? = null
    var txtDiamondSizeFilter: AppCompatTextView? = null
    var txtOurProductFilter: AppCompatTextView? = null
    var txtItemInStockFilter: AppCompatTextView? = null

    lateinit var progressBar: ProgressBar
    lateinit var edtMinGoldFilter: AppCompatEditText

    lateinit var edtMaxGoldFilter: AppCompatEditText

    lateinit var edtMinDiaFilter: AppCompatEditText
    lateinit var edtMaxDiaFilter: AppCompatEditText


    lateinit var rangeBarDiaFilter: RangeSeekBar<Int>
    private var imgSalesPersonFgStockProductList: AppCompatImageView? = null

    private var minGoldRangeBar = 0.0
    private var maxGoldRangeBar = 0.0

    private var minDiaRangeBar = 0.0
    private var maxDiaRangeBar = 0.0

    lateinit var rangeBarGoldFilter: RangeSeekBar<Int>

    lateinit var decimalFormat: DecimalFormat
    lateinit var decimalFormatGold: DecimalFormat

    lateinit var decimalFormatDia: DecimalFormat

    private var pref: SharedPreferences? = null

    private var userId = 0
    private var Parent_Id = 0
    private var itemTotalCount = 0

    private var isFirstTimeInFilterFgStockProductList = false
    private var onProductClicked = false
    /**
     * Must be true for the scroll listener to request another page.
     */
    private var isMore = true
    private var intCategoryList:ArrayList<Int> = ArrayList()



    lateinit var MaintainanceStatus: String
    private var BusinessType = ""
    private var BranchNo = ""

    private var MainGroupNumber = ""
    private var filterCategoryNo = ""

    private var imgStockPrint: AppCompatImageView? = null

    /**
     * Item count recorded when the last page arrived; the listener compares it with the adapter
     * count to tell when that page has landed.
     */
    private var previousTotal = 0
    private var loading: Boolean = true
    private var PageIndex = 1
    /**
     * PageSize also sets how far ahead of the end the scroll listener starts the next request.
     */
    private var PageSize = 18
    private var fromPrice = -1
    private var toPrice = -1

    private var DiamondWtFrom = "-1"
    private var DiamondWtTo = "-1"

    private var GoldWtFrom = "-1"
    private var GoldWtTo = "-1"

    private var llFilter: LinearLayout? = null
    private var llProductList: LinearLayout? = null

    private var llBtnFilter: LinearLayout? = null
    private var llBtnReset: LinearLayout? = null
    private lateinit var txtProductName: AppCompatTextView

    private var diaWtFrom = "-1"
    private var diaWtTo = "-1"

    private var pageTitle = "My Stock"

    // Loads the next page once the list is scrolled close to its end
    private var listScroll: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)

            // Only downward scrolling can trigger paging, so scrolling back up never requests
            // more.
            if (dy > 0) {
                // This cast throws ClassCastException if the list is given any other kind of
                // layout manager.
                val manager: LinearLayoutManager = recyclerView.layoutManager as LinearLayoutManager
                val visibleItemCount: Int = manager.childCount
                val totalItemCount: Int = manager.itemCount
                val firstVisibleItem: Int = manager.findFirstVisibleItemPosition()


                // loading is cleared only once the item count grows past previousTotal, i.e. after
                // newly loaded rows reach the adapter.
                if (loading) {
                    if (totalItemCount > previousTotal) {
                        loading = false
                        previousTotal = totalItemCount
                    }
                }

                // Fires when the items left below the visible window number PageSize or fewer. For
                // example, with 36 items loaded, 10 visible and the first visible at position 8,
                // 36 - 10 = 26 and 8 + 18 = 26, so the next page is requested.
                if (!loading && totalItemCount - visibleItemCount <= (firstVisibleItem + PageSize) && isMore) {
                    // End has been reached

                    isMore = false
                    // The page number is advanced before the request JSON is built.
                    PageIndex++

                    callProductListService(createProductListJson())
                }
            }
        }
    }



}
