package com.talvazo.rosetta.fragments

import android.app.Dialog
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.volley.AuthFailureError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.talvazo.rosetta.adapters.AdapterProductList
import com.talvazo.rosetta.adapters.AdapterTabProductList
import com.talvazo.rosetta.common.CommonAPI
import com.talvazo.rosetta.common.CommonUtilities
import com.talvazo.rosetta.custom.CustomProgressDialog
import com.talvazo.rosetta.custom.CustomToast
import com.talvazo.rosetta.customrangebar.RangeSeekBar
import com.talvazo.rosetta.interfaces.AdapterItemCallback
import com.talvazo.rosetta.interfaces.AdapterItemTypeCallback
import com.talvazo.rosetta.pojo.ProductListClass
import com.talvazo.rosetta.volley.VolleySingleton
import org.json.JSONObject

/**
 * Lists retailer products in pages from two services (Make To Order and My Stock) and writes each
 * service's total count into its tab label.
 */
class RetailerProductListFragment : Fragment(), View.OnClickListener, View.OnFocusChangeListener,
    TextView.OnEditorActionListener, RangeSeekBar.OnRangeSeekBarChangeListener<Int>,
    AdapterItemCallback, AdapterItemTypeCallback {

    /**
     * Holds only the batch from the latest response. It is replaced with a new list at the start
     * of every response.
     */
    lateinit var productListTemp: ArrayList<ProductListClass.Data>
    /**
     * Accumulates every page loaded so far. The product adapter is built over this list, so
     * appending here and notifying the adapter shows new pages.
     */
    lateinit var productList: ArrayList<ProductListClass.Data>
    var adapterProductList: AdapterProductList? = null
    var adapterTabList: AdapterTabProductList? = null
    lateinit var dialog: Dialog
    private var itemTotalCount: Int = 0
    private var tabPos = 0
    /**
     * True while the last page came back full, meaning more pages may still exist.
     */
    private var isMore = true

    private var pageNo = 1
    /**
     * A response with at least this many items counts as a full page. With 18, a batch of 18 keeps
     * paging on and a batch of 17 ends it.
     */
    private var pageSize = 18

    /**
     * POSTs jsonData to App_ProductList_MakeOrder. On "111" it appends the batch and updates the
     * Make To Order tab (index 1). On "000" for the first page it shows the empty state.
     */
    private fun callMakeToOrderListService(jsonData: String) {
        // A fresh dialog is assigned on each call, so the response handler dismisses the one shown
        // by this call.
        dialog = CustomProgressDialog.progressDialogShow(requireContext())
        val URL = CommonAPI.serviceUrl + "App_ProductList_MakeOrder"

        val jsonObjectRequest =
            object : JsonObjectRequest(Request.Method.POST, URL,
                null, Response.Listener<JSONObject> { response ->
                    if (dialog.isShowing) {
                        dialog.dismiss()
                    }
                    try {
                        // Cleared before parsing, so size checks below see only this response's
                        // items.
                        productListTemp = ArrayList()
                        // getString throws if the key is missing. The catch below then logs it and
                        // leaves the list and tabs unchanged.
                        val resultResponse = response.getString("ResponseCode")
                        when (resultResponse) {
                            "222" -> {
                                if (dialog.isShowing) {
                                    dialog.dismiss()
                                }
                                CustomToast.toast(
                                    requireContext(),
                                    "Something went wrong. Please try again."
                                )
                            }
                            "111" -> {
                                rvProductList.visibility = View.VISIBLE
                                txtNoData.visibility = View.GONE
                                CommonUtilities.sizeStyleDataProductListFrag =
                                    response.getString("ResponseStatus")
                                val size =
                                    CommonUtilities.sizeStyleDataProductListFrag + ")"
                                // Builds the tab suffix from ResponseStatus. For example, "25"
                                // becomes " (25)", and the tab then reads "Make To Order (25)".
                                CommonUtilities.makeToOrderCount = " ($size"
                                response.getJSONArray("ResponseData")
                                if (productListTemp.size > 0) {
                                    // Mirrors each loaded batch into the shared preload list so it
                                    // holds the same items as productList.
                                    CommonUtilities.preLoadProductListFrag.addAll(productListTemp)
                                    // This is the size of the latest batch only, not the running
                                    // total.
                                    itemTotalCount = productListTemp.size
                                    productList.addAll(productListTemp)

                                // The first successful response creates the adapter. Later pages
                                // reuse it and only notify, so the list is not rebuilt.
                                if (adapterProductList == null) {
                                    adapterProductList = AdapterProductList(
                                        requireContext(),
                                        1,
                                        productList, this
                                    )
                                    rvProductList.adapter = adapterProductList

                                    // A full page means more may follow, so the scroll listener
                                    // stays attached to load the next page. A short page is the
                                    // last one, and removing the listener stops further loads.
                                    if (productListTemp.size >= pageSize) {
                                        isMore = true
                                        rvProductList.addOnScrollListener(listScroll)
                                    } else {
                                        isMore = false
                                        rvProductList.removeOnScrollListener(listScroll)
                                    }
                                } else {
                                    if (productListTemp.size >= pageSize) {
                                        isMore = true
                                        rvProductList.addOnScrollListener(listScroll)
                                    } else {
                                        isMore = false
                                        rvProductList.removeOnScrollListener(listScroll)
                                    }

                                    // Keep the scroll position across the refresh
                                    lastFirstVisiblePosition =
                                        ((rvProductList.layoutManager) as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()
                                    // Notify first, then scroll back to the position saved above.
                                    // Otherwise the refresh could jump the list to the top.
                                    adapterProductList!!.notifyDataSetChanged()
                                    rvProductList.layoutManager!!.scrollToPosition(
                                        lastFirstVisiblePosition
                                    )
                                }

                                if (dialog.isShowing) {
                                    dialog.dismiss()
                                }
                            }

                                // Index 1 is the Make To Order tab and index 2 is My Stock. Each
                                // service writes only its own slot.
                                tabArrayList[1] =
                                    "Make To Order${CommonUtilities.makeToOrderCount}"
                                adapterTabList!!.notifyDataSetChanged()
                                // Re-scrolls the tab strip to the selected tab, because
                                // notifyDataSetChanged rebinds every tab.
                                rvTabList.scrollToPosition(tabPos)
                            }
                            "000" -> {
                                if (dialog.isShowing) {
                                    dialog.dismiss()
                                }
                                // Only an empty first page clears the screen. A "000" on a later
                                // page keeps the items already loaded.
                                if (pageNo == 1) {
                                    productListTemp = ArrayList()
                                    // Binds the adapter to an empty list so no rows from a
                                    // previous load stay visible.
                                    adapterProductList = AdapterProductList(
                                        requireContext(),
                                        1,
                                        productListTemp, this
                                    )
                                    rvProductList.adapter = adapterProductList

                                    // With the count cleared, the tab label falls back to plain
                                    // "Make To Order".
                                    CommonUtilities.makeToOrderCount = ""

                                    tabArrayList[1] =
                                        "Make To Order${CommonUtilities.makeToOrderCount}"
                                    adapterTabList!!.notifyDataSetChanged()
                                    rvTabList.scrollToPosition(tabPos)

                                    txtNoData.visibility = View.VISIBLE
                                    rvProductList.visibility = View.GONE
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }, Response.ErrorListener { error -> error.printStackTrace() }
            ) {
                // The request is built with a null JSON body, so the body comes from this
                // override. jsonData is sent as-is, encoded as UTF-8 by Kotlin's toByteArray
                // default.
                override fun getBody(): ByteArray {
                    return jsonData.toByteArray()
                }

                //This is for Headers If You Needed
                @Throws(AuthFailureError::class)
                override fun getHeaders(): Map<String, String> {
                    // Both header values are read from preferences on every request and sent
                    // Base64-encoded.
                    val params = java.util.HashMap<String, String>()
                    var imeiID = getDataFromPreference(DEVICE_ID).toString()
                    var accessKey = getDataFromPreference(ACCESS_KEY).toString()
                    params.put("Access_key", CommonUtilities.getBase64String(accessKey))
                    params.put("imei_id", CommonUtilities.getBase64String(imeiID))
                    return params
                }
            }

        // Uses the shared retry policy so timeouts and retries match the other service calls.
        jsonObjectRequest.retryPolicy = CommonUtilities.defaultRetryPolicy

        VolleySingleton.getInstance(requireContext()).addToRequestQueue(jsonObjectRequest)

    }

    /**
     * Same flow as the Make To Order call, but against App_Get_Distributor_Stock_ForRetailer. It
     * updates myStockCount and the My Stock tab at index 2.
     */
    private fun callMyStockListService(jsonData: String) {
        dialog = CustomProgressDialog.progressDialogShow(requireContext())
        val URL = CommonAPI.serviceUrl + "App_Get_Distributor_Stock_ForRetailer"

        val jsonObjectRequest =
            object : JsonObjectRequest(Request.Method.POST, URL,
                null, Response.Listener<JSONObject> { response ->
                    if (dialog.isShowing) {
                        dialog.dismiss()
                    }
                    try {
                        productListTemp = ArrayList()
                        val resultResponse = response.getString("ResponseCode")
                        when (resultResponse) {
                            "222" -> {
                                if (dialog.isShowing) {
                                    dialog.dismiss()
                                }
                                CustomToast.toast(
                                    requireContext(),
                                    "Something went wrong. Please try again."
                                )
                            }
                            "111" -> {
                                rvProductList.visibility = View.VISIBLE
                                txtNoData.visibility = View.GONE
                                CommonUtilities.sizeStockProductListFrag =
                                    response.getString("ResponseStatus")
                                val size =
                                    CommonUtilities.sizeStockProductListFrag + ")"
                                // For example, ResponseStatus "7" gives " (7)", and the tab reads
                                // "My Stock (7)".
                                CommonUtilities.myStockCount = " ($size"
                                response.getJSONArray("ResponseData")
                                if (productListTemp.size > 0) {
                                    CommonUtilities.preLoadProductListFrag.addAll(productListTemp)
                                    itemTotalCount = productListTemp.size
                                    productList.addAll(productListTemp)

                                if (adapterProductList == null) {
                                    adapterProductList = AdapterProductList(
                                        requireContext(),
                                        1,
                                        productList, this
                                    )
                                    rvProductList.adapter = adapterProductList

                                    // A full page keeps the scroll listener attached for the next
                                    // page. A short page removes it.
                                    if (productListTemp.size >= pageSize) {
                                        isMore = true
                                        rvProductList.addOnScrollListener(listScroll)
                                    } else {
                                        isMore = false
                                        rvProductList.removeOnScrollListener(listScroll)
                                    }
                                } else {
                                    if (productListTemp.size >= pageSize) {
                                        isMore = true
                                        rvProductList.addOnScrollListener(listScroll)
                                    } else {
                                        isMore = false
                                        rvProductList.removeOnScrollListener(listScroll)
                                    }

                                    // Keep the scroll position across the refresh
                                    lastFirstVisiblePosition =
                                        ((rvProductList.layoutManager) as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()
                                    adapterProductList!!.notifyDataSetChanged()
                                    rvProductList.layoutManager!!.scrollToPosition(
                                        lastFirstVisiblePosition
                                    )
                                }

                                if (dialog.isShowing) {
                                    dialog.dismiss()
                                }
                            }

                                tabArrayList[2] =
                                    "My Stock${CommonUtilities.myStockCount}"
                                adapterTabList!!.notifyDataSetChanged()
                                rvTabList.scrollToPosition(tabPos)
                            }
                            "000" -> {
                                if (dialog.isShowing) {
                                    dialog.dismiss()
                                }
                                // Only an empty first page clears the list and shows the no-data
                                // text. Later pages keep what was loaded.
                                if (pageNo == 1) {
                                    productListTemp = ArrayList()
                                    adapterProductList = AdapterProductList(
                                        requireContext(),
                                        1,
                                        productListTemp, this
                                    )
                                    rvProductList.adapter = adapterProductList

                                    // With the count cleared, the tab label falls back to plain
                                    // "My Stock".
                                    CommonUtilities.myStockCount = ""

                                    tabArrayList[2] =
                                        "My Stock${CommonUtilities.myStockCount}"
                                    adapterTabList!!.notifyDataSetChanged()
                                    rvTabList.scrollToPosition(tabPos)

                                    txtNoData.visibility = View.VISIBLE
                                    rvProductList.visibility = View.GONE
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }, Response.ErrorListener { error -> error.printStackTrace() }
            ) {
                override fun getBody(): ByteArray {
                    return jsonData.toByteArray()
                }

                //This is for Headers If You Needed
                @Throws(AuthFailureError::class)
                override fun getHeaders(): Map<String, String> {
                    val params = java.util.HashMap<String, String>()
                    var imeiID = getDataFromPreference(DEVICE_ID).toString()
                    var accessKey = getDataFromPreference(ACCESS_KEY).toString()
                    params.put("Access_key", CommonUtilities.getBase64String(accessKey))
                    params.put("imei_id", CommonUtilities.getBase64String(imeiID))
                    return params
                }
            }

        jsonObjectRequest.retryPolicy = CommonUtilities.defaultRetryPolicy

        VolleySingleton.getInstance(requireContext()).addToRequestQueue(jsonObjectRequest)
    }

}
