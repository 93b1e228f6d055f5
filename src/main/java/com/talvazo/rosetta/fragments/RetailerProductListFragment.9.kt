package com.talvazo.rosetta.fragments

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.Request
import com.android.volley.Response
import com.talvazo.rosetta.R
import com.talvazo.rosetta.activities.NoInternetActivity
import com.talvazo.rosetta.activities.ServiceUnderMaintainance
import com.talvazo.rosetta.common.CommonAPI
import com.talvazo.rosetta.common.CommonConstants
import com.talvazo.rosetta.common.CommonMethods
import com.talvazo.rosetta.common.CommonUtilities
import com.talvazo.rosetta.common.NetworkUtil
import com.talvazo.rosetta.custom.CustomProgressDialog
import com.talvazo.rosetta.custom.CustomToast
import com.talvazo.rosetta.customrangebar.RangeSeekBar
import com.talvazo.rosetta.interfaces.AdapterItemCallback
import com.talvazo.rosetta.interfaces.AdapterItemTypeCallback
import com.talvazo.rosetta.volley.VolleySingleton
import java.util.ArrayList
import org.json.JSONObject

/**
 * Retailer product list with a tab strip, a sort popup and a filter panel. The panel and the list
 * replace each other in the same layout.
 */
class RetailerProductListFragment : Fragment(), View.OnClickListener,
        View.OnFocusChangeListener, TextView.OnEditorActionListener, RangeSeekBar.OnRangeSeekBarChangeListener<Int?>, AdapterItemCallback, AdapterItemTypeCallback {

    private lateinit var llFilter: LinearLayout
    private lateinit var llProductList: LinearLayout

    lateinit var edtMinGoldFilter: AppCompatEditText
    lateinit var edtMaxGoldFilter: AppCompatEditText
    lateinit var edtMinDiaFilter: AppCompatEditText
    lateinit var edtMaxDiaFilter: AppCompatEditText

    private var MaintainanceStatus = ""
    private var tabPos: Int = 0
    private var userId: Int = 0

    /**
     * The list and the filter panel are never shown together. One is hidden as the other becomes
     * visible.
     */
    private fun hideProductListShowFilter() {
        try {
            // The flag is cleared before the request is sent, so later visits to the filter reuse
            // the loaded data instead of fetching it again.
            if (isFirstTimeInFilterFgProductList) {
                isFirstTimeInFilterFgProductList = false
                callFilterService(createFilterJson(tabPos))
            }
            llProductList.visibility = View.GONE
            llFilter.visibility = View.VISIBLE
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun hideFilterShowProductList() {
        try {
            llFilter.visibility = View.GONE
            llProductList.visibility = View.VISIBLE
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private var intCategoryList: ArrayList<Int> = ArrayList()
    private var intCollectionList: ArrayList<String> = ArrayList()
    private var intDiamondQlyList: ArrayList<Int> = ArrayList()
    private var strDiamondSizeList: ArrayList<String> = ArrayList()

    /**
     * Opens popup with Sort By options
     */
    private fun openSortByOptionsMenu() {
        try {
            val position = IntArray(2)
            llBtnSorting.getLocationOnScreen(position)
            val inflater =
                requireContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val view = inflater.inflate(R.layout.popup_sortby_options_menu, null)
            val dialog = Dialog(requireContext(), R.style.NewDialog)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(view)
            dialog.setCancelable(true)
            dialog.setCanceledOnTouchOutside(true)
            val window = dialog.window!!
            val wlp = window.attributes
            wlp.gravity = Gravity.TOP or Gravity.START

            // Place the popup next to the sort button, offset by the current text size
            val textSize = CommonUtilities.funGetTextSize(requireContext())
            // Offsets exist only for text sizes 12, 14 and 15. Any other size leaves the popup at
            // the window's default x and y.
            if (textSize == 12f) {
                wlp.x = position[0]
                wlp.y = position[1] + 40
            } else if (textSize == 14f) {
                wlp.x = position[0]
                wlp.y = position[1] + 35
            } else if (textSize == 15f) {
                wlp.x = position[0] + 20
                wlp.y = position[1] + 50
            }


            val txtPriceLtoHPopUpSortBy = view.findViewById<AppCompatTextView>(R.id.txtPriceLtoHPopUpSortBy)
            val txtPriceHtoLPopUpSortBy = view.findViewById<AppCompatTextView>(R.id.txtPriceHtoLPopUpSortBy)
            val txtDiaWtLtoHPopUpSortBy = view.findViewById<AppCompatTextView>(R.id.txtDiaWtLtoHPopUpSortBy)
            val txtDiaWtHtoLPopUpSortBy = view.findViewById<AppCompatTextView>(R.id.txtDiaWtHtoLPopUpSortBy)

            // Each option dismisses the popup before the reload starts, so the popup does not stay
            // over the list.
            txtPriceLtoHPopUpSortBy.setOnClickListener {
                dialog.dismiss()
                loadProductListFromSelectedSortByValue(1)
            }
            txtPriceHtoLPopUpSortBy.setOnClickListener {
                dialog.dismiss()
                loadProductListFromSelectedSortByValue(2)
            }
            txtDiaWtLtoHPopUpSortBy.setOnClickListener {
                dialog.dismiss()
                loadProductListFromSelectedSortByValue(3)
            }
            txtDiaWtHtoLPopUpSortBy.setOnClickListener {
                dialog.dismiss()
                loadProductListFromSelectedSortByValue(4)
            }

            if (!dialog.isShowing) {
                dialog.show()
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Loads Product List from Selected Sort By Value
     * @param value: Sort By Value
     */
    private fun loadProductListFromSelectedSortByValue(value: Int) {
        // A connectivity status of 0 is treated as offline and opens NoInternetActivity instead of
        // reloading.
        if (NetworkUtil.getConnectivityStatus(requireContext()) != 0) {
            // MaintainanceStatus "0" sends the user to the maintenance screen. Its initial ""
            // counts as available, so sorting works before the maintenance response arrives.
            if (MaintainanceStatus != "0") {
                // The popup sends 1 to 4, but the request uses 1, 2, 5 and 6. Any other value
                // keeps the current sortBy and still reloads the list.
                when (value) {
                    1 -> {
                        //Price Ascending
                        sortBy = 1
                    }
                    2 -> {
                        //Price Descending
                        sortBy = 2
                    }
                    3 -> {
                        //Dia Wt. Ascending
                        sortBy = 5
                    }
                    4 -> {
                        //Dia Wt. Descending
                        sortBy = 6
                    }
                }
                // assignDefaultValues runs before openProductList on every reload path here:
                // sorting, tab change and filter.
                assignDefaultValues()
                openProductList(tabPos)
            } else {
                startActivity(Intent(context, ServiceUnderMaintainance::class.java))
            }
        } else {
            startActivity(Intent(context, NoInternetActivity::class.java))
        }

    }


    private var isFirstTimeInFilterFgProductList: Boolean = false

    override fun onMethodCallback(mPos: Int) {
        try {
            if (NetworkUtil.getConnectivityStatus(requireContext()) != 0) {
                if (MaintainanceStatus != "0") {
                    // The tab strip scrolls to the tapped tab before tabPos changes and the list
                    // for that tab loads.
                    rvTabList.scrollToPosition(mPos)
                    tabPos = mPos
                    assignDefaultValues()
                    openProductList(tabPos)
                } else {
                    startActivity(Intent(activity, ServiceUnderMaintainance::class.java))
                }
            } else {
                startActivity(Intent(activity, NoInternetActivity::class.java))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun underMaintainance() {
        // The maintenance state is read from App_CountOnHandData. Its ResponseData is stored as
        // MaintainanceStatus.
        val url = CommonAPI.getServiceUrl() + "App_CountOnHandData"

        val stringRequest = UnderMaintainanceRequest(this,
                url,
            1,
                url,
            null,
                Response.Listener { response ->
                    try {
                        // The status changes only on ResponseCode "111". Any other response leaves
                        // the previous value in place.
                        if (response.getString("ResponseCode") == "111") {
                            MaintainanceStatus = response.getString("ResponseData")
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }, UnderMaintainanceErrorListener)

        stringRequest.retryPolicy = CommonUtilities.defaultRetryPolicy
        VolleySingleton.getInstance(requireContext()).addToRequestQueue(stringRequest)



    }


    /**
     * Builds the App_Filter request body for a tab. If a put fails, the fields added so far are
     * still returned.
     */
    private fun createFilterJson(tabPos: Int): String {

        val jsonObject = JSONObject()

        try {

            jsonObject.put("DesgGrpNo", "")
            jsonObject.put("MainGrpNo", filterCategoryNo)

            jsonObject.put("CustomerCategoryId", customerCategoryId)
            jsonObject.put("strSearchParam", searchText)

            // A userId of 0 sends IsShowOnHomePage "true", and any other userId sends "false".
            if (userId != 0) {
                jsonObject.put("IsShowOnHomePage", "false")
            } else {
                jsonObject.put("IsShowOnHomePage", "true")
            }

            jsonObject.put("IsLatest", isLatest)
            jsonObject.put("IsBestSeller", IsBestSeller)
            jsonObject.put("CatalogNo", "")
            jsonObject.put("FilterCategory", filterCollectionNo)

            // Tabs 0 and 1 request ReadytoShip items. Every other tab requests MaketoOrder.
            if (tabPos == 0 || tabPos == 1) {
                jsonObject.put("OrderItemType", "ReadytoShip")
            } else {
                jsonObject.put("OrderItemType", "MaketoOrder")
            }

            jsonObject.put("filterCategoryGroupId", "-1")
            jsonObject.put("UserId", userId)

        } catch (e: Exception) {
            e.printStackTrace()
        }

        return jsonObject.toString()
    }

    private fun callFilterService(dataJson: String) {

        val url = CommonAPI.getServiceUrl() + "App_Filter"

        // The same progress dialog instance goes to the request and to both listeners.
        val pDialog = CustomProgressDialog.progressDialogShow(requireContext())

        val stringRequest = CallFilterServiceRequest(this, dataJson, url, pDialog,
            Request.Method.POST, url, null,
            CallFilterServiceResponseListener(this, pDialog),
            CallFilterServiceErrorListener(pDialog)
        )

        stringRequest.retryPolicy = CommonUtilities.defaultRetryPolicy
        VolleySingleton.getInstance(requireContext()).addToRequestQueue(stringRequest)

    }

    private var collectionNo: String? = ""
    private var categoryNo: String? = ""

    private var filterCollectionNo: String = ""
    private var filterCategoryNo: String = ""

    private var maxGoldRangeBar: Double = 0.0
    private var minGoldRangeBar: Double = 0.0

    private var maxDiaRangeBar: Double = 0.0
    private var minDiaRangeBar: Double = 0.0

    /**
     * These hold "-1" until a diamond size entry is applied.
     */
    private var diaWtFrom: String? = "-1"
    private var diaWtTo: String? = "-1"

    private lateinit var rvTabList: RecyclerView
    private lateinit var llBtnSorting: LinearLayout

    private fun createFilterBundleData() {
        try {
            if (edtMinGoldFilter.text.toString().isNotEmpty()
                && edtMaxGoldFilter.text.toString().isNotEmpty()
            ) {

                val minGoldFilterTemp = edtMinGoldFilter.text.toString().toDouble()
                val maxGoldFilterTemp = edtMaxGoldFilter.text.toString().toDouble()

                // The bounds are inclusive. With a bar range of 2.0 to 10.0, entering 2 and 10
                // passes, and 1.5 shows the gold toast.
                if ((minGoldFilterTemp >= minGoldRangeBar)
                    && (minGoldFilterTemp <= maxGoldRangeBar)
                    && (maxGoldFilterTemp >= minGoldRangeBar)
                    && (maxGoldFilterTemp <= maxGoldRangeBar)
                ) {

                    // If either diamond field is empty, the filter is not applied and no message
                    // is shown.
                    if (edtMinDiaFilter.text.toString().isNotEmpty()
                        && edtMaxDiaFilter.text.toString().isNotEmpty()
                    ) {

                        val minDiaFilterTemp = edtMinDiaFilter.text.toString().toDouble()
                        val maxDiaFilterTemp = edtMaxDiaFilter.text.toString().toDouble()

                        if ((minDiaFilterTemp >= minDiaRangeBar)
                            && (minDiaFilterTemp <= maxDiaRangeBar)
                            && (maxDiaFilterTemp >= minDiaRangeBar)
                            && (maxDiaFilterTemp <= maxDiaRangeBar)
                        ) {

                            // The filter-showing flag is cleared before the list reloads.
                            CommonConstants.setFilterShowingFgRetailerList(false)

                            val strCategoryIds: String =
                                CommonMethods.arrayToCommaSeparatedStringForIntArray(intCategoryList)

                            val strCollectionIds: String =
                                CommonMethods.arrayToCommaSeparatedStringForStringArray(
                                    intCollectionList
                                )

                            CommonMethods.arrayToCommaSeparatedStringForIntArray(intDiamondQlyList)

                            // The first entry holds the diamond weight range as "from,to"
                            if (strDiamondSizeList.size > 0) {
                                val commaSeparatedValue = strDiamondSizeList[0]
                                val commaIdx = commaSeparatedValue.indexOf(",")
                                diaWtFrom = commaSeparatedValue.substring(0, commaIdx)
                                // Only the first entry of strDiamondSizeList is read, split at its
                                // first comma: "0.50,1.00" gives diaWtFrom "0.50" and diaWtTo
                                // "1.00".
                                diaWtTo = commaSeparatedValue.substring(commaSeparatedValue.indexOf(",") + 1)
                            } else {
                                // "-1" marks an unset diamond weight bound, the same value the
                                // fields start with.
                                diaWtFrom = "-1"
                                diaWtTo = "-1"
                            }

                            // An empty category selection falls back to filterCategoryNo.
                            // Collections below follow the same rule with filterCollectionNo.
                            categoryNo = if (strCategoryIds.isNotEmpty()) {
                                strCategoryIds
                            } else {
                                filterCategoryNo
                            }

                            collectionNo = if (strCollectionIds.isNotEmpty()) {
                                strCollectionIds
                            } else {
                                filterCollectionNo
                            }

                            fromGoldFilter = edtMinGoldFilter.text.toString()
                            toGoldFilter = edtMaxGoldFilter.text.toString()


                            fromDiaFilter = edtMinDiaFilter.text.toString()
                            toDiaFilter = edtMaxDiaFilter.text.toString()

                            // The order is: show the list, reset defaults, then load the current
                            // tab with the new filter values.
                            hideFilterShowProductList()
                            assignDefaultValues()
                            openProductList(tabPos)

                        } else {
                            CustomToast.toast(
                                requireContext(),
                                "Enter Diamond Wt. between " +
                                        minDiaRangeBar +
                                        " and " +
                                        maxDiaRangeBar
                            )
                        }
                    }

                } else {
                    CustomToast.toast(
                        requireContext(),
                        "Enter Gold Wt. between " +
                                minGoldRangeBar +
                                " and " +
                                maxGoldRangeBar
                    )
                }

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private var customerCategoryId: String = ""
    private var searchText: String = ""

    private var isLatest: String = "false"

    /**
     * sortBy starts at 13 and keeps that value until a sort option is picked.
     */
    private var sortBy: Int = 13
    private var IsBestSeller: String = "false"

    /**
     * These stay at "-1" until createFilterBundleData accepts both weight ranges.
     */
    private var fromGoldFilter = "-1"
    private var toGoldFilter = "-1"
    private var fromDiaFilter = "-1"

    private var toDiaFilter = "-1"

}
