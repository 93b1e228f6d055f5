package com.talvazo.rosetta.fragments

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import com.talvazo.rosetta.R
import com.talvazo.rosetta.common.CommonConstants
import com.talvazo.rosetta.customrangebar.RangeSeekBar
import com.talvazo.rosetta.interfaces.AdapterItemCallback
import com.talvazo.rosetta.interfaces.AdapterItemTypeCallback
import com.talvazo.rosetta.pojo.CategoryClass
import java.util.ArrayList

/**
 * Product list screen with a collapsible filter panel. onClick drives the panel; resetting the
 * filter state puts every field back to the values set in resetFilterAndRebindFilter.
 */
class RetailerProductListFragment : Fragment(), View.OnClickListener, View.OnFocusChangeListener,
    TextView.OnEditorActionListener, RangeSeekBar.OnRangeSeekBarChangeListener<Int>, AdapterItemCallback, AdapterItemTypeCallback {

    /**
     * Passed to createFilterJson when the filter is reset from inside the panel, so the reloaded
     * list matches the current tab.
     */
    private var tabPos = 0

    private var collectionNo = ""
    private var categoryNo = ""
    private var itemInStockId = ""

    private var intCategoryList = ArrayList<Int>()
    private var intCollectionList = ArrayList<String>()
    private var intDiamondQlyList = ArrayList<Int>()
    private var strDiamondSizeList = ArrayList<String>()
    private var strItemInStockList = ArrayList<String>()
    private var categoryClassOurProductList = ArrayList<CategoryClass>()

    private lateinit var txtCategoryFilter: AppCompatTextView
    private lateinit var txtCollectionFilter: AppCompatTextView
    private lateinit var txtDiamondQlyFilter: AppCompatTextView
    private lateinit var txtDiamondSizeFilter: AppCompatTextView
    private lateinit var txtPriceFilter: AppCompatTextView
    private lateinit var txtGoldFilter: AppCompatTextView
    private lateinit var txtDiaFilter: AppCompatTextView
    private lateinit var txtOurProductFilter: AppCompatTextView
    private lateinit var txtItemInStockFilter: AppCompatTextView

    lateinit var llSubCategoryFilter: LinearLayout
    lateinit var llSubCollectionFilter: LinearLayout
    lateinit var llSubDiamondQlyFilter: LinearLayout
    lateinit var llSubDiamondSizeFilter: LinearLayout
    lateinit var llSubPriceFilter: LinearLayout
    lateinit var llSubGoldFilter: LinearLayout
    lateinit var llSubDiaFilter: LinearLayout
    lateinit var llSubItemInStockFilter: LinearLayout
    lateinit var llSubOurProductFilter: LinearLayout

    /**
     * Base collection and category that a reset falls back to. collectionNo and categoryNo are
     * copied from these, not cleared.
     */
    private var filterCollectionNo = ""
    private var filterCategoryNo = ""

    private var isFirstTimeInFilterFgProductList = false

    /**
     * Range bounds are kept as strings. "-1" is the value every reset restores, for weight, gold
     * and dia alike.
     */
    private var diaWtFrom = "-1"
    private var diaWtTo = "-1"

    private var fromGoldFilter = "-1"
    private var toGoldFilter = "-1"

    private var fromDiaFilter = "-1"
    private var toDiaFilter = "-1"

    override fun onClick(view: View) {
        // Any exception from a handler is printed and swallowed, so a failing click leaves the
        // screen as it was instead of crashing.
        try {
            when (view.id) {
                R.id.llBtnFilterFgProductList -> {
                    // Clearing first means the panel always opens with no prior selections and
                    // empty option sections.
                    resetFilterAndRebindFilter()
                    openFilterPage()
                }
                R.id.llBtnSortingFgProductList -> {
                    openSortByOptionsMenu()
                }
                R.id.llBtnResetFgProductList -> {
                    resetBothProductListAndFilter()
                }
                R.id.imgResetFilterFgProductList -> {
                    // Must run before createFilterJson, which then builds the request from the
                    // just-reset fields and the base collection and category.
                    resetFilterAndRebindFilter()
                    callFilterService(createFilterJson(tabPos))
                }

                // Each header toggles its section. The arrow shows down when collapsed and up when
                // expanded. The same pattern repeats for every section below.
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

                // Applying builds the bundle from whatever selections are current; nothing is
                // reset here.
                R.id.tvApplyFilterFgProductList -> {
                    createFilterBundleData()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun resetBothProductListAndFilter() {
        // The flag and the panel-hidden state are set before the reset and reload so both see the
        // list as freshly reset.
        isFirstTimeInFilterFgProductList = true
        CommonConstants.setFilterShowingFgRetailerList(false)
        resetFilterAndRebindFilter()
        // Reloads with sort value 1 instead of keeping the current sort choice.
        loadProductListFromSelectedSortByValue(1)
    }

    /**
     * Clears selections and emptied option sections but keeps the base collection and category, so
     * the list stays scoped to them after a reset.
     */
    private fun resetFilterAndRebindFilter() {
        diaWtFrom = "-1"
        diaWtTo = "-1"

        fromGoldFilter = "-1"
        toGoldFilter = "-1"

        fromDiaFilter = "-1"
        toDiaFilter = "-1"

        // Restored from the base values rather than set to "", so a reset never widens past the
        // starting collection or category.
        collectionNo = filterCollectionNo
        categoryNo = filterCategoryNo

        // Empty string is the reset state for the stock selection.
        itemInStockId = ""

        // New instances replace the old lists instead of clearing them. Any other holder of an old
        // list keeps its old contents and no longer sees changes made here.
        intCategoryList = ArrayList()
        intCollectionList = ArrayList()
        intDiamondQlyList = ArrayList()
        strDiamondSizeList = ArrayList()
        categoryClassOurProductList = ArrayList()
        strItemInStockList = ArrayList()

        // Only the sections backed by the lists above are emptied. The price, gold and dia
        // sections keep their views; their state lives in the range fields reset above.
        llSubCategoryFilter.removeAllViews()
        llSubCollectionFilter.removeAllViews()
        llSubDiamondQlyFilter.removeAllViews()
        llSubDiamondSizeFilter.removeAllViews()
        llSubOurProductFilter.removeAllViews()
        llSubItemInStockFilter.removeAllViews()
    }

    private fun openFilterPage() {
        // Marks the panel as showing before the swap, so the shared flag is already true while the
        // list is hidden.
        CommonConstants.setFilterShowingFgRetailerList(true)
        hideProductListShowFilter()
    }


}
