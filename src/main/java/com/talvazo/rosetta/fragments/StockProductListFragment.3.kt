package com.talvazo.rosetta.fragments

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
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvazo.rosetta.R
import com.talvazo.rosetta.common.CommonAPI
import com.talvazo.rosetta.common.CommonConstants
import com.talvazo.rosetta.custom.GridSpacingItemDecoration
import com.talvazo.rosetta.customrangebar.RangeSeekBar
import com.talvazo.rosetta.interfaces.AdapterItemTypeCallback
import com.talvazo.rosetta.pojo.SubProductClass
import java.text.DecimalFormat
import java.util.ArrayList

class StockProductListFragment : Fragment(), View.OnClickListener, View.OnFocusChangeListener,
    TextView.OnEditorActionListener, AdapterItemTypeCallback,
    RangeSeekBar.OnRangeSeekBarChangeListener<Int> {

    private lateinit var pref: SharedPreferences

    var arraySubProductList: ArrayList<SubProductClass> = ArrayList()

    private lateinit var llProductList: LinearLayout
    lateinit var recyclerViewProductList: RecyclerView
    private lateinit var txtProductName: AppCompatTextView
    private lateinit var llBtnFilter: LinearLayout
    private lateinit var llBtnReset: LinearLayout
    private lateinit var imgStockPrint: AppCompatImageView
    private lateinit var imgSalesPersonFgStockProductList: AppCompatImageView
    private var userId: Int = 0
    private var intCategoryList: ArrayList<Int> = ArrayList()
    lateinit var progressBar: ProgressBar
    private var onProductClicked: Boolean = false
    private var BusinessType = ""
    private var Parent_Id: Int = 0
    private var isFirstTimeInFilterFgStockProductList: Boolean = false

    //============================Filter===========================================================
    private lateinit var llFilter: LinearLayout
    lateinit var imgResetFilter: AppCompatImageView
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
    lateinit var edtMinGoldFilter: AppCompatEditText
    lateinit var edtMaxGoldFilter: AppCompatEditText
    lateinit var rangeBarDiaFilter: RangeSeekBar<Int>
    lateinit var edtMinDiaFilter: AppCompatEditText
    lateinit var edtMaxDiaFilter: AppCompatEditText
    lateinit var llSubOurProductFilter: LinearLayout
    lateinit var llSubItemInStockFilter: LinearLayout


    private lateinit var txtCategoryFilter: AppCompatTextView
    private lateinit var txtCollectionFilter: AppCompatTextView
    private lateinit var txtDiamondQlyFilter: AppCompatTextView
    private lateinit var txtDiamondSizeFilter: AppCompatTextView
    private lateinit var txtPriceFilter: AppCompatTextView
    private lateinit var txtGoldFilter: AppCompatTextView
    private lateinit var txtDiaFilter: AppCompatTextView
    private lateinit var txtOurProductFilter: AppCompatTextView
    private lateinit var txtItemInStockFilter: AppCompatTextView

    lateinit var cardViewApplyFilterFgStockProductList: CardView

    lateinit var llBtnApplyFilter: LinearLayout

    private var BranchNo: String = ""
    // for display price for user wise decimal point
    lateinit var decimalFormat: DecimalFormat
    lateinit var decimalFormatGold: DecimalFormat
    lateinit var decimalFormatDia: DecimalFormat

    /**
     * Sets up formats, flags, preferences, views and listeners. Any exception is caught below and
     * printed, so a failure part way leaves every later lateinit view unassigned. Touching one of
     * those afterwards throws UninitializedPropertyAccessException.
     */
    private fun initViews(view: View) {
        try {
            // for display price for user wise decimal point
            decimalFormat = DecimalFormat("0")
            // Only "1", "2" and "3" assign decimalFormatGold. Any other value leaves it
            // unassigned, and reading it then throws. For example, "2" gives
            // DecimalFormat("0.00"), so 1.2 prints as "1.20".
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
            // Same rule as for gold: only "1" to "3" assign decimalFormatDia. With "3", 0.5 prints
            // as "0.500".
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
            // These flags are reset each time the views are built, so state from an earlier view
            // does not carry over. The shared CommonConstants flag is cleared too.
            onProductClicked = false
            isFirstTimeInFilterFgStockProductList = true
            CommonConstants.filterShowingFgMyStockList = false
            // These are new list instances. Anything still holding the old lists keeps the old
            // contents.
            intCategoryList = ArrayList()
            arraySubProductList = ArrayList()
            pref = PreferenceManager.getDefaultSharedPreferences(context)
            // A missing key yields 0 here. For Parent_Id, 0 is what hides the print icon and the
            // salesperson icon for business type "4".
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
            // Two columns, scrolling vertically, not reversed.
            recyclerViewProductList.layoutManager =
                GridLayoutManager(context, 2, RecyclerView.VERTICAL, false)
            // addItemDecoration appends to any decorations already on this RecyclerView. Running
            // this again on the same view would add a second spacing.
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


            // The print icon is hidden for type "2", and for type "4" when Parent_Id is 0. It is
            // shown in every other case, including an unrecognised or empty type. For example,
            // type "4" with Parent_Id 7 shows it.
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

            // The salesperson icon is shown only for type "1", or for type "4" with a non-zero
            // Parent_Id. So for type "4", both icons are shown or hidden together. For type "1",
            // print is also shown. For type "2", both are hidden.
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
            // This fragment is the single click listener for all these views, so its onClick must
            // tell them apart by the view passed in.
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

            // Each min/max field reports both focus changes and editor actions to this fragment. A
            // value can therefore arrive either when the field loses focus or when the keyboard
            // action is pressed.
            edtMinGoldFilter.onFocusChangeListener = this
            edtMaxGoldFilter.onFocusChangeListener = this
            edtMinGoldFilter.setOnEditorActionListener(this)
            edtMaxGoldFilter.setOnEditorActionListener(this)
            // The range bar reports its changes to this fragment as Int values, matching
            // RangeSeekBar<Int>.
            rangeBarGoldFilter.setOnRangeSeekBarChangeListener(this)

            edtMinDiaFilter.onFocusChangeListener = this
            edtMaxDiaFilter.onFocusChangeListener = this
            edtMinDiaFilter.setOnEditorActionListener(this)
            edtMaxDiaFilter.setOnEditorActionListener(this)
            rangeBarDiaFilter.setOnRangeSeekBarChangeListener(this)

            txtOurProductFilter.setOnClickListener(this)
            txtItemInStockFilter.setOnClickListener(this)

            llBtnApplyFilter.setOnClickListener(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
