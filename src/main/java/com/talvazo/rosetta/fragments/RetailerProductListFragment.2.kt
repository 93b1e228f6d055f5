package com.talvazo.rosetta.fragments

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.talvazo.rosetta.R
import com.talvazo.rosetta.adapters.AdapterProductList
import com.talvazo.rosetta.adapters.AdapterTabProductList
import com.talvazo.rosetta.common.CommonUtilities
import com.talvazo.rosetta.customrangebar.RangeSeekBar
import com.talvazo.rosetta.interfaces.AdapterItemCallback
import com.talvazo.rosetta.interfaces.AdapterItemTypeCallback
import com.talvazo.rosetta.pojo.CategoryClass
import com.talvazo.rosetta.pojo.ProductListClass
import com.talvazo.rosetta.pojo.SubProductClass
import java.text.DecimalFormat

class RetailerProductListFragment : Fragment(), View.OnClickListener,
    View.OnFocusChangeListener, TextView.OnEditorActionListener, RangeSeekBar.OnRangeSeekBarChangeListener<Int>, AdapterItemCallback,
    AdapterItemTypeCallback {
    lateinit var llSubOurProductFilter: LinearLayout
    private lateinit var txtProductName: AppCompatTextView
    private lateinit var rvTabList: RecyclerView
    private lateinit var rvProductList: RecyclerView
    lateinit var llBtnApplyFilter: LinearLayout

    // Product Filter
    lateinit var rangeBarGoldFilter: RangeSeekBar<Int>
    lateinit var rangeBarDiaFilter: RangeSeekBar<Int>
    lateinit var edtMinGoldFilter: AppCompatEditText
    lateinit var edtMaxGoldFilter: AppCompatEditText
    lateinit var edtMinDiaFilter: AppCompatEditText
    lateinit var edtMaxDiaFilter: AppCompatEditText
    lateinit var llSubItemInStockFilter: LinearLayout
    lateinit var decimalFormat: DecimalFormat
    lateinit var decimalFormatGold: DecimalFormat
    lateinit var decimalFormatDia: DecimalFormat
    lateinit var arraySubProductList: ArrayList<SubProductClass>


    // Paging
    private var tabPos = 0
    lateinit var productList: ArrayList<ProductListClass.Data>
    lateinit var productListTemp: ArrayList<ProductListClass.Data>
    private var pageTitle = ""
    private var adapterProductList: AdapterProductList? = null
    var adapterTabList: AdapterTabProductList? = null
    private var pageNo = 1
    private var pageSize = 18
    private var previousTotal = 0
    private var itemTotalCount = 0
    private var loading = true
    private var onProductClicked = false
    private var isMore = true
    var lastFirstVisiblePosition = 0
    private lateinit var tabArrayList: ArrayList<String>

    // Filter
    var intCategoryList = ArrayList<Int>()
    var intCollectionList = ArrayList<String>()
    var intDiamondQlyList = ArrayList<Int>()
    var strDiamondSizeList = ArrayList<String>()
    var strItemInStockList = ArrayList<String>()
    var categoryClassOurProductList = ArrayList<CategoryClass>()
    internal var minGoldRangeBar = 0.0
    internal var maxGoldRangeBar = 0.0
    internal var minDiaRangeBar = 0.0
    internal var maxDiaRangeBar = 0.0
    internal var minPriceRangeBar = 0.0
    internal var maxPriceRangeBar = 0.0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.fragment_retailer_product_list, container, false)
        initViews(view)
        underMaintainance()
        // Glide only allows clearing its disk cache off the main thread, so the clear runs on a
        // separate worker thread.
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
        // Any touch on the root hides the soft keyboard. Returning false leaves the touch
        // unconsumed, so child views still get it.
        if (view !is AppCompatEditText) {
            view.setOnTouchListener { v, event ->
                CommonUtilities.hideSoftKeyboard(requireActivity())
                false
            }
        }

        callFromBack(tabPos)

        return view
    }

    @SuppressLint("SetTextI18n")
    private fun callFromBack(tabPos: Int) {
        try {
            // A non-empty preloaded list means the list is being restored, so no page is fetched.
            // Its items are copied into a new list owned by this fragment.
            if (CommonUtilities.preLoadProductListFrag.size > 0) {
                txtProductName.text = pageTitle
                onProductClicked = false
                productList = ArrayList<ProductListClass.Data>()
                productList.addAll(CommonUtilities.preLoadProductListFrag)
                isMore = true
                itemTotalCount = 30

                //Tab List
                if (tabPos == 0)
                    // The count is appended with no separator, so a count of 5 gives "Studio
                    // Stock5". Only the selected tab's label changes. The list must already hold
                    // three entries, or the index throws.
                    tabArrayList[0] = "Studio Stock" + CommonUtilities.rosettaStockCount
                else if (tabPos == 1)
                    tabArrayList[1] = "Make To Order" + CommonUtilities.makeToOrderCount
                else if (tabPos == 2)
                    tabArrayList[2] = "My Stock" + CommonUtilities.myStockCount
                adapterTabList = AdapterTabProductList(requireContext(), tabArrayList, this)
                rvTabList.adapter = adapterTabList
                rvTabList.scrollToPosition(tabPos)

                // Product Adapter
                adapterProductList = AdapterProductList(requireContext(), 1, productList, this)
                rvProductList.adapter = adapterProductList
                rvProductList.addOnScrollListener(listScroll)
                // This throws if no layout manager is set. The catch below then falls back to a
                // fresh load.
                rvProductList.layoutManager!!.scrollToPosition(CommonUtilities.lastClickedPosProductListFrag)
            } else {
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
     * Paging starts again at page 1 with 18 items per page. Emptying the shared preload list makes
     * the next callFromBack take the fresh-load path.
     */
    private fun assignDefaultValues() {
        try {
            pageNo = 1
            pageSize = 18
            previousTotal = 0
            itemTotalCount = 0
            loading = true
            isMore = true
            productList = ArrayList<ProductListClass.Data>()
            productListTemp = ArrayList<ProductListClass.Data>()
            adapterProductList = null
            adapterTabList = null
            CommonUtilities.preLoadProductListFrag = ArrayList<ProductListClass.Data>()

            // The adapter was nulled just above, so this always runs and the tab adapter is
            // rebuilt.
            if (adapterTabList == null) {
                adapterTabList = AdapterTabProductList(requireContext(), tabArrayList, this)
                rvTabList.adapter = adapterTabList
                rvTabList.scrollToPosition(tabPos)
            }
        } catch (e: Exception) {
            // Failures are only printed. The paging fields assigned before the failure keep their
            // reset values.
            e.printStackTrace()
        }
    }

}
