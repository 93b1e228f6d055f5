/*
 * Loads a retailer's orders, or its sale or memo invoices, from the web service into a list, and
 * opens a full-screen dialog with one entry's line items when that entry is tapped. onCreateView
 * reads the "Type" argument and calls initViews, which reads preferences, binds views and then
 * starts loadRetailerOrdersList with the body from createOrderListJson. A successful reply fills
 * orderList and a new AdapterOrderList that calls back into onMethodCallback. That method fetches
 * the entry's detail through createStockOrderDetailJson and loadStockOrderDetailService, then
 * shows it with openZoomOrderDialog. The shared field type picks the endpoints, JSON keys and
 * image field name at every step, and both requests send their JSON in a "data" header.
 */
package com.talvazo.rosetta.fragments

import android.app.Dialog
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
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
import java.lang.reflect.Type

class RetailerOrderListFragment: Fragment(),AdapterItemCallback {

    /**
     * Replaced as a whole on each successful list load; onMethodCallback indexes it by adapter
     * position, which lines up because the adapter is built on this same list.
     */
    private var orderList = ArrayList<OrderClass>()
    /**
     * Holds the latest detail response; the same list object goes to the dialog's adapter.
     */
    private var orderDetailList = ArrayList<OrderDetailClass>()

    private lateinit var recyclerViewOrderList: RecyclerView
    private lateinit var adapterOrderList: AdapterOrderList
    private lateinit var txtNoData: AppCompatTextView
    private lateinit var tvNameFgOrdersListTab: AppCompatTextView
    private lateinit var pref:SharedPreferences
    /**
     * Read from "KeyUser_ParentId" with default 0; only used to pick the title when bussinessType
     * is "4".
     */
    private var parentId=0
    /**
     * 1 and 3 select the invoice endpoints and keys; any other value, including the 0 a missing
     * argument gives, selects the order endpoints.
     */
    var type=0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {
        val view = inflater.inflate(R.layout.fragment_retailer_order_list, container, false)

        // requireArguments throws if the fragment has no arguments; a bundle without "Type" yields
        // 0.
        type= requireArguments().getInt("Type")
        // Must come before the title logic, because it sets bussinessType and parentId and binds
        // tvNameFgOrdersListTab; it also starts the list request.
        initViews(view)

        // For business type "4" the type-based titles are skipped, and the title changes only when
        // parentId is nonzero; otherwise the layout's own text stays.
        if (bussinessType == "4"){
            if (parentId!=0){
                tvNameFgOrdersListTab.text = "Memo Return Invoice"
            }
        }else{
            when(type){
                3 -> {
                    tvNameFgOrdersListTab.text = "Memo Invoice"
                }
                1 -> {
                    tvNameFgOrdersListTab.text = "Sale Invoice"
                }
                else -> {
                    tvNameFgOrdersListTab.text = "My Invoice"
                }
            }
        }

        return view
    }

    private fun initViews(view: View) {
        // The finally block starts the list request even if a preference read or view lookup threw
        // partway through.
        try{
            pref = PreferenceManager.getDefaultSharedPreferences(context)
            parentId = pref.getInt("KeyUser_ParentId", 0)
            bussinessType = pref.getString("BussinessType", "")!!
            txtNoData = view.findViewById(R.id.tvNoDataFgOrdersListTab)
            tvNameFgOrdersListTab = view.findViewById(R.id.tvNameFgOrdersListTab)
            recyclerViewOrderList = view.findViewById(R.id.recyclerViewOrderListFgOrdersListTab)
            recyclerViewOrderList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        }catch (e: Exception){
            e.printStackTrace()
        }finally {
            loadRetailerOrdersList(createOrderListJson())
        }
    }

    /**
     * Every mode sends UserId (default 0) and PartyNo; TranType is added only for types 1 and 3
     * and equals type, e.g. type 3 gives {"UserId":…,"PartyNo":…,"TranType":3}.
     */
    private fun createOrderListJson():String{
        val jsonData = JSONObject()
        try {
            val pref = PreferenceManager.getDefaultSharedPreferences(context)
            when (type) {
                3 -> {
                    jsonData.put("UserId",pref.getInt("UserId",0))
                    jsonData.put("PartyNo",pref.getString("KeyUserPartyNo",""))
                    jsonData.put("TranType",3)
                }
                1 -> {
                    jsonData.put("UserId",pref.getInt("UserId",0))
                    jsonData.put("PartyNo",pref.getString("KeyUserPartyNo",""))
                    jsonData.put("TranType",1)
                }
                else -> {
                    jsonData.put("UserId",pref.getInt("UserId",0))
                    jsonData.put("PartyNo",pref.getString("KeyUserPartyNo",""))
                }
            }
        }catch (e: Exception){
            e.printStackTrace()
        }
        // If a put threw, whatever was added before it is still returned.
        return jsonData.toString()
    }

    private fun loadRetailerOrdersList(orderListJson: String) {
        val URL = if (type==3 || type==1) {
            CommonAPI.serviceUrl + "App_GetAllSaleInvoices"
        }else{
            CommonAPI.serviceUrl + "App_Get_RetailerOrders"
        }
        // The dialog is shown before the request is queued; every branch below dismisses it.
        val progressDialog: Dialog = CustomProgressDialog.progressDialogShow(requireContext())
        val request: JsonObjectUTF8 = object : JsonObjectUTF8(Request.Method.POST,URL,null,
            object : Response.Listener<JSONObject>{
                override fun onResponse(response: JSONObject?) {
                    try {
                        // A null response throws here, and the catch dismisses the dialog.
                        val responseCode = response!!.getString("ResponseCode")
                        when {
                            "000".equals(responseCode, ignoreCase = true) -> {
                                // "000" means no entries: the empty-state text replaces the list.
                                progressDialog.dismiss()
                                txtNoData.visibility = View.VISIBLE
                                recyclerViewOrderList.visibility = View.GONE

                            }
                            "111".equals(responseCode, ignoreCase = true) -> {
                                val responseData = response.getJSONArray("ResponseData")
                                // TypeToken keeps the generic element type that erasure would
                                // drop, so Gson builds OrderClass items.
                                val listType: Type = object :  TypeToken<ArrayList<OrderClass?>?>() {}.type
                                orderList = Gson().fromJson(responseData.toString(), listType)
                                // A new adapter per load, given this fragment as its callback, so
                                // taps arrive in onMethodCallback.
                                adapterOrderList = AdapterOrderList(requireContext(), orderList, this@RetailerOrderListFragment)
                                recyclerViewOrderList.adapter = adapterOrderList
                                progressDialog.dismiss()

                            }
                            "222".equals(responseCode, ignoreCase = true) -> {
                                progressDialog.dismiss()
                                // "222" gets a fixed message, while "333" shows the server's own
                                // ResponseData text.
                                CustomToast.toast(requireContext(), "Error in loading Order Detail.")

                            }
                            "333".equals(responseCode, ignoreCase = true) -> {
                                progressDialog.dismiss()
                                CustomToast.toast(requireContext(),response.getString("ResponseData"))

                            }
                            else -> {
                                // Any other code only closes the dialog.
                                progressDialog.dismiss()

                            }
                        }
                    }catch (e: Exception){
                        e.printStackTrace()
                        // The check is needed because an exception can come after a branch already
                        // dismissed the dialog, or before it did, as in the "111" branch.
                        if (progressDialog.isShowing){
                            progressDialog.dismiss()
                        }
                    }
                }
            },
            object : Response.ErrorListener{
                override fun onErrorResponse(error: VolleyError?) {
                    error!!.printStackTrace()
                    if (progressDialog.isShowing){
                        progressDialog.dismiss()
                    }
                }
            }){
            // The request body is null; the JSON travels in the "data" header, rebuilt each time
            // Volley asks for headers.
            override fun getHeaders(): MutableMap<String, String> {
                val headers=HashMap<String, String>()
                headers["Content-Type"] = "application/json; charset=utf-8"
                headers["Content-Length"] = "0"
                headers["data"] = orderListJson
                return headers
            }
        }
        // Both requests use the shared retry policy and the app-wide queue from VolleySingleton.
        request.retryPolicy=CommonUtilities.defaultRetryPolicy
        VolleySingleton.getInstance(requireContext()).addToRequestQueue(request)
    }

    /**
     * mPos comes from the adapter; an index outside orderList throws, is caught and printed, and
     * no request is sent.
     */
    override fun onMethodCallback(mPos: Int) {
        try {
            val dataModel = orderList[mPos]
            loadStockOrderDetailService(
                createStockOrderDetailJson(dataModel),
                dataModel.webOrderNo,
                dataModel.orderDate
            )

        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    /**
     * Both modes send webUniqueOrderId, only under different keys, e.g. type 1 gives
     * {"InvoiceId":id} and type 0 gives {"SaleOrderId":id}.
     */
    private fun createStockOrderDetailJson(orderclass: OrderClass): String {
        val jsonData = JSONObject()
        try {
            when (type) {
                1, 3 -> {
                    jsonData.put("InvoiceId", orderclass.webUniqueOrderId)
                }
                else -> {
                    jsonData.put("SaleOrderId", orderclass.webUniqueOrderId)
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return jsonData.toString()
    }

    private fun loadStockOrderDetailService(
        jsonData: String,
        webOrderNo: String,
        orderDate: String
    ) {
        val URL =  if (type==3 || type==1) {
                CommonAPI.serviceUrl + "App_GetAllSaleInvoice_Detail"
            } else {
                CommonAPI.serviceUrl + "App_Orderdetail_Stock"
            }
        val progressDialog: Dialog = CustomProgressDialog.progressDialogShow(requireContext())
        // Unlike the list call this is a GET, but the payload again goes in the "data" header.
        val request: JsonObjectUTF8 = object : JsonObjectUTF8(
            Request.Method.GET, URL, null,
            Response.Listener { response ->
                try {
                    val responseCode = response!!.getString("ResponseCode")
                    if ("111".equals(responseCode, ignoreCase = true)) {
                        val responseData = response.getJSONArray("ResponseData")

                        // Only the first element of ResponseData is read; it carries SummaryTotal
                        // and the Styles array.
                        val resultData = responseData.getJSONObject(0)
                        val totalPrice = resultData.getString("SummaryTotal")
                        val stylesJsonArray = resultData.getJSONArray("Styles")

                        val listType: Type =
                            object : TypeToken<ArrayList<OrderDetailClass?>?>() {}.type
                        orderDetailList = Gson().fromJson(stylesJsonArray.toString(), listType)

                        // Gson fills the items, then this loop sets imageName from the raw JSON,
                        // since invoices name it "Image_Name" and orders "ImageName". Both come
                        // from the same array, so index i matches. A missing key throws, and the
                        // catch leaves the dialog unopened.
                        val stylesArrayLength = stylesJsonArray.length()
                        for (i in 0 until stylesArrayLength) {
                            val stylesObject = stylesJsonArray.getJSONObject(i)
                            if (type==3 || type==1){
                                orderDetailList[i].imageName = stylesObject.getString("Image_Name")
                            }else{
                                orderDetailList[i].imageName = stylesObject.getString("ImageName")
                            }
                        }

                        // openZoomOrderDialog catches its own exceptions, so the dismiss that
                        // follows still runs.
                        openZoomOrderDialog(orderDetailList, totalPrice, webOrderNo, orderDate)
                        progressDialog.dismiss()
                    } else if ("222".equals(responseCode, ignoreCase = true)) {
                        progressDialog.dismiss()
                        CustomToast.toast(requireContext(), "Error in loading detail.")
                    } else if ("333".equals(responseCode, ignoreCase = true)) {
                        progressDialog.dismiss()
                        CustomToast.toast(requireContext(), response.getString("ResponseData"))
                    } else {
                        progressDialog.dismiss()

                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                    if (progressDialog.isShowing) {
                        progressDialog.dismiss()
                    }
                }
            },
            Response.ErrorListener { error ->
                error.printStackTrace()
                if (progressDialog.isShowing) {
                    progressDialog.dismiss()
                }
            }
        ) {
            override fun getHeaders(): MutableMap<String, String> {
                val headers = HashMap<String, String>()
                headers["Content-Type"] = "application/json; charset=utf-8"
                headers["Content-Length"] = "0"
                headers["data"] = jsonData
                return headers
            }
        }
        request.retryPolicy = CommonUtilities.defaultRetryPolicy
        VolleySingleton.getInstance(requireContext()).addToRequestQueue(request)

    }

    /**
     * Set in initViews from the "BussinessType" preference; only compared with "4" in
     * onCreateView.
     */
    var bussinessType=""
    /**
     * A fresh dialog is built on each call; it is cancellable by back press or a touch outside, or
     * by the close icon.
     */
    private fun openZoomOrderDialog(
        productList: ArrayList<OrderDetailClass>,
        totalPrice: String,
        webOrderNo: String,
        orderDate: String
    ){
        try {
            // The view is inflated without a parent, so the window size is set explicitly to fill
            // the screen below.
            val li = requireContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val sView: View = li.inflate(R.layout.popup_dialog_view_order_detail, null)
            val zoomDialog = Dialog(requireContext(), R.style.CustomAnimCenterZoomInOut)
            zoomDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            // A transparent window background lets the inflated layout's own background and the
            // zoom animation style show.
            zoomDialog.window!!.setBackgroundDrawable( ColorDrawable(Color.TRANSPARENT))
            zoomDialog.window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
            zoomDialog.window!!.setGravity(Gravity.CENTER)
            zoomDialog.setContentView(sView)
            zoomDialog.setCancelable(true)
            zoomDialog.setCanceledOnTouchOutside(true)
            val tvOrderNo: AppCompatTextView =sView.findViewById(R.id.tvOrderNoPopupOrderDetail)
            val tvOrderDate: AppCompatTextView =sView.findViewById(R.id.tvOrderDatePopupOrderDetail)
            val tvTotal: AppCompatTextView =sView.findViewById(R.id.tvTotalPricePopupOrderDetail)
            val rv: RecyclerView =sView.findViewById(R.id.rvOrderDetailPopupOrderDetail)
            val close: AppCompatImageView =sView.findViewById(R.id.imgClosePopupOrderDetail)

            tvOrderNo.text = webOrderNo
            tvOrderDate.text = orderDate
            tvTotal.text = CommonMethods.formattedCurrency(totalPrice.toDouble())+"/-"
            // The detail list uses SpeedyLinearLayoutManager, while the order list uses a plain
            // vertical LinearLayoutManager.
            rv.layoutManager = SpeedyLinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
            rv.adapter = AdapterOrderDetailList(requireContext(), productList)
            close.setOnClickListener { zoomDialog.dismiss() }
            // The dialog was just created, so this shows it on the first pass.
            if (!zoomDialog.isShowing)
                zoomDialog.show()
        }catch (e: Exception){
            e.printStackTrace()
        }

    }
}
