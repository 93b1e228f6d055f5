/*
 * Shows one tab of an order list, either pending or completed orders depending on the tab name in
 * the fragment arguments, and on a row tap fetches that order's line items from a web service and
 * shows them in a popup. onCreate reads the lists and type from the arguments, onCreateView binds
 * the views, and loadDataFromBundle then picks the list and shows either the RecyclerView or the
 * no-data text. The adapter reports taps through onMethodCallback; for the "my_order" type this
 * builds the request JSON, queues a Volley request, and the response listener totals the line
 * prices and opens the detail dialog. A progress dialog is shown for each request and dismissed on
 * each response and error path.
 */
package com.talvazo.rosetta.fragments

import android.app.ActionBar
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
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
import java.lang.reflect.Type
import org.json.JSONArray
import org.json.JSONObject

/**
 * Implementing AdapterItemCallback lets the adapters built here receive `this` and report the
 * tapped position back through onMethodCallback.
 */
class OrderListTabFragment : Fragment(),AdapterItemCallback {

    /**
     * This tab's lists and type, read from the arguments that newInstance fills, so each tab keeps
     * its own and a recreated tab gets them back.
     */
    var pendingOrderTabList: ArrayList<OrderClass>? = null
    var completeOrderTabList: ArrayList<OrderClass>? = null
    var type: String = ""

    private lateinit var recyclerViewOrderList: RecyclerView
    private lateinit var txtNoData: AppCompatTextView
    /**
     * Assigned only when the chosen list has items; when the no-data text is shown instead, it
     * stays uninitialized and nothing reads it.
     */
    private lateinit var adapterOrderList: AdapterOrderList

    /**
     * Holds the fragment arguments after onCreate; loadDataFromBundle reads TabName from it with
     * !!, so arguments must have been set through newInstance or that read throws and the tab is
     * left blank.
     */
    internal var bundle: Bundle? = null
    /**
     * Set in loadDataFromBundle and compared again in onMethodCallback, so taps only act once the
     * view has been built.
     */
    private var tabName: String? = ""
    /**
     * Replaced on each successful detail response and handed on to the dialog's adapter.
     */
    private var orderDetailList: ArrayList<OrderDetailClass> = ArrayList()

    /**
     * This is a member, not a companion function, so it needs an existing instance to call. The
     * tab name, the lists and the type go into the new fragment's arguments.
     */
    fun newInstance(Type: String, tabName: String, pendingOrderMainList: ArrayList<OrderClass>, completeOrderMainList: ArrayList<OrderClass> ): OrderListTabFragment {
        // These keys must match the ones read back in onCreate and loadDataFromBundle.
        val fragment = OrderListTabFragment()
        val bundle = Bundle()
        bundle.putString(
            "TabName", tabName)
        // For the arguments to be saved with the fragment's state, the list elements must be
        // serializable as well as the ArrayList.
        bundle.putSerializable("PendingOrderList", pendingOrderMainList)
        bundle.putSerializable("CompleteOrderList", completeOrderMainList)
        bundle.putString("Type", Type)
        fragment.arguments = bundle
        return fragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The empty Bundle is replaced at once by the arguments, so bundle is null when none were
        // set; the nullable casts then give null lists and type falls back to "".
        bundle = Bundle()
        bundle = this.arguments
        pendingOrderTabList = bundle?.getSerializable("PendingOrderList") as ArrayList<OrderClass>?
        completeOrderTabList = bundle?.getSerializable("CompleteOrderList") as ArrayList<OrderClass>?
        type = bundle?.getString("Type") ?: ""
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_order_list_tab, container, false)
        // initViews must run first because loadDataFromBundle sets visibility on the views it
        // binds.
        initViews(view)
        loadDataFromBundle()
        return view
    }

    private fun initViews(view: View) {

        try {

            txtNoData = view.findViewById(R.id.tvNoDataFgOrdersListTab)
            recyclerViewOrderList = view.findViewById(R.id.recyclerViewOrderListFgOrdersListTab)
            recyclerViewOrderList.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun loadDataFromBundle() {

        try {

            // `!!` throws when there are no arguments; the catch below only logs it, leaving the
            // layout's default visibility.
            tabName = bundle!!.getString("TabName")

            if(tabName != null) {

                // Matching ignores case, so "pending order" also selects this branch; a tab name
                // matching neither branch shows neither list.
                if (tabName.equals("Pending Order", true)) {

                    // A null or empty list shows the no-data text in place of the list.
                    if (pendingOrderTabList != null && pendingOrderTabList!!.size > 0) {

                        recyclerViewOrderList.visibility = View.VISIBLE
                        txtNoData.visibility = View.GONE

                        adapterOrderList = AdapterOrderList(requireContext(), pendingOrderTabList!!,this)
                        recyclerViewOrderList.adapter = adapterOrderList
                    } else {
                        txtNoData.visibility = View.VISIBLE
                        recyclerViewOrderList.visibility = View.GONE
                    }
                }

                // The two names cannot both match, so at most one of these branches runs.
                if (tabName.equals("Completed Order", true)) {

                    if (completeOrderTabList != null && completeOrderTabList!!.size > 0) {

                        recyclerViewOrderList.visibility = View.VISIBLE
                        txtNoData.visibility = View.GONE

                        adapterOrderList = AdapterOrderList(requireContext(), completeOrderTabList!!,this)
                        recyclerViewOrderList.adapter = adapterOrderList
                    } else {
                        txtNoData.visibility = View.VISIBLE
                        recyclerViewOrderList.visibility = View.GONE
                    }
                }

            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onMethodCallback(mPos: Int) {
        try {

            // mPos indexes the same list the adapter was built from for this tab, so it maps
            // straight to the tapped row; an out-of-range position throws and is caught below.
            if (tabName.equals("Pending Order", true)) {

                val oc: OrderClass = pendingOrderTabList!![mPos]

                // The type comparison is case-sensitive; any other type ignores the tap.
                if(type.equals("my_order")) {
                    // Only webUniqueOrderId goes into the request; order number and date are
                    // carried along just for the dialog header.
                    loadOrderDetailService(createOrderDetailJson(oc.webUniqueOrderId),oc.webOrderNo,oc.orderDate)
                }
            }

            if (tabName.equals("Completed Order", true)) {

                val oc: OrderClass = completeOrderTabList!![mPos]

                if(type.equals("my_order")) {
                    loadOrderDetailService(createOrderDetailJson(oc.webUniqueOrderId),oc.webOrderNo,oc.orderDate)
                }
            }

        }catch (e: Exception) {
            e.printStackTrace()
        }
    }


    // ==========Order Detail API======================================================================================
    private fun createOrderDetailJson(orderId: String): String {
        // Builds an object with UniqueAppKey and OrderUniqueId; if a put fails, whatever was added
        // so far is still returned as a string.
        val jsonObject = JSONObject()
        try {
            jsonObject.put("UniqueAppKey", "YOUR_UNIQUE_APP_KEY")
            jsonObject.put("OrderUniqueId",orderId)

        } catch (e: Exception) {
            e.printStackTrace()
        }
        return jsonObject.toString()
    }

    private fun createStockOrderDetailJson(orderId: Int): String {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("SaleOrderId", orderId)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return jsonObject.toString()
    }

    private fun loadOrderDetailService(jsonData: String, orderNo: String, orderDate: String) {
        // The endpoint name is appended to the shared base URL.
        val url = CommonAPI.serviceUrl + "App_OrderDetail"
        // The progress dialog is shown before the request is queued, and each branch of the
        // listeners below closes it.
        val pDialog: ProgressDialog = CustomProgressDialog.progressDialogShow(requireContext())

        val responseListener = Response.Listener<JSONObject> { response ->

            try {
                val responseCode = response.getString("ResponseCode")
                // ResponseCode is compared as a string: "111" is success, "222" shows a fixed
                // error toast, "333" shows the server's ResponseData text as a toast, and any
                // other code just closes the progress dialog.
                if (responseCode.equals("111", true)) {

                    val responseData = response.getJSONArray("ResponseData")

                    // The anonymous TypeToken subclass keeps the generic type, so Gson builds an
                    // ArrayList of OrderDetailClass instead of untyped maps.
                    val orderDetailListType: Type = object : TypeToken<ArrayList<OrderDetailClass>>() {}.type
                    orderDetailList = Gson().fromJson(responseData.toString(), orderDetailListType)

                    // Sums each line's total; for lines of 120.0 and 80.5 this gives 200.5, passed
                    // on as "200.5" and parsed back to a double in the dialog. An empty array
                    // gives 0.0.
                    var totalPrice = 0.0
                    for (odc in orderDetailList)
                    {
                        totalPrice += odc.total
                    }

                    // The detail dialog is opened before the progress dialog is dismissed.
                    openZoomOrderDialog(orderDetailList,totalPrice.toString(),orderNo, orderDate)

                    pDialog.dismiss()

                } else if (responseCode.equals("222", true)) {
                    pDialog.dismiss()
                    CustomToast.toast(requireContext(), "Error in loading detail.")

                } else if (responseCode.equals("333", true)) {
                    pDialog.dismiss()
                    CustomToast.toast(requireContext(), response.getString("ResponseData"))
                } else {
                    pDialog.dismiss()
                    // This only leaves the listener lambda; the progress dialog was already
                    // dismissed on the line above.
                    return@Listener
                }

            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                // The isShowing check is needed because an exception can come after a branch has
                // already dismissed it, for example when ResponseData for "333" is not a string.
                if (pDialog.isShowing) pDialog.dismiss()
            }
        }

        // Network and timeout failures are only logged and close the progress dialog; the user
        // sees no message.
        val errorListener = Response.ErrorListener { error ->
            error.printStackTrace()
            if (pDialog.isShowing) pDialog.dismiss()
        }

        // The request body is null; the JSON travels instead in the custom "data" header added
        // below.
        val postRequest: JsonObjectUTF8 = object : JsonObjectUTF8(
            Request.Method.POST, url, null,
            responseListener, errorListener
        ) {
            override fun getHeaders(): Map<String, String> {
                val headers: MutableMap<String, String> = HashMap()

                headers.put("Content-Type", "application/json; charset=utf-8")
                headers.put("Content-Length", "0")

                headers["data"] = jsonData
                return headers
            }
        }.apply {
            // Timeouts and retry counts come from the policy shared in CommonUtilities.
            setRetryPolicy(CommonUtilities.defaultRetryPolicy)
        }

        // Access the RequestQueue through your singleton class.
        VolleySingleton.getInstance(requireContext()).addToRequestQueue(postRequest)
    }

    private fun loadStockOrderDetailService(jsonData: String, orderNo: String, orderDate: String) {
        val url = CommonAPI.serviceUrl + "App_Orderdetail_Stock"
        val pDialog: ProgressDialog = CustomProgressDialog.progressDialogShow(requireContext())

        val responseListener = Response.Listener<JSONObject> { response ->

            try {
                val responseCode = response.getString("ResponseCode")
                if (responseCode.equals("111", true)) {

                    val responseData = response.getJSONArray("ResponseData")

                    val responseObject: JSONObject = responseData.getJSONObject(0)

                    val totalPrice: String = responseObject.getString("Total")
                    val responseArray: JSONArray = responseObject.getJSONArray("Styles")

                    val orderDetailListType: Type = object : TypeToken<ArrayList<OrderDetailClass>>() {}.type
                    orderDetailList = Gson().fromJson(responseArray.toString(), orderDetailListType)

                    openZoomOrderDialog(orderDetailList,totalPrice,orderNo, orderDate)

                    pDialog.dismiss()

                } else if (responseCode.equals("222", true)) {
                    pDialog.dismiss()
                    CustomToast.toast(requireContext(), "Error in loading detail.")

                } else if (responseCode.equals("333", true)) {
                    pDialog.dismiss()
                    CustomToast.toast(requireContext(), response.getString("ResponseData"))
                } else {
                    pDialog.dismiss()
                    return@Listener
                }

            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                if (pDialog.isShowing) pDialog.dismiss()
            }
        }

        val errorListener = Response.ErrorListener { error ->
            error.printStackTrace()
            if (pDialog.isShowing) pDialog.dismiss()
        }

        val postRequest: JsonObjectUTF8 = object : JsonObjectUTF8(
            Request.Method.GET, url, null,
            responseListener, errorListener
        ) {
            override fun getHeaders(): Map<String, String> {
                val headers: MutableMap<String, String> = HashMap()

                headers.put("Content-Type", "application/json; charset=utf-8")
                headers.put("Content-Length", "0")

                headers["data"] = jsonData
                return headers
            }
        }.apply {
            setRetryPolicy(CommonUtilities.defaultRetryPolicy)
        }

        // Access the RequestQueue through your singleton class.
        VolleySingleton.getInstance(requireContext()).addToRequestQueue(postRequest)
    }

    /**
     * Builds a new Dialog on every call, so each tap gets its own popup.
     */
    private fun openZoomOrderDialog(orderDetailList: ArrayList<OrderDetailClass>, totalPrice: String, orderNo: String, orderDate: String) {

        try {

            //Inflate the dialog with custom view
            val mDialogView: View = (requireContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.popup_dialog_view_order_detail, null)

            val dialog = Dialog(requireContext(), R.style.CustomAnimCenterZoomInOut)
            // The no-title feature has to be requested before setContentView, or Android throws.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            // The transparent window background lets the popup layout's own background show, and
            // MATCH_PARENT on both sides fills the screen.
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.window!!.setLayout(
                ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT
            )
            dialog.window!!.setGravity(Gravity.CENTER)
            dialog.setContentView(mDialogView)
            // Back press and touches outside the content both close the popup.
            dialog.setCancelable(true)
            dialog.setCanceledOnTouchOutside(true)

            val tvOrderNo: AppCompatTextView = mDialogView.findViewById(R.id.tvOrderNoPopupOrderDetail)
            val tvOrderDate: AppCompatTextView = mDialogView.findViewById(R.id.tvOrderDatePopupOrderDetail)
            val rvOrderDetail: RecyclerView = mDialogView.findViewById(R.id.rvOrderDetailPopupOrderDetail)
            val tvTotalPrice: AppCompatTextView = mDialogView.findViewById(R.id.tvTotalPricePopupOrderDetail)

            tvOrderNo.text = orderNo
            tvOrderDate.text = orderDate
            // totalPrice is parsed back to a double here, so a non-numeric string throws
            // NumberFormatException, is caught below, and no popup appears; "/-" is appended after
            // the formatted amount.
            tvTotalPrice.text = CommonMethods.formattedCurrency(totalPrice.toDouble()) + "/-"

            rvOrderDetail.layoutManager = SpeedyLinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
            // Nested scrolling is turned off on the detail list inside the popup.
            rvOrderDetail.isNestedScrollingEnabled = false
            // The adapter gets the same list object the response listener stored in
            // orderDetailList.
            val adapterOrderDetailAdd: AdapterOrderDetailList = AdapterOrderDetailList(requireContext(), orderDetailList)
            rvOrderDetail.adapter = adapterOrderDetailAdd


            val imgClose: AppCompatImageView = mDialogView.findViewById(R.id.imgClosePopupOrderDetail)
            imgClose.setOnClickListener {
                dialog.dismiss()
            }

            if (!dialog.isShowing)
                dialog.show()

        } catch (e: Exception) {
            // Any failure while building the popup is only logged, and no dialog is shown.
            e.printStackTrace()
        }
    }

}
