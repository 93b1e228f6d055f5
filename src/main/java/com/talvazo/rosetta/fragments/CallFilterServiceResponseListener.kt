/*
 * Turns one filter-service response into the fragment's filter panels. onResponse checks the
 * response code, resets the fragment's selection lists, reads six arrays from ResponseData and
 * then builds each section in turn. Category, collection, diamond quality and diamond size become
 * radio groups, gold and diamond weight set range bars and edit fields, and our product becomes a
 * list of tappable rows. Each group or row is given a listener created with the fragment, and
 * isFrom decides which panels are hidden. The progress dialog is closed on success, on any other
 * code and in the outer catch.
 */
package com.talvazo.rosetta.fragments

import android.app.ProgressDialog
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.appcompat.widget.AppCompatTextView
import com.android.volley.Response
import com.talvazo.rosetta.R
import com.talvazo.rosetta.common.CommonUtilities
import com.talvazo.rosetta.pojo.CategoryClass
import org.json.JSONException
import org.json.JSONObject
import java.util.Locale

/**
 * Volley success listener for the filter service. It rebuilds every filter panel of the fragment
 * from one response, and runs inside the fragment's scope through with(fragment).
 */
internal class CallFilterServiceResponseListener(private val fragment: RetailerProductListFragment, private val dialog: ProgressDialog?) : Response.Listener<JSONObject> {
    override fun onResponse(response: JSONObject) {
        // with(fragment) makes the fragment the receiver, so the bare names below, and each this
        // passed to a listener, refer to the fragment.
        with(fragment) {
            try {
                // Only "111" counts as success. Any other code just dismisses the dialog and
                // returns, leaving the filter lists and panels as they were.
                if (response.getString("ResponseCode") == "111") {
                    // getJSONObject throws JSONException when ResponseData is absent or not an
                    // object, before any list has been reset.
                    val jsonResponse = response.getJSONObject("ResponseData")
                    // Applied to every created button and text view except the category None
                    // button.
                    val textSize = CommonUtilities.funGetTextSize(requireContext())
                    // five_dp is read in pixels and truncated by toInt, e.g. 13.125 px becomes 13.
                    // It pads each side of the our-product rows.
                    val whiteSpace = requireContext().resources.getDimension(R.dimen.five_dp).toInt()
                    // These lists are replaced before any parsing, so selections from an earlier
                    // response are dropped even if a later section fails.
                    intCategoryList = ArrayList()
                    intCollectionList = ArrayList()
                    intDiamondQlyList = ArrayList()
                    strDiamondSizeList = ArrayList()
                    categoryClassOurProductList = ArrayList()
                    strItemInStockList = ArrayList()

                    // All six arrays are read before any panel is built. A missing key throws
                    // here, goes to the outer catch, and no panel is touched.
                    val jsonArrCat = jsonResponse.getJSONArray("Category")
                    val jsonArrColl = jsonResponse.getJSONArray("DesignCollection")
                    val jsonArrDiaQly = jsonResponse.getJSONArray("DiamondQly")
                    val jsonArrDiaSize = jsonResponse.getJSONArray("DiamondSize")
                    val jsonArrPriceFilter = jsonResponse.getJSONArray("PriceFilterMinMax")
                    val jsonArrOurProduct = jsonResponse.getJSONArray("OurProduct")

                    // Each section has its own try so a bad entry in one array does not stop the
                    // others. This one absorbs only JSONException; any other exception skips all
                    // remaining sections and reaches the outer handler.
                    try {
                        // A non-empty array builds or hides the panel by isFrom; an empty one
                        // always hides it.
                        if (jsonArrCat.length() > 0) {
                            // When the list was opened from a category, the category filter is
                            // hidden.
                            if (isFrom.equals("Category", ignoreCase = true)) {
                                // With the panel hidden no category buttons exist, so
                                // intCategoryList keeps the empty list set above.
                                llMainCategoryFilter.visibility = View.GONE
                            } else {
                                llMainCategoryFilter.visibility = View.VISIBLE
                                // A RadioGroup keeps one checked button among its children, so
                                // None and the entries exclude each other.
                                val rdGrpCat = RadioGroup(context)
                                rdGrpCat.layoutParams = LinearLayout.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT)

                                val rdBtnAllCat = AppCompatRadioButton(requireContext())
                                rdBtnAllCat.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                                // The "None" button gets R.id.key_default_id so the listener can
                                // tell it from entry buttons, whose ids are array indexes 0..n-1.
                                // Picking it clears the category filter without adding a value.
                                rdBtnAllCat.id = R.id.key_default_id
                                // Sentence-cases the label: lowercase all, then uppercase the
                                // first letter. For example "GOLD RING" becomes "Gold ring", and
                                // an empty string stays empty.
                                val str = "None".lowercase(Locale.getDefault())
                                rdBtnAllCat.text = if (str.isNotEmpty()) str
                                    .substring(0, 1).uppercase(Locale.getDefault()) + str
                                    .substring(1) else ""
                                // No textSize is set on this None button, unlike those in the
                                // other groups, so it shows at the default size.
                                rdGrpCat.addView(rdBtnAllCat)

                                // Entries become buttons in array order. If one is not an object
                                // or lacks CountName or GrpGroupNo, JSONException ends the loop
                                // before the group is added to llSubCategoryFilter, though the
                                // panel is already visible.
                                for (i in 0..<jsonArrCat.length()) {
                                    val entry = jsonArrCat.getJSONObject(i)
                                    val rdBtnCat = AppCompatRadioButton(requireContext())
                                    rdBtnCat.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                                    // Index ids repeat across groups. Lookups go through this
                                    // group's findViewById, so buttons in other groups are never
                                    // matched.
                                    rdBtnCat.id = i
                                    val countName = entry.getString("CountName")
                                    val lowerName = countName.lowercase(Locale.getDefault())
                                    rdBtnCat.text = if (lowerName.isNotEmpty()) lowerName
                                        .substring(0, 1).uppercase(Locale.getDefault()) + lowerName
                                        .substring(1) else ""
                                    // GrpGroupNo is stored as an Int tag; the listener reads it
                                    // back through toString().toInt().
                                    rdBtnCat.tag = entry.getInt("GrpGroupNo")
                                    rdBtnCat.textSize = textSize
                                    rdGrpCat.addView(rdBtnCat)
                                    // The listener is reassigned on every iteration and only the
                                    // last one stays. All of them do the same work, so the result
                                    // is unchanged.
                                    rdGrpCat.setOnCheckedChangeListener(FilterCategoryCheckedListener(this))
                                }
                                // The group is appended to llSubCategoryFilter; existing children
                                // are not removed here.
                                llSubCategoryFilter.addView(rdGrpCat)
                            }
                        } else {
                            llMainCategoryFilter.visibility = View.GONE
                        }
                    } catch (e: JSONException) {
                        // The panel keeps the visibility already set, and no category group is
                        // attached.
                        e.printStackTrace()
                    }

                    try {
                        // Same build as the category section, with OrderCategoryId tags and isFrom
                        // "Collection" hiding it.
                        if (jsonArrColl.length() > 0) {
                            // When the list was opened from a collection, the collection filter is
                            // hidden.
                            if (isFrom.equals("Collection", ignoreCase = true)) {
                                llMainCollectionFilter.visibility = View.GONE
                            } else {
                                llMainCollectionFilter.visibility = View.VISIBLE
                                val rdGrpColl = RadioGroup(context)
                                rdGrpColl.layoutParams = LinearLayout.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT)

                                val rdBtnAllColl = AppCompatRadioButton(requireContext())
                                rdBtnAllColl.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                                rdBtnAllColl.id = R.id.key_default_id
                                val str = "None".lowercase(Locale.getDefault())
                                rdBtnAllColl.text = if (str.isNotEmpty()) str
                                    .substring(0, 1).uppercase(Locale.getDefault()) + str
                                    .substring(1) else ""
                                rdBtnAllColl.textSize = textSize
                                rdGrpColl.addView(rdBtnAllColl)

                                // As with categories, a bad entry ends the loop before
                                // llSubCollectionFilter receives the group.
                                for (i in 0..<jsonArrColl.length()) {
                                    val entry = jsonArrColl.getJSONObject(i)
                                    val rdBtnColl = AppCompatRadioButton(requireContext())
                                    rdBtnColl.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                                    rdBtnColl.id = i
                                    val countName = entry.getString("CountName")
                                    val lowerName = countName.lowercase(Locale.getDefault())
                                    rdBtnColl.text = if (lowerName.isNotEmpty()) lowerName
                                        .substring(0, 1).uppercase(Locale.getDefault()) + lowerName
                                        .substring(1) else ""
                                    // OrderCategoryId is kept as a String tag, as the listener
                                    // reads it.
                                    rdBtnColl.tag = entry.getString("OrderCategoryId")
                                    rdBtnColl.textSize = textSize
                                    rdGrpColl.addView(rdBtnColl)
                                    rdGrpColl.setOnCheckedChangeListener(FilterCollectionCheckedListener(this))
                                }
                                llSubCollectionFilter.addView(rdGrpColl)
                            }
                        } else {
                            llMainCollectionFilter.visibility = View.GONE
                        }
                    } catch (e: JSONException) {
                        // Like the category section, only JSONException is caught here; the four
                        // later sections catch any Exception.
                        e.printStackTrace()
                    }

                    try {
                        // Diamond quality is shown whenever the array is non-empty, whatever
                        // isFrom is.
                        if (jsonArrDiaQly.length() > 0) {
                            llMainDiamondQlyFilter.visibility = View.VISIBLE
                            val rdGrpDiaQly = RadioGroup(context)
                            rdGrpDiaQly.layoutParams = LinearLayout.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT)

                            val rdBtnAllDiaQly = AppCompatRadioButton(requireContext())
                            rdBtnAllDiaQly.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                            rdBtnAllDiaQly.id = R.id.key_default_id
                            val str = "None".lowercase(Locale.getDefault())
                            rdBtnAllDiaQly.text = if (str.isNotEmpty()) str
                                .substring(0, 1).uppercase(Locale.getDefault()) + str
                                .substring(1) else ""
                            rdBtnAllDiaQly.textSize = textSize
                            rdGrpDiaQly.addView(rdBtnAllDiaQly)

                            // QlyNo is read with getInt, so a value that is neither a number nor a
                            // numeric string throws and stops the loop.
                            for (i in 0..<jsonArrDiaQly.length()) {
                                val entry = jsonArrDiaQly.getJSONObject(i)
                                val rdBtnDiaQly = AppCompatRadioButton(requireContext())
                                rdBtnDiaQly.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                                rdBtnDiaQly.id = i
                                val countName = entry.getString("CountName")
                                val lowerName = countName.lowercase(Locale.getDefault())
                                rdBtnDiaQly.text = if (lowerName.isNotEmpty()) lowerName
                                    .substring(0, 1).uppercase(Locale.getDefault()) + lowerName
                                    .substring(1) else ""
                                rdBtnDiaQly.tag = entry.getInt("QlyNo")
                                rdBtnDiaQly.textSize = textSize
                                rdGrpDiaQly.addView(rdBtnDiaQly)
                                rdGrpDiaQly.setOnCheckedChangeListener(FilterDiamondQlyCheckedListener(this))
                            }
                            // Reached only when every entry was read; otherwise the built group is
                            // dropped.
                            llSubDiamondQlyFilter.addView(rdGrpDiaQly)
                        } else {
                            llMainDiamondQlyFilter.visibility = View.GONE
                        }
                    } catch (e: Exception) {
                        // Anything thrown while building this panel is absorbed here, and diamond
                        // size is built next.
                        e.printStackTrace()
                    }

                    try {
                        if (jsonArrDiaSize.length() > 0) {
                            llMainDiamondSizeFilter.visibility = View.VISIBLE
                            val rdGrpDiaSize = RadioGroup(context)
                            rdGrpDiaSize.layoutParams = LinearLayout.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT)

                            // This group has no "None" button, so once a size is picked it cannot
                            // be cleared from this group.
                            for (i in 0..<jsonArrDiaSize.length()) {
                                val entry = jsonArrDiaSize.getJSONObject(i)
                                val rdBtnDiaSize = AppCompatRadioButton(requireContext())
                                rdBtnDiaSize.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                                // Ids run 0..n-1 as in the other groups. With no None button, this
                                // group has no key_default_id.
                                rdBtnDiaSize.id = i
                                val countName = entry.getString("CountName")
                                val lowerName = countName.lowercase(Locale.getDefault())
                                rdBtnDiaSize.text = if (lowerName.isNotEmpty()) lowerName
                                    .substring(0, 1).uppercase(Locale.getDefault()) + lowerName
                                    .substring(1) else ""
                                // Value stays a String tag and goes into strDiamondSizeList
                                // unparsed.
                                rdBtnDiaSize.tag = entry.getString("Value")
                                rdBtnDiaSize.textSize = textSize
                                rdGrpDiaSize.addView(rdBtnDiaSize)
                                rdGrpDiaSize.setOnCheckedChangeListener(FilterDiamondSizeCheckedListener(this))
                            }
                            llSubDiamondSizeFilter.addView(rdGrpDiaSize)
                        } else {
                            llMainDiamondSizeFilter.visibility = View.GONE
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    try {
                        if (jsonArrPriceFilter.length() > 0) {
                            // Only the first element supplies the bounds; any further elements are
                            // ignored.
                            val priceFilterMinMax = jsonArrPriceFilter.getJSONObject(0)
                            // Reached only when element 0 is an object. Otherwise the catch below
                            // runs and the gold and diamond panels keep their earlier state.
                            llMainGoldFilter.visibility = View.VISIBLE
                            llMainDiaFilter.visibility = View.VISIBLE

                            // The sub panels start collapsed; only the headers are shown.
                            llSubPriceFilter.visibility = View.GONE
                            llSubGoldFilter.visibility = View.GONE
                            llSubDiaFilter.visibility = View.GONE

                            // Each bound is formatted with the matching DecimalFormat and parsed
                            // back. The stored double then has the same precision as the text
                            // shown in the edit fields.
                            minPriceRangeBar = decimalFormat.format(priceFilterMinMax.getDouble("MinMRP")).toDouble()
                            maxPriceRangeBar = decimalFormat.format(priceFilterMinMax.getDouble("MaxMRP")).toDouble()

                            minGoldRangeBar = decimalFormatGold.format(priceFilterMinMax.getDouble("MinNetWt")).toDouble()
                            maxGoldRangeBar = decimalFormatGold.format(priceFilterMinMax.getDouble("MaxNetWt")).toDouble()
                            // The range is set before the selected values so that both selected
                            // values fall inside the new bounds.
                            rangeBarGoldFilter.setRangeValues(minGoldRangeBar, maxGoldRangeBar)
                            rangeBarGoldFilter.selectedMinValue = minGoldRangeBar
                            rangeBarGoldFilter.selectedMaxValue = maxGoldRangeBar
                            edtMaxGoldFilter.setText(decimalFormatGold.format(maxGoldRangeBar))
                            edtMinGoldFilter.setText(decimalFormatGold.format(minGoldRangeBar))

                            // The diamond bounds go through the same steps as gold, using
                            // decimalFormatDia and the MinDiaWt and MaxDiaWt keys.
                            minDiaRangeBar = decimalFormatDia.format(priceFilterMinMax.getDouble("MinDiaWt")).toDouble()
                            maxDiaRangeBar = decimalFormatDia.format(priceFilterMinMax.getDouble("MaxDiaWt")).toDouble()
                            rangeBarDiaFilter.setRangeValues(minDiaRangeBar, maxDiaRangeBar)
                            rangeBarDiaFilter.selectedMinValue = minDiaRangeBar
                            rangeBarDiaFilter.selectedMaxValue = maxDiaRangeBar
                            edtMaxDiaFilter.setText(decimalFormatDia.format(maxDiaRangeBar))
                            edtMinDiaFilter.setText(decimalFormatDia.format(minDiaRangeBar))
                        } else {
                            // An empty array hides both panels and leaves range bars, edit fields
                            // and stored bounds as they were.
                            llMainGoldFilter.visibility = View.GONE
                            llMainDiaFilter.visibility = View.GONE
                        }
                    } catch (e: Exception) {
                        // Bounds assigned before a failure stay assigned, and the later fields
                        // keep their previous values.
                        e.printStackTrace()
                    }

                    try {
                        if (jsonArrOurProduct.length() > 0) {
                            // The "our product" list is hidden when the screen was opened from
                            // search or from a collection.
                            if (isFrom.equals("Search", ignoreCase = true) || isFrom.equals("Collection", ignoreCase = true)) {
                                // With the panel hidden no rows are made, so
                                // categoryClassOurProductList keeps the empty list set above.
                                llMainOurProductFilter.visibility = View.GONE
                            } else {
                                llMainOurProductFilter.visibility = View.VISIBLE
                                // Rows are appended to llSubOurProductFilter without removing
                                // earlier children.
                                for (i in 0..<jsonArrOurProduct.length()) {
                                    val entry = jsonArrOurProduct.getJSONObject(i)
                                    // Plain text views rather than radio buttons; a tap goes to
                                    // FilterCategoryClickListener built with the fragment.
                                    val view = AppCompatTextView(requireContext())
                                    view.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                                    val groupName = entry.getString("GrpGroupName")
                                    val lowerName = groupName.lowercase(Locale.getDefault())
                                    view.text = if (lowerName.isNotEmpty()) lowerName
                                        .substring(0, 1).uppercase(Locale.getDefault()) + lowerName
                                        .substring(1) else ""
                                    // The tag i is also this entry's index in
                                    // categoryClassOurProductList. Both are appended in the same
                                    // iteration to a list created empty above, and
                                    // showOurProductDialog receives that index.
                                    view.tag = i
                                    view.setPadding(whiteSpace, whiteSpace, whiteSpace, whiteSpace)
                                    view.textSize = textSize
                                    llSubOurProductFilter.addView(view)
                                    view.setOnClickListener(FilterCategoryClickListener(this))

                                    val cc = CategoryClass()
                                    // If GrpGroupNo cannot be read as an int, this entry's text
                                    // view is already added but no CategoryClass follows it, and
                                    // the loop ends.
                                    cc.grpNo = entry.getInt("GrpGroupNo")
                                    // grpName gets the raw GrpGroupName text, not the
                                    // sentence-cased label shown in the row.
                                    cc.grpName = entry.getString("GrpGroupName")
                                    // There is no image for these entries, so imageName is set to
                                    // an empty string.
                                    cc.imageName = ""
                                    categoryClassOurProductList.add(cc)
                                }
                            }
                        } else {
                            llMainOurProductFilter.visibility = View.GONE
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    // The in-stock filter is always hidden here, and strItemInStockList is reset
                    // above but not filled.
                    llMainItemInStockFilter.visibility = View.GONE
                    // The reset icon and apply button are shown after any success response, even
                    // when some sections failed inside their own handlers.
                    imgResetFilter.visibility = View.VISIBLE
                    llBtnApplyFilter.visibility = View.VISIBLE
                    // The dialog closes only after all sections have been built.
                    dialog?.dismiss()
                } else {
                    dialog?.dismiss()
                    return
                }
            } catch (e: Exception) {
                // By now the fragment's lists may be reset and some panels rebuilt; nothing done
                // before the failure is undone.
                e.printStackTrace()
                // A failure outside the per-section handlers, such as a missing ResponseData or
                // array key, lands here.
                if (dialog!!.isShowing) dialog.dismiss()
            }
        }
    }
}
