/*
 * Shows the cart of items picked for a sale or a memo and lets the user choose a retailer or
 * salesperson, delete one item, clear the cart or submit it as a transaction. The integer argument
 * "Type" picks the mode: 1 means retailer and "AddToSale", and any other value means salesperson
 * and "AddToMemo"; every JSON payload built here branches on it. On view creation the fragment
 * reads user values from the default shared preferences and then fires three Volley requests whose
 * replies may arrive in any order: the retailer list, a maintenance status check and the cart
 * list. Each call sends its JSON in a "data" header rather than a body, and reacts to a
 * "ResponseCode" of "111", "222" or "333" in the reply. Deleting an item comes in through the
 * adapter callback and reloads the cart on success, while submitting needs a chosen retailer id.
 */
package com.talvazo.rosetta.fragments

import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.AuthFailureError
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.bumptech.glide.Glide
import com.talvazo.rosetta.R
import com.talvazo.rosetta.activities.MainActivity
import com.talvazo.rosetta.activities.NoInternetActivity
import com.talvazo.rosetta.activities.ServiceUnderMaintainance
import com.talvazo.rosetta.adapters.AdapterMemoReturnSalesList
import com.talvazo.rosetta.common.CommonAPI
import com.talvazo.rosetta.common.CommonUtilities
import com.talvazo.rosetta.common.NetworkUtil
import com.talvazo.rosetta.custom.CustomProgressDialog
import com.talvazo.rosetta.custom.CustomToast
import com.talvazo.rosetta.interfaces.AdapterItemTypeCallback
import com.talvazo.rosetta.pojo.MemoReturnSalesInvoiceClass
import com.talvazo.rosetta.pojo.RetailerClass
import com.talvazo.rosetta.volley.JsonObjectUTF8
import com.talvazo.rosetta.volley.VolleySingleton
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONArray
import org.json.JSONObject

/**
 * Serves as the click listener for the clear and submit buttons and as the item callback that the
 * cart adapter receives.
 */
class SaleInvoiceFragment : Fragment(), View.OnClickListener, AdapterItemTypeCallback {

    private lateinit var spinnerRetailer: AppCompatSpinner
    private lateinit var rlCartPhase: RelativeLayout
    private lateinit var rvCartItemList: RecyclerView
    private lateinit var llBtnDeleteAllItems: LinearLayout
    private lateinit var llBtnSubmitItems: LinearLayout
    private lateinit var pref: SharedPreferences
    /**
     * Replaced as a whole by each cart load that returns "111". Positions passed to
     * onMethodItemTypeCallback index into it, and createSubmitJson reads every jewel id from it.
     */
    private var salesInvoiceArrayList: ArrayList<MemoReturnSalesInvoiceClass> = ArrayList()
    private lateinit var adapterMemoReturnSalesList: AdapterMemoReturnSalesList
    private  var userId : Int=0;
    /**
     * Set from the "Type" argument in onCreateView. A value of 1 selects the retailer and sale
     * variant; anything else selects the salesperson and memo variant.
     */
    private var Type : Int=0
    /**
     * Holds a prompt entry at index 0 followed by the server entries, so a spinner position maps
     * to the same index here.
     */
    private lateinit var retailerClassArrayList: ArrayList<RetailerClass>

    /**
     * Stays empty until the user picks a spinner entry past the prompt. An empty value blocks
     * submission in onClick.
     */
    private var retailerId : String = ""
    private  var BranchNo : String=""
    /**
     * Starts empty and is filled only when the maintenance call answers "111". Only the exact
     * value "0" diverts item actions to the maintenance screen, so an empty or still-pending value
     * lets them through.
     */
    private var MaintainanceStatus = ""
    var  BussinessType =""
    private var Parent_id : Int=0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.fragment_sale_invoice, container, false)

        // Keeps the keyboard hidden on entry and pans the layout, rather than resizing it, when
        // the keyboard appears.
        requireActivity().window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        val args = this.arguments
        // Throws if the fragment was created without arguments. A missing "Type" key yields 0,
        // which selects the salesperson mode.
        Type = args!!.getInt("Type")

        // Clearing Glide's disk cache does blocking file work that must not run on the main
        // thread, so it runs on its own thread and is not awaited.
        val thread = Thread(Runnable { Glide.get(requireContext()).clearDiskCache() })
        thread.start()

        // Must run before the requests below, because they read pref-derived fields such as userId
        // and BranchNo; initViews also issues the retailer list request itself.
        initViews(rootView)

        // Fire and forget: its result only lands in MaintainanceStatus, which
        // onMethodItemTypeCallback reads later.
        underMaintainance()

        // The cart request runs alongside the retailer request, and neither depends on the other's
        // reply.
        callCartListService(createCartJson())

        return rootView
    }

    private fun initViews(v: View) {
        // Missing keys fall back to 0 or an empty string, and the requests still go out with those
        // defaults.
        pref = PreferenceManager.getDefaultSharedPreferences(context)
        userId =  pref.getInt("UserId", 0)
        BranchNo = pref.getString("KeyUserPartyNo", "")!!
        Parent_id = pref.getInt("KeyUser_ParentId", 0)
        BussinessType  = pref.getString("BussinessType", "")!!
        retailerClassArrayList = ArrayList()

        rlCartPhase = v.findViewById(R.id.rlCartPhaseFgSaleInvoice)
        rvCartItemList = v.findViewById(R.id.rvCartItemListFgSaleInvoice)
        rvCartItemList.setLayoutManager(LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false))

        llBtnDeleteAllItems = v.findViewById(R.id.llBtnClearAllItemsFgSaleInvoice)
        llBtnSubmitItems = v.findViewById(R.id.llBtnNextCartItemsFgSaleInvoice)
        spinnerRetailer = v.findViewById(R.id.spinnerRetailerListfgSaleInvoice)

        // Issued only after pref and the spinner are bound, because its response handler fills the
        // spinner.
        callRetailerListService(createRetailerJson())
    }

    /**
     * Both buttons get this listener only inside loadRetailerList, so taps do nothing until a
     * retailer response has been handled.
     */
    override fun onClick(v: View) {
        try {
            when (v.getId()) {
                R.id.llBtnClearAllItemsFgSaleInvoice -> {
                    openCartDeleteConfirmationDialog()
                }
                R.id.llBtnNextCartItemsFgSaleInvoice -> {
                    // Submission requires a chosen retailer or salesperson, and the warning text
                    // depends on Type.
                    if (retailerId != "") {
                        callSubmitService(createSubmitJson())
                    } else {
                        if (Type == 1)
                            CustomToast.toast(requireContext(), "Please select retailer")
                        else
                            CustomToast.toast(requireContext(), "Please select SalesPerson")
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Rebuilds the spinner from retailerClassArrayList and wires its listeners plus the two button
     * listeners. It is called from the retailer response listener after the response code has been
     * handled.
     */
    fun loadRetailerList() {
        try {
            val spinnerArrayList = ArrayList<String>()
            for (i in retailerClassArrayList.indices) {
                val name: String = retailerClassArrayList.get(i).user_FullName
                spinnerArrayList.add(name)
            }

            val adapter: ArrayAdapter<String> = ArrayAdapter<String>(requireContext(),
                    R.layout.cell_spinner_drop_down_data, spinnerArrayList)
            adapter
                    .setDropDownViewResource(R.layout.cell_spinner_drop_down_data)
            spinnerRetailer.adapter = adapter
            // The adapter that stays on the spinner. Entry 0 holds the prompt text, drawn in black
            // and not selectable, while the real entries are drawn in grey.
            val myAdapter = object : ArrayAdapter<String?>(requireContext(), R.layout.cell_spinner_drop_down_data, spinnerArrayList) {
                override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup?): View {
                    val view: View = super.getDropDownView(position, convertView, parent)
                    val tv = view as AppCompatTextView
                    if (position == 0) {
                        tv.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorBlack))
                    } else {
                        tv.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorGrey))
                    }
                    return view
                }

                // Disabling position 0 keeps the prompt from being picked in the drop-down.
                override fun isEnabled(position: Int): Boolean {
                    return if (position == 0) {
                        false
                    } else {
                        true
                    }
                }
            }
            myAdapter
                    .setDropDownViewResource(R.layout.cell_spinner_drop_down_data)
            spinnerRetailer.adapter = myAdapter
            // Showing the prompt leaves retailerId unchanged, because the listener ignores
            // position 0.
            spinnerRetailer.setSelection(0)
            spinnerRetailer.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    // Example: with the prompt plus two retailers, picking position 2 takes
                    // user_Id from the second server entry, which sits at index 2 of the list.
                    if (position > 0) {
                        retailerId = retailerClassArrayList.get(position).user_Id
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {

                }
            }
            // Hides the soft keyboard on any touch. Returning false lets the spinner still handle
            // the touch and open its drop-down.
            spinnerRetailer.setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                    CommonUtilities.hideSoftKeyboard(requireActivity())
                    return false
                }
            })

            llBtnDeleteAllItems.setOnClickListener(this)
            llBtnSubmitItems.setOnClickListener(this)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    ///////////////////////////////////////////////////////////Create Retailer json
    private fun createRetailerJson(): String {
        // Builds the header payload for the list request: the stored user id plus "Retailer" when
        // Type is 1, otherwise "SalesPerson". Example: Type 2 and user id 7 give
        // {"UserId":7,"User_BussinessType":"SalesPerson"}.
        val jsonObject = JSONObject()
        try {
            if (Type == 1){
                jsonObject.put("UserId", pref.getInt("UserId", 0))
                jsonObject.put("User_BussinessType", "Retailer")
            }else{
                jsonObject.put("UserId", pref.getInt("UserId", 0))
                jsonObject.put("User_BussinessType", "SalesPerson")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return jsonObject.toString()
    }
    ///////////////////////////////////////////////////////////Call Retailer List Api
    private fun callRetailerListService(retailerJson: String) {
        // Requests the list of retailers or salespeople behind a progress dialog. The reply
        // replaces retailerClassArrayList, and once the listener runs it always ends in
        // loadRetailerList, so the spinner shows at least the prompt even on "222" or "333".
        val url: String = CommonAPI.getServiceUrl()+"App_Get_Retailerlist"
        val dialog = CustomProgressDialog.progressDialogShow(requireContext());
        val request: JsonObjectRequest = object : JsonObjectRequest(Method.GET, url, null,
                Response.Listener { response ->
                    val strResponseCode: String = response.getString("ResponseCode")
                    var arrayData: JSONArray? = null
                    // Clearing first keeps repeated responses from stacking entries. The prompt is
                    // added next so that it sits at index 0, ahead of any server data.
                    retailerClassArrayList.clear()
                    // Only the prompt's name is set; its user_Id is never read, because position 0
                    // is skipped on selection.
                    val specialData = RetailerClass()
                    if (Type == 1){
                        specialData.user_FullName = "Select Retailer"
                    }else{
                        specialData.user_FullName = "Select SalesPerson"
                    }
                    retailerClassArrayList.add(specialData)
                    when (strResponseCode) {
                        "111" -> {
                            arrayData = response.getJSONArray("ResponseData")
                            // The TypeToken carries the generic list type to Gson, so that the
                            // elements are parsed as RetailerClass objects.
                            val listType = object : TypeToken<ArrayList<RetailerClass?>?>() {}.type
                            // On "111" the parsed server array follows the prompt entry.
                            retailerClassArrayList.addAll(Gson().fromJson<ArrayList<RetailerClass>>(arrayData.toString(), listType))
                        }
                        "222" -> {
                            // Dismissed here and checked again below; the isShowing guard prevents
                            // a second dismiss for these codes.
                            dialog.dismiss()
                            CustomToast.toast(requireContext(), "Error getting data Please try again!")
                        }
                        "333" -> {
                            dialog.dismiss()
                            val strResponseData = response.getString("ResponseData")
                            CustomToast.toast(requireContext(), strResponseData)
                        }
                    }
                    if (dialog.isShowing) {
                        dialog.dismiss()
                    }
                    // Runs for every response code, including unknown ones, so the spinner and
                    // buttons are set up even when no server entries came back.
                    loadRetailerList()
                }, Response.ErrorListener { error ->
            error.printStackTrace()
            // A network failure dismisses the dialog but never calls loadRetailerList, so the
            // spinner stays empty and the buttons get no listener.
            if (dialog.isShowing) {
                dialog.dismiss()
            }
        }) {
            @Throws(AuthFailureError::class)
            override fun getHeaders(): Map<String, String> {
                val headers: MutableMap<String, String> = HashMap()
                headers["Content-Type"] = "application/json; charset=utf-8"
                // The request has no body, so the declared length is 0 and the JSON travels in the
                // "data" header instead.
                headers["Content-Length"] = "0"
                headers["data"] = retailerJson
                return headers
            }
        }
        request.retryPolicy = CommonUtilities.defaultRetryPolicy
        VolleySingleton.getInstance(requireContext()).addToRequestQueue(request)
    }

    ///////////////////////////////////////////////////////////Create cart json
    private fun createCartJson(): String {
        // Cart lookup payload: the user id, the branch number as "PartyNo", and the item type,
        // which is "AddToSale" when Type is 1 and "AddToMemo" otherwise.
        val jsonObject = JSONObject()
        try {
            if (Type == 1){
                jsonObject.put("UserId", userId)
                jsonObject.put("PartyNo", BranchNo)
                jsonObject.put("ItemType", "AddToSale")
            }else{
                jsonObject.put("UserId", userId)
                jsonObject.put("PartyNo", BranchNo)
                jsonObject.put("ItemType", "AddToMemo")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return jsonObject.toString()
    }
    ///////////////////////////////////////////////////////////Call cart list api
    private fun callCartListService(jsonData: String) {
        // Loads the cart and rebinds the RecyclerView. This is the only place
        // salesInvoiceArrayList is reassigned, and a successful deletion calls it again.
        val url: String = CommonAPI.getServiceUrl() + "App_GetSaleList"
        val dialog = CustomProgressDialog.progressDialogShow(requireContext());
        val request: JsonObjectUTF8 = object : JsonObjectUTF8(Method.GET, url, null,
                Response.Listener { response ->
                    try {
                        val strResponseCode: String = response.getString("ResponseCode")
                        when (strResponseCode) {
                            "111" -> {
                                // On "111" the items are the "Styles" array of the first element
                                // of "ResponseData". An empty "ResponseData" throws here, and the
                                // catch below only dismisses the dialog, leaving the previous list
                                // and adapter in place.
                                val arrayDetails = response.getJSONArray("ResponseData").getJSONObject(0).getJSONArray("Styles")

                                val listType = object : TypeToken<ArrayList<MemoReturnSalesInvoiceClass?>?>() {}.type
                                // An empty "Styles" array gives an empty cart, and a submit would
                                // then send an empty "JewelIds".
                                salesInvoiceArrayList = Gson().fromJson(arrayDetails.toString(), listType)

                                // A new adapter is built over the fresh list with this fragment as
                                // its callback, so adapter positions match salesInvoiceArrayList
                                // indices.
                                adapterMemoReturnSalesList = AdapterMemoReturnSalesList(requireContext(), salesInvoiceArrayList, this@SaleInvoiceFragment)
                                rvCartItemList.setAdapter(adapterMemoReturnSalesList)
                                dialog.dismiss()
                            }
                            "222" -> {
                                dialog.dismiss()
                                CustomToast.toast(requireContext(), "Error in getting sale invoice data")
                                // On failure codes the adapter is rebuilt over whatever list the
                                // fragment already holds, which is empty on the first load.
                                adapterMemoReturnSalesList = AdapterMemoReturnSalesList(requireContext(), salesInvoiceArrayList, this@SaleInvoiceFragment)
                                rvCartItemList.setAdapter(adapterMemoReturnSalesList)
                            }
                            "333" -> {
                                dialog.dismiss()
                                val strResponseData = response.getString("ResponseData")
                                CustomToast.toast(requireContext(), "No data in sale invoice")
                                adapterMemoReturnSalesList = AdapterMemoReturnSalesList(requireContext(), salesInvoiceArrayList, this@SaleInvoiceFragment)
                                rvCartItemList.setAdapter(adapterMemoReturnSalesList)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        if (dialog.isShowing) {
                            dialog.dismiss()
                        }
                    }
                }, Response.ErrorListener { error ->
            error.printStackTrace()
            if (dialog.isShowing) {
                dialog.dismiss()
            }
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
        request.retryPolicy = CommonUtilities.defaultRetryPolicy
        VolleySingleton.getInstance(requireContext()).addToRequestQueue(request)
    }

    /**
     * Asks the server for the maintenance flag without showing a progress dialog; the "data"
     * header carries the JSON from CommonAPI.createUniqueKeyJson. Failures are only logged and
     * leave MaintainanceStatus as it was.
     */
    fun underMaintainance() {
        val url: String = CommonAPI.getServiceUrl() + "App_CountOnHandData"
        val request: JsonObjectUTF8 = object : JsonObjectUTF8(Method.POST, url, null,
                Response.Listener { response ->
                    try {
                        val strResponseCode: String = response.getString("ResponseCode")

                        if (strResponseCode == "111") {
                            MaintainanceStatus = response.getString("ResponseData")
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }, Response.ErrorListener { error ->
            error.printStackTrace()
        }) {
            @Throws(AuthFailureError::class)
            override fun getHeaders(): Map<String, String> {
                val headers: MutableMap<String, String> = HashMap()
                headers["Content-Type"] = "application/json; charset=utf-8"
                headers["Content-Length"] = "0"
                headers["data"] = CommonAPI.createUniqueKeyJson().toString()
                return headers
            }
        }
        request.retryPolicy = CommonUtilities.defaultRetryPolicy
        VolleySingleton.getInstance(requireContext()).addToRequestQueue(request)
    }

    /**
     * Adapter callback for item actions. With no connection it opens NoInternetActivity, and with
     * a maintenance status of "0" it opens ServiceUnderMaintainance; otherwise only mType 1 does
     * anything, deleting the item at mPos.
     */
    override fun onMethodItemTypeCallback(mPos: Int, mType: Int) {
        try {
            if (NetworkUtil.getConnectivityStatus(requireContext()) != NetworkUtil.TYPE_NOT_CONNECTED) {
                if (MaintainanceStatus != "0") {
                    if (mType == 1) {
                        // mPos must be a valid index of salesInvoiceArrayList; an out-of-range
                        // position throws and is swallowed by the catch below.
                        val mStockVal = salesInvoiceArrayList.get(mPos).isStock
                        callDeleteFromCartService(createDeleteJson(salesInvoiceArrayList.get(mPos)), mStockVal)
                    }
                } else {
                    val i = Intent(context, ServiceUnderMaintainance::class.java)
                    startActivity(i)
                }
            } else {
                val i = Intent(context, NoInternetActivity::class.java)
                startActivity(i)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } } /////////////////////////////////////////////////////////////////////Create delete json
    /**
     * Identifies the item to delete by its jewel id, together with the user, the branch and the
     * current mode's item type.
     */
    private fun createDeleteJson(wc: MemoReturnSalesInvoiceClass): String {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("UserId", userId)
            jsonObject.put("PartyNo", BranchNo)
            jsonObject.put("JewelId", wc.jewelId)
            if (Type == 1)
                jsonObject.put("ItemType", "AddToSale")
            else
                jsonObject.put("ItemType", "AddToMemo")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return jsonObject.toString()
    }
    ///////////////////////////////////////////////////Call delete from cart service
    private fun callDeleteFromCartService(deleteJson: String, mStockVal: Int) {
        // Deletes one item. On "111" the cart is fetched again so the list and adapter reflect the
        // server state, while "222" and "333" leave the current list unchanged.
        val url = CommonAPI.getServiceUrl() + "App_Delete_From_SaleList"
        val dialog = CustomProgressDialog.progressDialogShow(requireContext());
        val request: JsonObjectUTF8 = object : JsonObjectUTF8(Method.POST, url, null,
                Response.Listener {
                    try {
                        val strResponseCode: String = it.getString("ResponseCode")
                        when (strResponseCode) {
                            "111" -> {
                                dialog.dismiss()
                                CustomToast.toast(requireContext(), "Product deleted successfully.")
                                callCartListService(createCartJson())
                            }
                            "222" -> {
                                dialog.dismiss()
                                CustomToast.toast(requireContext(), "Something went wrong! Please try again!.")
                            }
                            "333" -> {
                                dialog.dismiss()
                                val strResponseData = it.getString("ResponseData")
                                CustomToast.toast(requireContext(), strResponseData)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        if (dialog.isShowing) {
                            dialog.dismiss()
                        }
                    }
                }, Response.ErrorListener { error ->
            error.printStackTrace()
            if (dialog.isShowing) {
                dialog.dismiss()
            }
        }) {
            @Throws(AuthFailureError::class)
            override fun getHeaders(): Map<String, String> {
                val headers: MutableMap<String, String> = HashMap()
                headers["Content-Type"] = "application/json; charset=utf-8"
                headers["Content-Length"] = "0"
                headers["data"] = deleteJson
                return headers
            }
        }
        request.retryPolicy = CommonUtilities.defaultRetryPolicy
        VolleySingleton.getInstance(requireContext()).addToRequestQueue(request)
    }
    ///////////////////////////////////////////////////////////////////////////////////////////////Open delete all cart dialog
    private fun openCartDeleteConfirmationDialog() {
        // The dialog is not cancelable, so only its buttons close it; "Ok" closes it before
        // starting the remove-all request.
        try {
            val builder = AlertDialog.Builder(requireContext())
            builder.setTitle("Rosetta")
            builder.setMessage("Are you sure you want to delete all?").setCancelable(false)
                    .setPositiveButton("Ok", DialogInterface.OnClickListener { dialog, id ->
                        dialog.cancel()
                        callRemoveAllCartDataService(createRemoveAllCartDataJson())
                    })
                    .setNegativeButton("Cancel", DialogInterface.OnClickListener { dialog, id -> dialog.cancel() })
            val alert = builder.create()
            alert.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /////////////////////////////////////////////////////////////Create remove all cart data json
    private fun createRemoveAllCartDataJson(): String {
        // Carries the same fields as the cart lookup payload: user, branch and item type, with no
        // item id.
        val jsonObject = JSONObject()
        try {
            jsonObject.put("PartyNo", BranchNo)
            jsonObject.put("UserId", userId)
            if (Type == 1)
                jsonObject.put("ItemType", "AddToSale")
            else
                jsonObject.put("ItemType", "AddToMemo")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return jsonObject.toString()
    }
    //////////////////////////////////////////////////////////////Call remove all cart data service
    private fun callRemoveAllCartDataService(removeAllCartDataJson: String) {
        // Clears the cart. On "111" it shows the server's message and leaves the screen through
        // the activity's back handling; the other codes keep the screen open.
        val url : String
        url = CommonAPI.getServiceUrl() + "App_RemoveAll_From_SaleList"
        val dialog = CustomProgressDialog.progressDialogShow(requireContext());
        val request: JsonObjectUTF8 = object : JsonObjectUTF8(Method.POST, url, null,
                Response.Listener {
                    try {
                        val strResponseCode: String = it.getString("ResponseCode")
                        when (strResponseCode) {
                            "111" -> {
                                dialog.dismiss()
                                val strResponseData = it.getString("ResponseData")
                                CustomToast.toast(requireContext(), strResponseData)
                                requireActivity().onBackPressed()
                            }
                            "222" -> {
                                dialog.dismiss()
                                CustomToast.toast(requireContext(), "Something went wrong! Please try again!.")
                            }
                            "333" -> {
                                dialog.dismiss()
                                val strResponseData = it.getString("ResponseData")
                                CustomToast.toast(requireContext(), strResponseData)
                            }
                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                        if (dialog.isShowing) {
                            dialog.dismiss()
                        }
                    }


                }, Response.ErrorListener { error ->
            error.printStackTrace()
            if (dialog.isShowing) {
                dialog.dismiss()
            }
        }) {
            @Throws(AuthFailureError::class)
            override fun getHeaders(): Map<String, String> {
                val headers: MutableMap<String, String> = HashMap()
                headers["Content-Type"] = "application/json; charset=utf-8"
                headers["Content-Length"] = "0"
                headers["data"] = removeAllCartDataJson

                return headers
            }
        }
        request.retryPolicy = CommonUtilities.defaultRetryPolicy
        VolleySingleton.getInstance(requireContext()).addToRequestQueue(request)
    }
    /////////////////////////////////////////////////////////////////////Create submit json
    private fun createSubmitJson(): String {
        // Joins the jewel ids of the current cart with commas, then adds the chosen retailerId and
        // BranchNo as "BranchId". For example, ids 12, 15 and 20 give "12,15,20", and an empty
        // cart gives an empty string.
        val jsonObject = JSONObject()
        try {
            var jewelIds = ""
            for (i in salesInvoiceArrayList.indices) {
                jewelIds = if (jewelIds.length == 0) {
                    salesInvoiceArrayList[i].jewelId.toString() + ""
                } else {
                    jewelIds + "," + salesInvoiceArrayList[i].jewelId
                }
            }
            jsonObject.put("RetailerId", retailerId)
            jsonObject.put("JewelIds", jewelIds)
            jsonObject.put("UserId", userId)
            jsonObject.put("BranchId", BranchNo)
            if (Type == 1)
                jsonObject.put("ItemType", "AddToSale")
            else
                jsonObject.put("ItemType", "AddToMemo")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return jsonObject.toString()
    }
    ///////////////////////////////////////////////////////////////////Call submit service
    private fun callSubmitService(checkoutJson: String) {
        // Chooses the endpoint: only BussinessType "4" with a nonzero Parent_id uses the
        // salesperson transaction call. For example, "4" with Parent_id 0, or any other type, uses
        // App_SaleTransactionCreation.
        val url : String
        url = if (BussinessType == "4") {
            if (Parent_id != 0) {
                CommonAPI.getServiceUrl()+"App_SaleTransactionForSalesPerson"
            }else{
                CommonAPI.getServiceUrl()+"App_SaleTransactionCreation"
            }
        }else{
            CommonAPI.getServiceUrl()+"App_SaleTransactionCreation"
        }
        
        val dialog = CustomProgressDialog.progressDialogShow(requireContext());
        val request: JsonObjectUTF8 = object : JsonObjectUTF8(Method.POST, url, null,
                Response.Listener {
                    try {
                        val strResponseCode: String = it.getString("ResponseCode")
                        when (strResponseCode) {
                            "111" -> {
                                val strResponseData = it.getString("ResponseData")
                                CustomToast.toast(requireContext(), strResponseData)
                                if (dialog.isShowing) {
                                    dialog.dismiss()
                                }
                                // On success it starts MainActivity on top of the current stack,
                                // with no intent flags set here.
                                val i = Intent(context, MainActivity::class.java)
                                startActivity(i)
                            }
                            "222" -> {
                                if (dialog.isShowing) {
                                    dialog.dismiss()
                                }
                                CustomToast.toast(requireContext(), "Something went wrong! Please try again!.")
                            }
                            "333" -> {
                                if (dialog.isShowing) {
                                    dialog.dismiss()
                                }
                                val strResponseData = it.getString("ResponseData")
                                CustomToast.toast(requireContext(), strResponseData)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        if (dialog.isShowing) {
                            dialog.dismiss()
                        }
                    }
                }, Response.ErrorListener { error ->
            error.printStackTrace()
            if (dialog.isShowing) {
                dialog.dismiss()
            }
        }) {
            @Throws(AuthFailureError::class)
            override fun getHeaders(): Map<String, String> {
                val headers: MutableMap<String, String> = HashMap()
                headers["Content-Type"] = "application/json; charset=utf-8"
                headers["Content-Length"] = "0"
                headers["data"] = checkoutJson
                return headers
            }
        }
        request.retryPolicy = CommonUtilities.defaultRetryPolicy
        VolleySingleton.getInstance(requireContext()).addToRequestQueue(request)
    }
}
