package com.talvazo.rosetta.fragments

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.Fragment
import com.talvazo.rosetta.R
import com.talvazo.rosetta.custom.CustomToast
import com.talvazo.rosetta.customrangebar.RangeSeekBar
import com.talvazo.rosetta.interfaces.AdapterItemCallback
import com.talvazo.rosetta.interfaces.AdapterItemTypeCallback

/**
 * Keeps the dia and gold filter text fields and their range bars in step: typed values go to the
 * bars on focus change, and bar moves are written back to the fields.
 */
class RetailerProductListFragment : Fragment(), View.OnClickListener, View.OnFocusChangeListener, TextView.OnEditorActionListener, RangeSeekBar.OnRangeSeekBarChangeListener<Int>,
        AdapterItemCallback, AdapterItemTypeCallback {


    lateinit var rangeBarDiaFilter: RangeSeekBar<Int>
    /**
     * Allowed dia range used to check typed values. Both bounds start at 0.0, so until they are
     * assigned only 0 passes the check.
     */
    private var minDiaRangeBar: Double = 0.toDouble()
    private var maxDiaRangeBar: Double = 0.toDouble()
    lateinit var edtMinDiaFilter: AppCompatEditText
    lateinit var edtMaxDiaFilter: AppCompatEditText
    lateinit var rangeBarGoldFilter: RangeSeekBar<Int>
    private var minGoldRangeBar: Double = 0.toDouble()
    private var maxGoldRangeBar: Double = 0.toDouble()
    lateinit var edtMinGoldFilter: AppCompatEditText
    lateinit var edtMaxGoldFilter: AppCompatEditText

    // Applies the typed filter value to its range bar; an empty or out-of-range value resets the bar end and shows the allowed range.
    override fun onFocusChange(v: View, hasFocus: Boolean) {

        // hasFocus is not checked, so the check runs both when a field gains focus and when it
        // loses it.
        when (v.id) {

            R.id.etMinDiaFilterFgProductList -> try {
                if (edtMinDiaFilter.text.toString().length != 0) {
                    // Text that is not a number, such as "-" or ".", throws here. The catch below
                    // then leaves the bar unchanged and shows no toast.
                    val tmpValue = edtMinDiaFilter.text.toString().toDouble()
                    // Both bounds are inclusive, so a value equal to the range floor or ceiling is
                    // accepted.
                    if (tmpValue >= minDiaRangeBar && tmpValue <= maxDiaRangeBar) {
                        rangeBarDiaFilter.setSelectedMinValue(tmpValue)
                    } else {
                        // A rejected minimum resets to the range floor, not to the previous
                        // selection. Max fields reset to the ceiling instead.
                        rangeBarDiaFilter.setSelectedMinValue(minDiaRangeBar)
                        CustomToast.toast(requireContext(), "Enter Dia between $minDiaRangeBar and $maxDiaRangeBar")
                    }
                } else {
                    rangeBarDiaFilter.setSelectedMinValue(minDiaRangeBar)
                    CustomToast.toast(requireContext(), "Enter Dia between $minDiaRangeBar and $maxDiaRangeBar")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            R.id.etMaxDiaFilterFgProductList -> try {
                if (edtMaxDiaFilter.text.toString().length != 0) {
                    val tmpValue = edtMaxDiaFilter.text.toString().toDouble()
                    if (tmpValue >= minDiaRangeBar && tmpValue <= maxDiaRangeBar) {
                        rangeBarDiaFilter.setSelectedMaxValue(tmpValue)
                    } else {
                        rangeBarDiaFilter.setSelectedMaxValue(maxDiaRangeBar)
                        CustomToast.toast(requireContext(), "Enter Dia between $minDiaRangeBar and $maxDiaRangeBar")
                    }
                } else {
                    rangeBarDiaFilter.setSelectedMaxValue(maxDiaRangeBar)
                    CustomToast.toast(requireContext(), "Enter Dia between $minDiaRangeBar and $maxDiaRangeBar")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            R.id.etMinGoldFilterFgProductList -> try {

                if (edtMinGoldFilter.text.toString().length != 0) {
                    val tmpValue = edtMinGoldFilter.text.toString().toDouble()

                    if (tmpValue >= minGoldRangeBar && tmpValue <= maxGoldRangeBar) {
                        rangeBarGoldFilter.setSelectedMinValue(tmpValue)
                    } else {
                        rangeBarGoldFilter.setSelectedMinValue(minGoldRangeBar)
                        CustomToast.toast(requireContext(), "Enter Gold between $minGoldRangeBar and $maxGoldRangeBar")
                    }
                } else {
                    rangeBarGoldFilter.setSelectedMinValue(minGoldRangeBar)
                    CustomToast.toast(requireContext(), "Enter Gold between $minGoldRangeBar and $maxGoldRangeBar")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            R.id.etMaxGoldFilterFgProductList -> try {

                if (edtMaxGoldFilter.text.toString().length != 0) {
                    val tmpValue = edtMaxGoldFilter.text.toString().toDouble()
                    if (tmpValue >= minGoldRangeBar && tmpValue <= maxGoldRangeBar) {
                        rangeBarGoldFilter.setSelectedMaxValue(tmpValue)
                    } else {
                        rangeBarGoldFilter.setSelectedMaxValue(maxGoldRangeBar)
                        CustomToast.toast(requireContext(), "Enter Gold between $minGoldRangeBar and $maxGoldRangeBar")
                    }
                } else {
                    rangeBarGoldFilter.setSelectedMaxValue(maxGoldRangeBar)
                    CustomToast.toast(requireContext(), "Enter Gold between $minGoldRangeBar and $maxGoldRangeBar")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }
    /**
     * The bar reports Int values, so after a drag the fields show whole numbers even if a decimal
     * was typed.
     */
    override fun onRangeSeekBarValuesChanged(bar: RangeSeekBar<*>, minValue: Int?, maxValue: Int?) {

        when (bar.id) {

            R.id.rangeBarDiaFilterFgProductList -> {
                // Both fields are rewritten even when only one thumb moved.
                edtMinDiaFilter.setText(minValue.toString())
                edtMaxDiaFilter.setText(maxValue.toString())
            }

            R.id.rangeBarGoldFilterFgProductList -> {

                edtMinGoldFilter.setText(minValue.toString())
                edtMaxGoldFilter.setText(maxValue.toString())

            }

            else -> {
            }
        }
    }
}
