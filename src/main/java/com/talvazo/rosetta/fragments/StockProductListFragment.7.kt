package com.talvazo.rosetta.fragments

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.talvazo.rosetta.R
import com.talvazo.rosetta.activities.MainActivity
import com.talvazo.rosetta.activities.NoInternetActivity
import com.talvazo.rosetta.activities.ServiceUnderMaintainance
import com.talvazo.rosetta.common.CommonUtilities
import com.talvazo.rosetta.common.NetworkUtil
import com.talvazo.rosetta.custom.CustomToast
import com.talvazo.rosetta.customrangebar.RangeSeekBar
import com.talvazo.rosetta.interfaces.AdapterItemTypeCallback
import com.talvazo.rosetta.pojo.ProductClass
import com.talvazo.rosetta.pojo.ProductSwipeClass
import com.talvazo.rosetta.pojo.SubProductClass
import org.json.JSONObject

class StockProductListFragment : Fragment(), View.OnClickListener, View.OnFocusChangeListener, TextView.OnEditorActionListener, AdapterItemTypeCallback, RangeSeekBar.OnRangeSeekBarChangeListener<Int> {

    private var productList: ArrayList<ProductClass> = ArrayList()
    private var PageIndex: Int = 1
    private var userId: Int = 0
    lateinit var arraySubProductList: ArrayList<SubProductClass>
    private var onProductClicked = false
    private var BusinessType = ""
    private var BranchNo = ""
    private var diaWtFrom = "-1"
    private var diaWtTo = "-1"
    lateinit var MaintainanceStatus: String
    lateinit var recyclerViewProductList: RecyclerView

    // Diamond wt and Gold wt Start
    lateinit var edtMinGoldFilter: AppCompatEditText
    lateinit var edtMaxGoldFilter: AppCompatEditText
    lateinit var edtMinDiaFilter: AppCompatEditText
    lateinit var edtMaxDiaFilter: AppCompatEditText
    lateinit var rangeBarGoldFilter: RangeSeekBar<Int>
    lateinit var rangeBarDiaFilter: RangeSeekBar<Int>
    /**
     * Bounds for checking typed weights. Until they are assigned, both are 0.0, so only 0 passes
     * the check.
     */
    private var minGoldRangeBar = 0.0
    private var maxGoldRangeBar = 0.0
    private var minDiaRangeBar = 0.0
    private var maxDiaRangeBar = 0.0

    /**
     * Returns false in every case, so the event is never consumed and the IME's default handling
     * for the action still runs.
     */
    override fun onEditorAction(textView: TextView, actionId: Int, keyEvent: KeyEvent?): Boolean {
        when (textView.id) {
            R.id.etMinGoldFilterFgProductList -> {
                try {
                    // An empty field resets the thumb to the lower bound and shows the toast on
                    // any editor action. A typed value is applied only on DONE or PREVIOUS.
                    if (edtMinGoldFilter.text.toString().isEmpty().not()) {
                        if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_PREVIOUS) {
                            // Text that is not a number makes parseDouble throw. The catch below
                            // only logs it, so the thumb stays where it was.
                            val givenMinGoldRngfilter = java.lang.Double.parseDouble(edtMinGoldFilter.text.toString())
                            // The typed value is checked only against the bar's bounds, not
                            // against the currently selected max. Example: with bounds 0.0 to 0.0,
                            // typing 2 fails and resets to 0.0.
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
            // Same rules as the min gold field, but an invalid or empty value resets the max thumb
            // to maxGoldRangeBar.
            R.id.etMaxGoldFilterFgProductList -> try {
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
            // Same rules as the gold fields, checked against minDiaRangeBar and maxDiaRangeBar.
            R.id.etMinDiaFilterFgProductList -> try {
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
            R.id.etMaxDiaFilterFgProductList -> try {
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

    override fun onMethodItemTypeCallback(mPos: Int, mType: Int) {
        when {
            // A connectivity status of 0 sends the user to NoInternetActivity. Nothing else in the
            // callback runs then.
            NetworkUtil.getConnectivityStatus(requireContext()) != 0 -> {
                // MaintainanceStatus is lateinit. A callback before it is assigned throws
                // UninitializedPropertyAccessException.
                when (MaintainanceStatus) {
                    "0" -> startActivity(Intent(requireContext(), ServiceUnderMaintainance::class.java))
                    else -> {
                        if (CommonUtilities.checkForLogin(requireContext())) {
                            // Type 0 opens the detail screen, 2 opens the sub-product dialog and 3
                            // toggles selection. Any other type is ignored.
                            when (mType) {
                                0 -> {
                                    val productClass = productList[mPos]
                                    // The tapped position is recorded before navigating away.
                                    CommonUtilities.setLastClickedPosProductListFrag(mPos);

                                    // Swipe navigation - Product List
                                    val productSwipeClass = ProductSwipeClass()
                                    // The current diamond weight range is passed to the detail
                                    // screen as is, including the initial "-1" values.
                                    productSwipeClass.DiaWtFrom = diaWtFrom
                                    productSwipeClass.DiaWtTo = diaWtTo

                                    onProductClicked = true
                                    val bundle = Bundle()
                                    bundle.putString("IsFrom", "IsFromProductList")
                                    bundle.putString("Quantity", "1")
                                    bundle.putString("ProductSizeId", "0")
                                    bundle.putString("ProductSizeName", "")
                                    bundle.putInt("CurrentPosition", mPos)
                                    // PageNo carries the page index that productList was loaded
                                    // from, next to CurrentPosition within it.
                                    bundle.putInt("PageNo", PageIndex)
                                    bundle.putParcelable("ProductSwipeClass", productSwipeClass)
                                    (activity as MainActivity).openStockProductDetailFragment(bundle)
                                }
                                2 -> {
                                    recyclerViewProductList.layoutManager!!.findViewByPosition(mPos)
                                    openDialogSubProductList("addtocart", mPos, requireView(), "Cart")
                                }
                                3 -> {
                                    // This indexes arraySubProductList, not productList, so mPos
                                    // must be a position in the sub-product list.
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
     * Builds the filter body. BusinessType "2" gives {"TranType":1,"UserId":<userId>} and "4"
     * gives TranType 3. Any other value, including "", sends only BranchNo.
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

}
