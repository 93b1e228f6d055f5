package com.talvazo.rosetta.fragments

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import com.talvazo.rosetta.R
import com.talvazo.rosetta.activities.MainActivity
import com.talvazo.rosetta.customrangebar.RangeSeekBar
import com.talvazo.rosetta.interfaces.AdapterItemTypeCallback

class StockProductListFragment : Fragment(), View.OnClickListener, View.OnFocusChangeListener, TextView.OnEditorActionListener, AdapterItemTypeCallback, RangeSeekBar.OnRangeSeekBarChangeListener<Int> {

    /**
     * While BusinessType is still "", the sales-person button takes the else branch and opens the
     * invoice screen with 2.
     */
    private var BusinessType: String = ""
    private var Parent_Id = 0

    /**
     * These panels must be assigned before any header tap. Reading one unassigned throws, and
     * onClick's catch then turns that tap into a no-op.
     */
    lateinit var llSubCategoryFilter: LinearLayout
    lateinit var llSubCollectionFilter: LinearLayout
    lateinit var llSubDiaFilter: LinearLayout
    lateinit var llSubDiamondQlyFilter: LinearLayout
    lateinit var llSubDiamondSizeFilter: LinearLayout
    lateinit var llSubGoldFilter: LinearLayout
    lateinit var llSubItemInStockFilter: LinearLayout
    lateinit var llSubOurProductFilter: LinearLayout
    lateinit var llSubPriceFilter: LinearLayout

    private lateinit var txtCategoryFilter: AppCompatTextView
    private lateinit var txtCollectionFilter: AppCompatTextView
    private lateinit var txtDiaFilter: AppCompatTextView
    private lateinit var txtDiamondQlyFilter: AppCompatTextView
    private lateinit var txtDiamondSizeFilter: AppCompatTextView
    private lateinit var txtGoldFilter: AppCompatTextView
    private lateinit var txtItemInStockFilter: AppCompatTextView
    private lateinit var txtOurProductFilter: AppCompatTextView
    private lateinit var txtPriceFilter: AppCompatTextView

    /**
     * Dispatches on the clicked view's id. Ids not listed here fall through without effect.
     */
    override fun onClick(view: View) {
        try {
            val id = view.id
            when (id) {
                // The print and sales-person buttons both open the invoice screen and differ only
                // in the argument, 1 here and 2 below.
                R.id.imgStockPrintFgStockProductList -> {
                    (activity as MainActivity).openSaleInvoiceFragment(1)
                }
                R.id.imgSalesPersonFgStockProductList -> {
                    // For BusinessType "4" the memo-return screen opens only when Parent_Id is
                    // non-zero; with Parent_Id 0 the tap does nothing, and the invoice screen is
                    // never opened for that type.
                    if (BusinessType == "4") {
                        if (Parent_Id != 0) {
                            (activity as MainActivity).openMemoReturnFragmentFragment()
                        }
                    } else {
                        (activity as MainActivity).openSaleInvoiceFragment(2)
                    }
                }
                R.id.llBtnFilterFgStockProductList -> {
                    // Resetting and rebinding first means the filter page always opens showing the
                    // default selections, not what was left from the last visit.
                    resetFilterAndRebindFilter()
                    openFilterPage()
                }
                R.id.llBtnResetFgStockProductList -> {
                    resetBothProductListAndFilter()
                }
                R.id.imgResetFilterFgStockProductList -> {
                    // The JSON is built only after the reset, so the service call sends the
                    // cleared filter state rather than the user's earlier selections.
                    resetFilterAndRebindFilter()
                    val dataJson: String = createFilterJson()
                    callFilterService(dataJson)
                }
                // Each filter header toggles its sub-panel. Any state other than VISIBLE counts as
                // collapsed, so the next tap expands it. The right-hand compound drawable shows an
                // up arrow while expanded and a down arrow while collapsed; the zeros clear the
                // left, top and bottom drawables.
                R.id.txtCategoryFilterFgStockProductList -> {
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
                // Apply only builds the bundle; unlike the reset button, no filter service call is
                // made in this branch.
                R.id.tvApplyFilterFgStockProductList -> {
                    createFilterBundleData()
                }
            }
        } catch (e: Exception) {
            // Any failure in a handler is only logged and the tap is dropped. This covers a host
            // activity that is not MainActivity and a lateinit view that was never assigned.
            e.printStackTrace()
        }
    }

}
