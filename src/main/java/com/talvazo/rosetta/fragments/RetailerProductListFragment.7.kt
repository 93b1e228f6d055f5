package com.talvazo.rosetta.fragments

import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.Fragment
import com.talvazo.rosetta.R
import com.talvazo.rosetta.custom.CustomToast
import com.talvazo.rosetta.customrangebar.RangeSeekBar
import com.talvazo.rosetta.interfaces.AdapterItemCallback
import com.talvazo.rosetta.interfaces.AdapterItemTypeCallback
import java.text.DecimalFormat

/**
 * Fragment that keeps the gold and dia range bars and their min/max text fields in step, in both
 * directions.
 */
class RetailerProductListFragment : Fragment(), View.OnClickListener, View.OnFocusChangeListener, TextView.OnEditorActionListener, RangeSeekBar.OnRangeSeekBarChangeListener<Int>, AdapterItemCallback, AdapterItemTypeCallback {

    /**
     * Overall bounds for the range checks below; they stay 0.0 until assigned, so until then only
     * an entry of 0 passes.
     */
    var minGoldRangeBar: Double = 0.0
    var minDiaRangeBar: Double = 0.0

    var maxGoldRangeBar: Double = 0.0
    var maxDiaRangeBar: Double = 0.0

    /**
     * Must be initialised before the first range bar callback, or the lateinit access throws.
     */
    lateinit var decimalFormatGold: DecimalFormat
    lateinit var decimalFormatDia: DecimalFormat

    /*RANGE BAR FILTER VIEWS*/
    lateinit var rangeBarGoldFilter: RangeSeekBar<Int>

    lateinit var edtMinGoldFilter: AppCompatEditText
    lateinit var edtMaxGoldFilter: AppCompatEditText

    lateinit var rangeBarDiaFilter: RangeSeekBar<Int>
    lateinit var edtMinDiaFilter: AppCompatEditText
    lateinit var edtMaxDiaFilter: AppCompatEditText

    /**
     * Every path returns false, so the IME's default handling of the action still runs after the
     * range bar is updated.
     */
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        when (v?.id) {
            R.id.etMinGoldFilterFgProductList -> {
                try {
                    // An empty field resets the thumb to its bound whatever the action was, but a
                    // filled field is applied only on Done or Previous.
                    if (edtMinGoldFilter.text.toString().isNotEmpty()) {
                        if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_PREVIOUS) {
                            val reading = edtMinGoldFilter.text.toString().toDouble()
                            // Bounds are inclusive. With bounds 10.0 to 50.0, entering 60 resets
                            // the min thumb to 10.0 and shows "Enter Gold between 10.0 and 50.0".
                            if (reading < minGoldRangeBar || reading > maxGoldRangeBar) {
                                rangeBarGoldFilter.selectedMinValue =minGoldRangeBar
                                CustomToast.toast(requireContext(),"Enter Gold between $minGoldRangeBar and $maxGoldRangeBar")
                                return false
                            }
                            rangeBarGoldFilter.selectedMinValue =reading
                            return false
                        }
                    }
                    else{
                        rangeBarGoldFilter.selectedMinValue =minGoldRangeBar
                        CustomToast.toast(requireContext(),"Enter Gold between $minGoldRangeBar and $maxGoldRangeBar")
                        return false
                    }
                }
                catch (e:Exception){
                    e.printStackTrace()
                }
            }

            // The max field follows the same rules, but an invalid entry resets the max thumb to
            // the upper bound.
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
            // The dia fields repeat the gold rules against the dia bounds.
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

        return false
    }

    /**
     * Writes the thumb values back into the fields through each bar's own DecimalFormat, so the
     * fields show the bar's formatting rather than the raw typed text.
     */
    override fun onRangeSeekBarValuesChanged(
        bar: RangeSeekBar<*>,
        minValue: Double,
        maxValue: Double
    ) {

        // The bar id selects the field pair; a bar with any other id changes no field.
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
}
