package com.talvazo.rosetta.fragments

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.Fragment
import com.talvazo.rosetta.R
import com.talvazo.rosetta.custom.CustomToast
import com.talvazo.rosetta.customrangebar.RangeSeekBar
import com.talvazo.rosetta.interfaces.AdapterItemTypeCallback
import java.text.DecimalFormat

// Handles the gold and diamond range sliders and their min/max text fields: it updates the
// text when a slider moves, and it syncs a typed value back to its slider when the field's
// focus changes, warning the user when the value falls outside the allowed range.
class StockProductListFragment : Fragment(), View.OnClickListener, View.OnFocusChangeListener, TextView.OnEditorActionListener,
    AdapterItemTypeCallback, RangeSeekBar.OnRangeSeekBarChangeListener<Int> {
    lateinit var decimalFormatDia: DecimalFormat
    lateinit var decimalFormatGold: DecimalFormat
    lateinit var rangeBarDiaFilter: RangeSeekBar<Int>
    lateinit var edtMinDiaFilter: AppCompatEditText
    lateinit var edtMaxDiaFilter: AppCompatEditText
    lateinit var rangeBarGoldFilter: RangeSeekBar<Int>
    lateinit var edtMinGoldFilter: AppCompatEditText
    lateinit var edtMaxGoldFilter: AppCompatEditText
    /**
     * These hold the allowed slider limits. Typed values are checked against them and reset to
     * them.
     */
    private var minDiaRangeBar: Double = 0.0
    private var maxDiaRangeBar: Double =0.0
    private var minGoldRangeBar: Double = 0.0
    private var maxGoldRangeBar: Double = 0.0

    override fun onRangeSeekBarValuesChanged(
        bar: RangeSeekBar<*>, minValue: Double, maxValue: Double) {
        // The gold and diamond sliders share this listener, so the bar id picks which pair of
        // fields to update. Any other bar is ignored.
        if (bar.id == R.id.rangeBarGoldFilterFgProductList) {
            edtMinGoldFilter.setText(decimalFormatGold.format(minValue))
            edtMaxGoldFilter.setText(decimalFormatGold.format(maxValue))
        }
        else if (bar.id == R.id.rangeBarDiaFilterFgProductList) {
            edtMinDiaFilter.setText(decimalFormatDia.format(minValue))
            edtMaxDiaFilter.setText(decimalFormatDia.format(maxValue))
        }
    }

    /**
     * Runs on both focus gain and focus loss because hasFocus is never checked, so a field is
     * checked and synced back to its slider each time it is entered or left.
     */
    override fun onFocusChange(view: View, hasFocus: Boolean) {
        when (view.id) {
            R.id.etMinGoldFilterFgProductList -> {
                try {
                    if (edtMinGoldFilter.text.toString().isNotEmpty()) {
                        val value: Double = edtMinGoldFilter.text.toString().toDouble()
                        // Both bounds are inclusive. While both are still 0.0, only 0 is accepted.
                        if (value >= minGoldRangeBar && value <= maxGoldRangeBar) {
                            rangeBarGoldFilter.selectedMinValue = (value)
                        } else {
                            // An out-of-range minimum goes back to the lower bound, not the
                            // nearest bound. With bounds 0.0–50.0, typing 80 here sets the minimum
                            // to 0.0.
                            rangeBarGoldFilter.selectedMinValue = (minGoldRangeBar)
                            CustomToast.toast(requireContext(), "Enter Gold between $minGoldRangeBar and $maxGoldRangeBar")
                        }
                    } else {
                        // An emptied field is treated as out of range, so the slider is reset to
                        // its bound and the user is warned.
                        rangeBarGoldFilter.selectedMinValue = (minGoldRangeBar)
                        CustomToast.toast(requireContext(), "Enter Gold between $minGoldRangeBar and $maxGoldRangeBar")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            R.id.etMaxGoldFilterFgProductList -> {
                try {
                    if (edtMaxGoldFilter.text.toString().isNotEmpty()) {
                        val value: Double = edtMaxGoldFilter.text.toString().toDouble()
                        if (value >= minGoldRangeBar && value <= maxGoldRangeBar) {
                            rangeBarGoldFilter.selectedMaxValue = (value)
                        } else {
                            // An out-of-range maximum goes back to the upper bound. With bounds
                            // 0.0–50.0, typing 80 sets it to 50.0, and typing -5 also sets it to
                            // 50.0.
                            rangeBarGoldFilter.selectedMaxValue = (maxGoldRangeBar)
                            CustomToast.toast(requireContext(), "Enter Gold between $minGoldRangeBar and $maxGoldRangeBar")
                        }
                    } else {
                        rangeBarGoldFilter.selectedMaxValue = (maxGoldRangeBar)
                        CustomToast.toast(requireContext(), "Enter Gold between $minGoldRangeBar and $maxGoldRangeBar")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            R.id.etMinDiaFilterFgProductList -> {
                try {
                    if (edtMinDiaFilter.text.toString().isNotEmpty()) {
                        val value: Double = edtMinDiaFilter.text.toString().toDouble()
                        if (value >= minDiaRangeBar && value <= maxDiaRangeBar) {
                            rangeBarDiaFilter.selectedMinValue = (value)
                        } else {
                            rangeBarDiaFilter.selectedMinValue = (minDiaRangeBar)
                            CustomToast.toast(requireContext(), "Enter Dia between $minDiaRangeBar and $maxDiaRangeBar")
                        }
                    } else {
                        rangeBarDiaFilter.selectedMinValue = (minDiaRangeBar)
                        CustomToast.toast(requireContext(), "Enter Dia between $minDiaRangeBar and $maxDiaRangeBar")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            R.id.etMaxDiaFilterFgProductList -> {
                try {
                    if (edtMaxDiaFilter.text.toString().isNotEmpty()) {
                        val value: Double = edtMaxDiaFilter.text.toString().toDouble()
                        if (value >= minDiaRangeBar && value <= maxDiaRangeBar) {
                            rangeBarDiaFilter.selectedMaxValue = (value)
                        } else {
                            rangeBarDiaFilter.selectedMaxValue = (maxDiaRangeBar)
                            CustomToast.toast(requireContext(), "Enter Dia between $minDiaRangeBar and $maxDiaRangeBar")
                        }
                    } else {
                        rangeBarDiaFilter.selectedMaxValue = (maxDiaRangeBar)
                        CustomToast.toast(requireContext(), "Enter Dia between $minDiaRangeBar and $maxDiaRangeBar")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
}
