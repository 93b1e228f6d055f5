package com.talvazo.rosetta.fragments

import android.content.SharedPreferences
import android.view.View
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
import com.talvazo.rosetta.R
import com.talvazo.rosetta.common.CommonAPI
import com.talvazo.rosetta.common.CommonConstants
import com.talvazo.rosetta.custom.GridSpacingItemDecoration
import com.talvazo.rosetta.customrangebar.RangeSeekBar
import com.talvazo.rosetta.interfaces.AdapterItemCallback
import com.talvazo.rosetta.interfaces.AdapterItemTypeCallback
import com.talvazo.rosetta.pojo.CategoryClass
import com.talvazo.rosetta.pojo.SubProductClass
import java.text.DecimalFormat

/**
 * This one fragment instance handles clicks, focus changes, editor actions, range-bar changes and
 * adapter item callbacks for all of its views.
 */
class RetailerProductListFragment : Fragment(), View.OnClickListener,
    View.OnFocusChangeListener, TextView.OnEditorActionListener, RangeSeekBar.OnRangeSeekBarChangeListener<Int>,
    AdapterItemCallback, AdapterItemTypeCallback {

    private var userId: Int = 0
    private var onFirstTime: Int = 0
    private var customerCategoryId = ""
    private var businessType = ""
    private lateinit var pref: SharedPreferences

    // these variables for filter
    lateinit var llBtnApplyFilter: LinearLayout
    lateinit var llMainCategoryFilter: LinearLayout
    lateinit var llMainCollectionFilter: LinearLayout
    lateinit var llMainDiamondQlyFilter: LinearLayout
    lateinit var llMainDiamondSizeFilter: LinearLayout
    lateinit var llMainGoldFilter: LinearLayout
    lateinit var llMainDiaFilter: LinearLayout

    lateinit var llMainOurProductFilter: LinearLayout
    lateinit var llMainItemInStockFilter: LinearLayout

    lateinit var llSubCategoryFilter: LinearLayout
    lateinit var llSubCollectionFilter: LinearLayout
    lateinit var llSubDiamondQlyFilter: LinearLayout
    lateinit var llSubDiamondSizeFilter: LinearLayout
    lateinit var llSubPriceFilter: LinearLayout
    lateinit var llSubGoldFilter: LinearLayout
    lateinit var llSubDiaFilter: LinearLayout
    lateinit var rangeBarGoldFilter: RangeSeekBar<Int>
    lateinit var rangeBarDiaFilter: RangeSeekBar<Int>
    lateinit var edtMinGoldFilter: AppCompatEditText
    lateinit var edtMaxGoldFilter: AppCompatEditText
    lateinit var edtMinDiaFilter: AppCompatEditText
    lateinit var edtMaxDiaFilter: AppCompatEditText
    lateinit var llSubOurProductFilter: LinearLayout
    lateinit var llSubItemInStockFilter: LinearLayout

    lateinit var imgResetFilter: AppCompatImageView

    private lateinit var txtCategoryFilter: AppCompatTextView
    private lateinit var txtCollectionFilter: AppCompatTextView
    private lateinit var txtDiamondQlyFilter: AppCompatTextView
    private lateinit var txtDiamondSizeFilter: AppCompatTextView
    private lateinit var txtPriceFilter: AppCompatTextView
    private lateinit var txtGoldFilter: AppCompatTextView
    private lateinit var txtDiaFilter: AppCompatTextView
    private lateinit var txtOurProductFilter: AppCompatTextView
    private lateinit var txtItemInStockFilter: AppCompatTextView

    private var isFirstTimeInFilterFgProductList: Boolean = false

    private var intDiamondQlyList = ArrayList<Int>()
    private var strDiamondSizeList = ArrayList<String>()
    private var intCategoryList = ArrayList<Int>()
    private var intCollectionList = ArrayList<String>()
    private var categoryClassOurProductList = ArrayList<CategoryClass>()
    private var strItemInStockList = ArrayList<String>()
    private lateinit var llFilter: LinearLayout
    private lateinit var llBtnFilter: LinearLayout
    private lateinit var llBtnSorting: LinearLayout
    private lateinit var llBtnReset: LinearLayout
    private lateinit var txtProductName: AppCompatTextView
    private lateinit var llProductList: LinearLayout
    private lateinit var rvTabList: RecyclerView
    private lateinit var tabArrayList: ArrayList<String>
    private lateinit var rvProductList: RecyclerView
    private lateinit var txtNoData: AppCompatTextView

    lateinit var arraySubProductList: ArrayList<SubProductClass>
    lateinit var decimalFormatGold: DecimalFormat
    lateinit var decimalFormatDia: DecimalFormat
    lateinit var decimalFormat: DecimalFormat


    /**
     * Every step runs inside one try block, so the first exception skips all setup after it and is
     * only printed. Any lateinit property not yet assigned then throws
     * UninitializedPropertyAccessException when it is first read.
     */
    private fun initViews(view: View) {
        try {
            // round figure
            decimalFormat = DecimalFormat("0")
            // Only "1", "2" and "3" assign decimalFormatGold, and "2" and "3" both give three
            // decimals. With "1", 12.3456 is shown as "12.35". Any other value leaves the property
            // unassigned.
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

            // Same mapping for diamond weight. An unmatched value leaves decimalFormatDia
            // unassigned, so reading it throws.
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

            isFirstTimeInFilterFgProductList = true
            // The shared flag is cleared on every view setup, so a filter panel left open by an
            // earlier instance does not carry over.
            CommonConstants.filterShowingFgRetailerList = false

            // The selection lists are recreated here, so filter choices made before the view was
            // rebuilt are dropped. arraySubProductList must exist before any adapter reads it.
            intCategoryList = ArrayList()
            intCollectionList = ArrayList()
            intDiamondQlyList = ArrayList()
            strDiamondSizeList = ArrayList()
            categoryClassOurProductList = ArrayList()
            strItemInStockList = ArrayList()
            arraySubProductList = ArrayList()

            // getDefaultSharedPreferences needs a non-null context, so this must run while the
            // fragment is attached.
            pref = PreferenceManager.getDefaultSharedPreferences(context)
            userId = pref.getInt("UserId", 0)
            // With a "" default, a missing key gives an empty string. The !! only throws if
            // getString itself returns null.
            customerCategoryId = pref.getString("CustomerCategoryId", "")!!
            onFirstTime = pref.getInt("KeyonFirstTime", 0)
            // The key must match, character for character, the one used when the value was
            // written. Otherwise the "" default is returned.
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

            // The type of each findViewById call is taken from the property it fills. If the
            // layout declares this id on a view that is not a LinearLayout, the cast throws and
            // the catch below skips the listener setup.
            llBtnApplyFilter = view.findViewById(R.id.tvApplyFilterFgProductList)

            rvTabList = view.findViewById(R.id.rvTabFgRetailerProductList)
            rvTabList.layoutManager = LinearLayoutManager(
                context,
                LinearLayoutManager.HORIZONTAL,
                false
            )

            // Tab positions 0, 1 and 2 follow this insertion order. Reordering the adds changes
            // which label each position carries.
            tabArrayList = ArrayList()
            tabArrayList.add("Rosetta Stock")
            tabArrayList.add("Make To Order")
            tabArrayList.add("My Stock")

            // for Product list
            txtNoData = view.findViewById(R.id.tvNoDataFgRetailerProductList)

            rvProductList = view.findViewById(R.id.rvProductListFgRetailerProductList)
            // The product list is a fixed two-column vertical grid.
            rvProductList.layoutManager =
                GridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false)
            // addItemDecoration appends rather than replaces. Running this twice on the same
            // RecyclerView would stack the spacing.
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
            // The min and max boxes for gold and diamond all share this one focus and
            // editor-action handler. The handler must tell them apart by view, and adding a box
            // means handling it there.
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
            // The error is only logged. The fragment stays on screen with whatever was set up
            // before the failure.
            e.printStackTrace()
        }

    }


}
