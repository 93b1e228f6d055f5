/*
 * Shows a list of orders passed in through the fragment's arguments, and on a tap fetches that
 * order's detail from a web service and shows it in a full-screen dialog. newInstance stores the
 * order list and a type string in the arguments, and onCreate reads them back into
 * pendingOrderTabList and type. onCreateView binds the views, then either fills the RecyclerView
 * or shows the no-data text. AdapterOrderList reports a tap through onMethodCallback, which uses
 * type to pick one of two near-identical Volley requests; a successful reply is parsed with Gson
 * and handed to openZoomOrderDialog. onCreate must run before onCreateView, because
 * loadDataFromBundle reads the fields that onCreate sets.
 */
package com.talvazo.rosetta.fragments

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.Window
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.AuthFailureError
import com.android.volley.Request
import com.android.volley.Response
import com.talvazo.rosetta.R
import com.talvazo.rosetta.adapters.AdapterOrderDetailList
import com.talvazo.rosetta.adapters.AdapterOrderList
import com.talvazo.rosetta.common.CommonAPI
import com.talvazo.rosetta.common.CommonMethods
import com.talvazo.rosetta.common.CommonUtilities
import com.talvazo.rosetta.custom.CustomProgressDialog
import com.talvazo.rosetta.custom.CustomToast
import com.talvazo.rosetta.custom.SpeedyLinearLayoutManager
import com.talvazo.rosetta.interfaces.AdapterItemCallback
import com.talvazo.rosetta.pojo.OrderClass
import com.talvazo.rosetta.pojo.OrderDetailClass
import com.talvazo.rosetta.volley.JsonObjectUTF8
import com.talvazo.rosetta.volley.VolleySingleton
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONObject

/**
 * Implements AdapterItemCallback so that AdapterOrderList, which receives this fragment as its
 * callback, can report which row was tapped.
 */
class OrderStockListTabFragment : Fragment(), AdapterItemCallback {

    private lateinit var recyclerViewOrderList: RecyclerView
    private lateinit var adapterOrderList: AdapterOrderList
    private lateinit var txtNoData: AppCompatTextView

    /**
     * Each successful detail reply replaces this list rather than adding to it, so after the
     * dialog closes it still holds the last detail that was loaded.
     */
    private var orderDetailList: ArrayList<OrderDetailClass> = ArrayList()

    /**
     * After onCreate this is the same Bundle as arguments, or null if the fragment was created
     * without arguments.
     */
    internal var bundle: Bundle? = null

    /** - - - -  Fragment Builder Method  - - - - */
    fun newInstance(
            type: String, pendingOrderMainList: ArrayList<OrderClass>
    ): OrderStockListTabFragment {
        // This is a member function, not a companion one, so the caller needs some instance to
        // call it; it returns a new fragment and leaves the receiver untouched.
        val fragment = OrderStockListTabFragment()
        // The list and type go into this fragment's own arguments, so each instance keeps its own
        // and a recreated one gets them back.
        fragment.arguments = Bundle()
        // requireArguments cannot throw here because the Bundle was assigned on the line before;
        // the list is stored as a Serializable.
        fragment.requireArguments().putSerializable("PendingOrderList", pendingOrderMainList)
        fragment.requireArguments().putString("Type", type)
        return fragment
    }

    /**
     * bundle ends up holding this.arguments, from which the list and type are read.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 1. Make blank arguments
        bundle = Bundle()

        // 2. Get Arguments from Arguments Method
        bundle = this.arguments
        // The cast is to a nullable list, so a missing key leaves the list null, and
        // loadDataFromBundle treats that as empty; a missing type falls back to "", which sends
        // taps down the stock branch.
        pendingOrderTabList = bundle?.getSerializable("PendingOrderList") as ArrayList<OrderClass>?
        type = bundle?.getString("Type") ?: ""
    }

    /**
     * initViews must run first because loadDataFromBundle uses the lateinit views that initViews
     * assigns.
     */
    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {

        // 1.Get View
        val view = inflater.inflate(R.layout.fragment_order_list_tab, container, false)

        // 2. initViews
        initViews(view)

        // 3. Load Data
        loadDataFromBundle()

        // 4. Return View
        return view
    }

    private fun initViews(view: View) {
        // If binding throws, the exception is only printed and the lateinit fields stay unset;
        // loadDataFromBundle then throws inside its own catch, and the screen stays blank.
        try {

            /***************************  XML View Binding  **************************/

            txtNoData = view.findViewById(R.id.tvNoDataFgOrdersListTab)

            //  Order List
            recyclerViewOrderList = view.findViewById(R.id.recyclerViewOrderListFgOrdersListTab)
            // The list is vertical and not reversed, so the first order appears at the top.
            recyclerViewOrderList.layoutManager = LinearLayoutManager(
                    context, LinearLayoutManager.VERTICAL, false)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun loadDataFromBundle() {
        try {
            // A null list and an empty list are handled the same way: with 0 orders, txtNoData
            // becomes VISIBLE and the RecyclerView becomes GONE.
            if (pendingOrderTabList != null && pendingOrderTabList!!.size > 0) {
                recyclerViewOrderList.visibility = View.VISIBLE
                txtNoData.visibility = View.GONE
                // The adapter gets the same list object that onMethodCallback indexes into, so a
                // tapped position maps straight to its OrderClass.
                adapterOrderList =
                        AdapterOrderList(requireContext(), pendingOrderTabList!!, this)
                recyclerViewOrderList.adapter = adapterOrderList
            } else {
                txtNoData.visibility = View.VISIBLE
                recyclerViewOrderList.visibility = View.GONE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onMethodCallback(mPos: Int) {
        try {
            // A position outside the list throws IndexOutOfBoundsException, which the catch below
            // swallows, so the tap does nothing.
            val myOrderClass: OrderClass = pendingOrderTabList!![mPos]

            // My Order
            if (type == "my_order") {
                // The match is exact and case-sensitive; only "my_order" reaches the order-detail
                // endpoint.
                loadOrderDetailService(
                        createOrderDetailJson(myOrderClass.webUniqueOrderId),
                        myOrderClass.webOrderNo,
                        myOrderClass.orderDate
                )
            } else {
                // The stock endpoint gets the id as a number: webUniqueOrderId "1205" becomes
                // 1205. A non-numeric id throws NumberFormatException, which is caught below, so
                // no request is sent.
                loadStockOrderDetailService(createStockOrderDetailJson(myOrderClass.webUniqueOrderId.toInt()), myOrderClass.webOrderNo, myOrderClass.orderDate)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Produces a one-field object with the id as a JSON string, for example
     * {"OrderUniqueId":"1205"}.
     */
    private fun createOrderDetailJson(orderId: String): String {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("OrderUniqueId", orderId)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return jsonObject.toString()
    }

    /**
     * Same shape as createOrderDetailJson, but the id is a JSON number, for example
     * {"SaleOrderId":1205}.
     */
    private fun createStockOrderDetailJson(orderId: Int): String {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("SaleOrderId", orderId)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return jsonObject.toString()
    }

    /**
     * Shows a progress dialog, then queues a GET whose request JSON travels in a "data" header
     * rather than a body. It branches on ResponseCode in the reply, and every branch, including
     * the error listener, closes the progress dialog.
     */
    private fun loadOrderDetailService(
            jsonData: String, orderNo: String, orderDate: String
    ) {
        // URL
        val mStrUrl: String = CommonAPI.serviceUrl + "App_OrderDetail"

        val mProgressDialog = CustomProgressDialog.progressDialogShow(requireContext())
        val jsonObjectRequest =
                object : JsonObjectUTF8(Request.Method.GET, mStrUrl, null,
                        Response.Listener { response ->
                            try {
                                // ResponseCode is read as a string; if the key is missing, a
                                // JSONException goes to the catch, which closes the progress
                                // dialog.
                                val mResponseCode = response.getString("ResponseCode")
                                val mSummaryTotal: String
                                // Code "111" means success: ResponseData is an array, and only its
                                // first object is read, for its SummaryTotal and Styles.
                                if (mResponseCode.equals("111", ignoreCase = true)) {
                                    val mResponseData =
                                            response.getJSONArray("ResponseData").getJSONObject(
                                                    0
                                            )
                                    mSummaryTotal = mResponseData.getString("SummaryTotal")
                                    val mStyles =
                                            mResponseData.getJSONArray("Styles")
                                    // The TypeToken keeps the generic element type, so Gson builds
                                    // OrderDetailClass items instead of untyped maps.
                                    val orderDetailListType =
                                            object : TypeToken<ArrayList<OrderDetailClass>>() {}.type
                                    orderDetailList = Gson().fromJson(
                                            mStyles.toString(), orderDetailListType
                                    )
                                    // The detail dialog opens before the progress dialog closes;
                                    // openZoomOrderDialog catches its own exceptions, so the
                                    // dismiss after it still runs.
                                    openZoomOrderDialog(
                                            orderDetailList, mSummaryTotal, orderNo, orderDate
                                    )
                                    mProgressDialog.dismiss()
                                } else if (mResponseCode.equals("222", ignoreCase = true)) {
                                    mProgressDialog.dismiss()
                                    // If the fragment is detached before the reply arrives,
                                    // requireContext throws here; the catch below then closes the
                                    // progress dialog.
                                    CustomToast.toast(
                                            requireContext(), "Error in loading detail."
                                    )
                                } else if (mResponseCode.equals("333", ignoreCase = true)) {
                                    mProgressDialog.dismiss()
                                    // For code "333", ResponseData is read as a plain message
                                    // string instead of the array used on success.
                                    val responseMessage = response.getString("ResponseData")
                                    CustomToast.toast(requireContext(), responseMessage)
                                } else {
                                    // Any other code only closes the progress dialog, with no
                                    // message to the user.
                                    mProgressDialog.dismiss()
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                                // The isShowing guard avoids dismissing a dialog that a branch
                                // above already closed before the exception.
                                if (mProgressDialog.isShowing) mProgressDialog.dismiss()
                            }
                        },
                        Response.ErrorListener { volleyError ->
                            volleyError.printStackTrace()
                            // Network and HTTP failures are only logged; the user sees the
                            // progress dialog close and nothing else.
                            if (mProgressDialog.isShowing) mProgressDialog.dismiss()
                        }) {
                    @Throws(AuthFailureError::class)
                    override fun getHeaders(): Map<String, String> {
                        val headers: MutableMap<String, String> = HashMap()
                        headers["Content-Type"] = "application/json; charset=utf-8"
                        headers["Content-Length"] = "0"
                        headers["data"] = jsonData
                        return headers
                    }
                }
        // Both detail requests use the shared retry policy from CommonUtilities.
        jsonObjectRequest.retryPolicy = CommonUtilities.defaultRetryPolicy
        VolleySingleton.getInstance(requireContext()).addToRequestQueue(
                jsonObjectRequest
        )
    }

    /**
     * Matches loadOrderDetailService step for step, except that it calls App_Orderdetail_Stock and
     * receives the numeric SaleOrderId payload; the reply is parsed and shown the same way.
     */
    private fun loadStockOrderDetailService(
            jsonData: String, orderNo: String, orderDate: String
    ) {
        // URL
        val mStrUrl: String = CommonAPI.serviceUrl + "App_Orderdetail_Stock"

        val mProgressDialog = CustomProgressDialog.progressDialogShow(requireContext())
        val jsonObjectRequest =
                object : JsonObjectUTF8(Request.Method.GET, mStrUrl, null,
                        Response.Listener { response ->
                            try {
                                val mResponseCode = response.getString("ResponseCode")
                                val mSummaryTotal: String
                                // This success path expects the same ResponseData, SummaryTotal
                                // and Styles layout as the order-detail reply.
                                if (mResponseCode.equals("111", ignoreCase = true)) {
                                    val mResponseData =
                                            response.getJSONArray("ResponseData").getJSONObject(
                                                    0
                                            )
                                    mSummaryTotal = mResponseData.getString("SummaryTotal")
                                    val mStyles =
                                            mResponseData.getJSONArray("Styles")
                                    val orderDetailListType =
                                            object : TypeToken<ArrayList<OrderDetailClass>>() {}.type
                                    orderDetailList = Gson().fromJson(
                                            mStyles.toString(), orderDetailListType
                                    )
                                    // Stock details are shown in the same dialog as ordinary order
                                    // details.
                                    openZoomOrderDialog(
                                            orderDetailList, mSummaryTotal, orderNo, orderDate
                                    )
                                    mProgressDialog.dismiss()
                                } else if (mResponseCode.equals("222", ignoreCase = true)) {
                                    mProgressDialog.dismiss()
                                    CustomToast.toast(
                                            requireContext(), "Error in loading detail."
                                    )
                                } else if (mResponseCode.equals("333", ignoreCase = true)) {
                                    mProgressDialog.dismiss()
                                    val responseMessage = response.getString("ResponseData")
                                    CustomToast.toast(requireContext(), responseMessage)
                                } else {
                                    mProgressDialog.dismiss()
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                                if (mProgressDialog.isShowing) mProgressDialog.dismiss()
                            }
                        },
                        Response.ErrorListener { volleyError ->
                            volleyError.printStackTrace()
                            // As in the other request, failures are only logged and the progress
                            // dialog is closed.
                            if (mProgressDialog.isShowing) mProgressDialog.dismiss()
                        }) {
                    @Throws(AuthFailureError::class)
                    override fun getHeaders(): Map<String, String> {
                        val headers: MutableMap<String, String> = HashMap()
                        headers["Content-Type"] = "application/json; charset=utf-8"
                        headers["Content-Length"] = "0"
                        headers["data"] = jsonData
                        return headers
                    }
                }
        jsonObjectRequest.retryPolicy = CommonUtilities.defaultRetryPolicy
        VolleySingleton.getInstance(requireContext()).addToRequestQueue(
                jsonObjectRequest
        )
    }

    /**
     * Builds a new Dialog on each call from the popup layout, fills in the header fields and the
     * detail list, then shows it. Any exception, such as a non-numeric total, stops it before
     * show, so no dialog appears.
     */
    private fun openZoomOrderDialog(
            orderDetailList: ArrayList<OrderDetailClass>,
            totalPrice: String,
            orderNo: String,
            orderDate: String,
    ) {
        try {

            val inflater =
                    requireContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val layout: View =
                    inflater.inflate(R.layout.popup_dialog_view_order_detail, null)
            // The window is stretched to MATCH_PARENT in both directions, with a transparent
            // background, so only the inflated layout's own background is visible.
            val dialog = Dialog(requireContext(), R.style.CustomAnimCenterZoomInOut)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, MATCH_PARENT)
            dialog.window!!.setGravity(Gravity.CENTER)
            dialog.setContentView(layout)
            dialog.setCancelable(true)
            dialog.setCanceledOnTouchOutside(true)

            val tvOrderNo = layout.findViewById<AppCompatTextView>(R.id.tvOrderNoPopupOrderDetail)
            val tvOrderDate =
                    layout.findViewById<AppCompatTextView>(R.id.tvOrderDatePopupOrderDetail)
            val tvTotalPrice =
                    layout.findViewById<AppCompatTextView>(R.id.tvTotalPricePopupOrderDetail)
            val rvOrderDetail: RecyclerView =
                    layout.findViewById(R.id.rvOrderDetailPopupOrderDetail)

            tvOrderNo.text = orderNo
            tvOrderDate.text = orderDate
            val totalPriceStringBuilder: StringBuilder = StringBuilder()
            // totalPrice is parsed before formatting: "1500.5" becomes 1500.5, goes through
            // formattedCurrency, and gets "/-" appended. An empty or non-numeric total throws
            // NumberFormatException, which is caught at the bottom.
            totalPriceStringBuilder.append(CommonMethods.formattedCurrency(totalPrice.toDouble()))
            totalPriceStringBuilder.append("/-")
            val mTotalPrice = totalPriceStringBuilder.toString()
            tvTotalPrice.text = mTotalPrice

            rvOrderDetail.layoutManager = SpeedyLinearLayoutManager(
                    requireContext(), LinearLayoutManager.VERTICAL, false
            )
            // The adapter receives the same list object that the caller just stored in
            // orderDetailList.
            rvOrderDetail.adapter =
                    AdapterOrderDetailList(requireContext(), orderDetailList)

            // Tapping outside the dialog or pressing back also closes it, because it is
            // cancelable; this button is a third way to close it.
            val imgCLose = layout.findViewById<AppCompatImageView>(R.id.imgClosePopupOrderDetail)

            // Set Click Listener
            imgCLose.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Dismissing discards this dialog; the next tap builds a new one.
                    dialog.dismiss()
                }
            })

            // Show Dialog only if it is not already showing
            if (!dialog.isShowing) dialog.show()

        } catch (ex: Exception) {
            // Any failure while building the dialog is only logged, and the user sees nothing
            // after the progress dialog closes.
            ex.printStackTrace()
        }
    }

    /** - - - - -  Bundle Sets  - - - - - */
    var pendingOrderTabList: ArrayList<OrderClass>? = null
    /**
     * "my_order" taps open the order detail, any other the stock order detail; read from the arguments.
     */
    var type = ""
}
