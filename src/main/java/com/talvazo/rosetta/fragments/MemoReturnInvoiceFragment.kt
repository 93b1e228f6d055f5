/*
 * Shows the current user's memo-return item list and lets them remove one item, clear all items,
 * or submit the list as a transaction, each through a Volley request to the shared service URL. On
 * view creation it reads the user id, party number and parent id from default shared preferences,
 * binds the views, starts loading the list, and separately fetches a maintenance status. Every
 * request carries its JSON payload in a "data" header instead of a body and branches on the
 * ResponseCode values "111", "222" and "333". memoReturnClassArrayList is shared by the adapter,
 * the per-item callback and the submit payload, so adapter positions index into it. A single
 * delete reloads the list, clear-all goes back, and a successful submit opens MainActivity.
 */
package com.talvazo.rosetta.fragments

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.AuthFailureError
import com.android.volley.Request
import com.android.volley.Response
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
import com.talvazo.rosetta.pojo.CartClass
import com.talvazo.rosetta.pojo.MemoReturnSalesInvoiceClass
import com.talvazo.rosetta.volley.JsonObjectUTF8
import com.talvazo.rosetta.volley.VolleySingleton
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.util.ArrayList
import java.util.HashMap

import org.json.JSONObject

/**
 * Handles the two button clicks through View.OnClickListener and receives per-row actions from the
 * list adapter through AdapterItemTypeCallback, as a row position plus an action type.
 */
class MemoReturnInvoiceFragment : Fragment(), View.OnClickListener, AdapterItemTypeCallback {

    /**
     * Read from the "UserId" preference, 0 if absent, and sent as UserId in every payload this
     * fragment builds.
     */
    private var userId: Int = 0
    private lateinit var rvMemoReturnList: RecyclerView

    private lateinit var adapterMemoList: AdapterMemoReturnSalesList
    /**
     * Replaced with a new list, not updated in place, on each successful list load; it stays empty
     * until the first "111" response.
     */
    private var memoReturnClassArrayList = ArrayList<MemoReturnSalesInvoiceClass>()
    /**
     * Read from the "KeyUserPartyNo" preference; sent as PartyNo in the list, delete and clear
     * requests and as BranchId in the submit request.
     */
    private var branchNo = ""
    private lateinit var llBtnDeleteAllItems : LinearLayout
    private lateinit var llBtnSubmitItems : LinearLayout
    /**
     * Read from the "KeyUser_ParentId" preference and sent only as RetailerId when submitting.
     */
    private var parentId: Int = 0

    /**
     * Empty until the status request answers "111". Only the exact value "0" blocks row actions,
     * so an empty value, before a reply or after a failed reply, lets deletes go ahead.
     */
    private var maintainanceStatus = ""

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_memo_return_invoice, container, false)

        // Clear Glide's disk cache off the main thread
        Thread(Runnable {
            // Inside this Kotlin lambda, this is the fragment, so cache clears started by repeated
            // view creation on the same instance run one after another.
            synchronized(this) {
                try {
                    Glide.get(requireContext()).clearDiskCache()
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
            }
        }).start()

        // initViews queues the list request before underMaintainance queues the status request.
        // Their responses can arrive in either order, so the list may show before the status is
        // known.
        initViews(view)
        underMaintainance()
        return view
    }

    private fun initViews(view: View) {
        try {
            // All three preference reads use the default shared preferences of the fragment's
            // context, so they see whatever values other screens stored under these keys.
            userId = PreferenceManager.getDefaultSharedPreferences(context).getInt("UserId", 0)
            branchNo = PreferenceManager.getDefaultSharedPreferences(context).getString("KeyUserPartyNo", "")!!
            parentId = PreferenceManager.getDefaultSharedPreferences(context).getInt("KeyUser_ParentId", 0)

            rvMemoReturnList = view.findViewById(R.id.rvMemoReturnListFgMemoReturn)
            llBtnDeleteAllItems = view.findViewById(R.id.llBtnClearAllItemsFgSaleInvoice)
            llBtnSubmitItems = view.findViewById(R.id.llBtnNextCartItemsFgSaleInvoice)
            rvMemoReturnList.layoutManager = LinearLayoutManager(
                context, LinearLayoutManager.VERTICAL, false
            )

            llBtnDeleteAllItems.setOnClickListener(this)
            llBtnSubmitItems.setOnClickListener(this)

        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Runs in finally, so the list request is still sent even if a view lookup above
            // throws. In that case the request goes out with whatever ids were read before the
            // failure.
            callCartListService(createCartJson())
        }
    }

    /**
     * Builds the list-query payload, for example UserId 5 and PartyNo "B1" give
     * {"UserId":5,"PartyNo":"B1","ItemType":"AddToMemoReturn"}. The same ItemType tag marks every
     * request here as memo-return data.
     */
    private fun createCartJson(): String {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("UserId", userId)
            jsonObject.put("PartyNo", branchNo)
            jsonObject.put("ItemType", "AddToMemoReturn")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return jsonObject.toString()
    }

    /**
     * The ids are those of the two LinearLayout buttons bound in initViews. Clear asks for
     * confirmation first, while submit sends at once with the currently loaded list.
     */
    override fun onClick(view: View) {
        try {
            when (view.id) {
                R.id.llBtnClearAllItemsFgSaleInvoice -> {
                    openCartDeleteConfirmationDialog()
                }
                R.id.llBtnNextCartItemsFgSaleInvoice -> {
                    callSubmitService(createSubmitJson())
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * setCancelable(false) means the dialog can only be closed with its buttons. Only "Ok" sends
     * the clear-all request; "Cancel" just closes it.
     */
    private fun openCartDeleteConfirmationDialog() {
        try {
            val builder = AlertDialog.Builder(requireContext())
            builder.setTitle("Rosetta")
            builder.setMessage("Are you sure you want to delete all?").setCancelable(false)
                .setPositiveButton("Ok",
                    DialogInterface.OnClickListener { di, i ->
                        di.cancel()
                        callRemoveAllCartDataService(createRemoveAllCartDataJson())
                    }).setNegativeButton("Cancel",
                    DialogInterface.OnClickListener { di, i ->
                        di.cancel()
                    })
            val alert = builder.create()
            alert.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Submits whatever is in the loaded list at click time. Nothing is re-fetched before building
     * the payload.
     */
    private fun createSubmitJson(): String {
        val jsonObject = JSONObject()
        try {
            // Joined by commas in list order, for example jewel ids 12, 7 and 30 give "12,7,30".
            // An empty list gives an empty string.
            var JewelIds = ""
            for (i in memoReturnClassArrayList.indices) {
                if (JewelIds.isEmpty()) {
                    JewelIds = memoReturnClassArrayList[i].jewelId.toString()
                } else {
                    JewelIds = JewelIds + "," + memoReturnClassArrayList[i].jewelId
                }
            }
            // parentId becomes RetailerId and branchNo becomes BranchId here, while other payloads
            // send branchNo as PartyNo.
            jsonObject.put("RetailerId", parentId)
            jsonObject.put("JewelIds", JewelIds)
            jsonObject.put("UserId", userId)
            jsonObject.put("BranchId", branchNo)
            jsonObject.put("ItemType", "AddToMemoReturn")
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return jsonObject.toString()
    }

    /**
     * POSTs the submit payload. On "111" it shows the server's ResponseData text, then opens
     * MainActivity. On "333" it shows the server text, and on "222" a fixed message. Failures and
     * parse errors only log and close the dialog.
     */
    private fun callSubmitService(checkoutJson: String) {
        val url = CommonAPI.serviceUrl + "App_MemoReturnTransactionCreation"
        val progressDialog = CustomProgressDialog.progressDialogShow(requireContext())
        val jsonObjectRequest =
            object : JsonObjectUTF8(Request.Method.POST, url, null, Response.Listener { response ->
                try {
                    when (response.getString("ResponseCode")) {
                        "111" -> {
                            CustomToast.toast(
                                requireContext(), response.getString("ResponseData")
                            )
                            if (progressDialog.isShowing) {
                                progressDialog.dismiss()
                            }
                            // A new MainActivity is started on top of the current activity; this
                            // fragment's activity is not finished here.
                            startActivity(
                                Intent(
                                    context, MainActivity::class.java
                                )
                            )
                        }
                        "222" -> {
                            if (progressDialog.isShowing) {
                                progressDialog.dismiss()
                            }
                            CustomToast.toast(requireContext(), "Something went wrong! Please try again!.")
                        }
                        "333" -> {
                            if (progressDialog.isShowing) {
                                progressDialog.dismiss()
                            }
                            CustomToast.toast(requireContext(), response.getString("ResponseData"))
                        }
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                    if (progressDialog.isShowing) {
                        progressDialog.dismiss()
                    }
                }
            }, Response.ErrorListener { error ->
                error.printStackTrace()
                if (progressDialog.isShowing) {
                    progressDialog.dismiss()
                }
            }) {
                @Throws(AuthFailureError::class)
                override fun getHeaders(): MutableMap<String, String> {
                    val headers: MutableMap<String, String> = HashMap()
                    headers["Content-Type"] = "application/json; charset=utf-8"
                    headers["Content-Length"] = "0"
                    headers["data"] = checkoutJson
                    return headers
                }
            }
        // Each request here uses the same shared retry policy and the same singleton queue.
        jsonObjectRequest.retryPolicy = CommonUtilities.defaultRetryPolicy
        VolleySingleton.getInstance(requireContext()).addToRequestQueue(jsonObjectRequest)
    }

    /**
     * Loads the memo-return list with a GET whose query is sent in the "data" header. Every
     * response that reaches a branch rebinds the adapter, so the RecyclerView always gets an
     * adapter after a coded reply.
     */
    private fun callCartListService(jsonData: String) {
        val url = CommonAPI.serviceUrl + "App_GetSaleList"
        val progressDialog = CustomProgressDialog.progressDialogShow(requireContext())
        val jsonObjectRequest =
            object : JsonObjectUTF8(Request.Method.GET, url, null, Response.Listener { response ->
                try {
                    when (response.getString("ResponseCode")) {
                        "111" -> {
                            // Expects ResponseData to be an array whose first object holds a
                            // "Styles" array. If it is empty or differently shaped, the exception
                            // is caught and only the dialog is closed, leaving the old list shown.
                            val jsonArray =
                                response.getJSONArray("ResponseData").getJSONObject(0).getJSONArray("Styles")
                            val listType = object : TypeToken<ArrayList<MemoReturnSalesInvoiceClass>>() {}.type
                            // Gson maps each Styles entry to a MemoReturnSalesInvoiceClass. The
                            // field is given a new list, so any older adapter still refers to the
                            // previous one, which is why a new adapter is built right after.
                            memoReturnClassArrayList = Gson().fromJson(jsonArray.toString(), listType)
                            adapterMemoList = AdapterMemoReturnSalesList(
                                requireContext(), memoReturnClassArrayList, this
                            )
                            rvMemoReturnList.adapter = adapterMemoList
                            progressDialog.dismiss()
                        }
                        "222" -> {
                            progressDialog.dismiss()
                            CustomToast.toast(requireContext(), "Error in getting sale invoice data")
                            // Rebuilt over the list from the last successful load, which is empty
                            // on the first load, so a failed refresh keeps showing earlier items.
                            adapterMemoList = AdapterMemoReturnSalesList(
                                requireContext(), memoReturnClassArrayList, this
                            )
                            rvMemoReturnList.adapter = adapterMemoList
                        }
                        "333" -> {
                            progressDialog.dismiss()
                            response.getString("ResponseData")
                            CustomToast.toast(requireContext(), "No data in sale invoice")
                            adapterMemoList = AdapterMemoReturnSalesList(
                                requireContext(), memoReturnClassArrayList, this
                            )
                            rvMemoReturnList.adapter = adapterMemoList
                        }
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                    if (progressDialog.isShowing) {
                        progressDialog.dismiss()
                    }
                }
            }, Response.ErrorListener { error ->
                error.printStackTrace()
                if (progressDialog.isShowing) {
                    progressDialog.dismiss()
                }
            }) {
                @Throws(AuthFailureError::class)
                override fun getHeaders(): MutableMap<String, String> {
                    val headers: MutableMap<String, String> = HashMap()
                    headers["Content-Type"] = "application/json; charset=utf-8"
                    headers["Content-Length"] = "0"
                    headers["data"] = jsonData
                    return headers
                }
            }
        jsonObjectRequest.retryPolicy = CommonUtilities.defaultRetryPolicy
        VolleySingleton.getInstance(requireContext()).addToRequestQueue(jsonObjectRequest)
    }

    /**
     * mPos comes from the adapter built over memoReturnClassArrayList, so it must be a valid index
     * there; an out-of-range position throws and is only logged.
     */
    override fun onMethodItemTypeCallback(mPos: Int, mType: Int) {
        try {
            val wc = memoReturnClassArrayList[mPos]
            if (context != null) {
                // Connectivity is checked before the maintenance status, so an offline device
                // always opens NoInternetActivity even during maintenance.
                if (NetworkUtil.getConnectivityStatus(requireContext()) == NetworkUtil.TYPE_NOT_CONNECTED) {
                    startActivity(Intent(context, NoInternetActivity::class.java))
                    return
                }
            } else {
                startActivity(Intent(context, NoInternetActivity::class.java))
                return
            }
            if (maintainanceStatus != "0") {
                // Only type 1, delete row, is handled. Other types pass through without any
                // action.
                when (mType) {
                    1 -> {
                        // The row's isStock value is read and passed along with the delete payload
                        // built from the same row.
                        val isStock = memoReturnClassArrayList[mPos].isStock
                        callDeleteFromCartService(createDeleteJson(memoReturnClassArrayList[mPos]), isStock)
                    }
                }
            } else {
                startActivity(Intent(context, ServiceUnderMaintainance::class.java))
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Builds the single-item delete payload, identifying the item only by its JewelId plus the
     * user and party.
     */
    private fun createDeleteJson(wc: MemoReturnSalesInvoiceClass): String {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("UserId", userId)
            jsonObject.put("PartyNo", branchNo)
            jsonObject.put("JewelId", wc.jewelId)
            jsonObject.put("ItemType", "AddToMemoReturn")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return jsonObject.toString()
    }

    /**
     * POSTs a single-item delete. On "111" it reloads the whole list from the server instead of
     * removing the row locally, so positions stay consistent with the new adapter.
     */
    private fun callDeleteFromCartService(deleteJson: String, isStock: Int) {
        val url = CommonAPI.serviceUrl + "App_Delete_From_SaleList"
        val progressDialog = CustomProgressDialog.progressDialogShow(requireContext())
        val jsonObjectRequest =
            object : JsonObjectUTF8(Request.Method.POST, url, null, Response.Listener { response ->
                try {
                    when (response.getString("ResponseCode")) {
                        "111" -> {
                            progressDialog.dismiss()
                            CustomToast.toast(
                                requireContext(), "Product deleted successfully."
                            )
                            // Opens a second progress dialog for the reload after closing this
                            // one.
                            callCartListService(createCartJson())

                        }
                        "222" -> {
                            progressDialog.dismiss()
                            CustomToast.toast(
                                requireContext(), "Something went wrong! Please try again!."
                            )
                        }
                        "333" -> {
                            progressDialog.dismiss()
                            CustomToast.toast(
                                requireContext(), response.getString("ResponseData")
                            )
                        }
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                    if (progressDialog.isShowing) {
                        progressDialog.dismiss()
                    }
                }
            }, Response.ErrorListener { error ->
                error.printStackTrace()
                if (progressDialog.isShowing) {
                    progressDialog.dismiss()
                }
            }) {
                @Throws(AuthFailureError::class)
                override fun getHeaders(): MutableMap<String, String> {
                    val headers: MutableMap<String, String> = HashMap()
                    headers["Content-Type"] = "application/json; charset=utf-8"
                    headers["Content-Length"] = "0"
                    headers["data"] = deleteJson
                    return headers
                }
            }
        jsonObjectRequest.retryPolicy = CommonUtilities.defaultRetryPolicy
        VolleySingleton.getInstance(requireContext()).addToRequestQueue(jsonObjectRequest)
    }

    /**
     * Fetches the maintenance status without a progress dialog, sending the shared unique-key JSON
     * from CommonAPI in the "data" header. Errors are only logged, leaving maintainanceStatus
     * unchanged.
     */
    fun underMaintainance() {
        val url = CommonAPI.serviceUrl + "App_CountOnHandData"
        val request =
            object : JsonObjectUTF8(Request.Method.POST, url, null, Response.Listener { response ->
                try {
                    when (response.getString("ResponseCode")) {
                        "111" -> {
                            // Stored as the raw ResponseData string; the row callback compares it
                            // against "0".
                            maintainanceStatus = response.getString("ResponseData")
                        }
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }, Response.ErrorListener { error ->
                error.printStackTrace()
            }) {
                @Throws(AuthFailureError::class)
                override fun getHeaders(): MutableMap<String, String> {
                    val headers: MutableMap<String, String> = HashMap()
                    headers["Content-Type"] = "application/json; charset=utf-8"
                    headers["Content-Length"] = "0"
                    headers["data"] = CommonAPI.createUniqueKeyJson()
                    return headers
                }
            }
        request.retryPolicy = CommonUtilities.defaultRetryPolicy
        VolleySingleton.getInstance(requireContext()).addToRequestQueue(request)
    }

    /**
     * POSTs the clear-all payload. On "111" it shows the server text and calls the activity's back
     * navigation, leaving this screen instead of reloading the list.
     */
    private fun callRemoveAllCartDataService(removeAllCartDataJson: String) {
        val url = CommonAPI.serviceUrl + "App_RemoveAll_From_SaleList"
        val progressDialog = CustomProgressDialog.progressDialogShow(requireContext())
        val jsonObjectRequest =
            object : JsonObjectUTF8(Request.Method.POST, url, null, Response.Listener { response ->
                try {
                    when (response.getString("ResponseCode")) {
                        "111" -> {
                            progressDialog.dismiss()
                            CustomToast.toast(
                                requireContext(), response.getString("ResponseData")
                            )
                            // Uses the activity's back handling, so the destination depends on the
                            // host activity's back stack.
                            requireActivity().onBackPressed()
                        }
                        "222" -> {
                            progressDialog.dismiss()
                            CustomToast.toast(
                                requireContext(), "Something went wrong! Please try again!."
                            )
                        }
                        "333" -> {
                            progressDialog.dismiss()
                            CustomToast.toast(
                                requireContext(), response.getString("ResponseData")
                            )
                        }
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                    if (progressDialog.isShowing) {
                        progressDialog.dismiss()
                    }
                }
            }, Response.ErrorListener { error ->
                error.printStackTrace()
                if (progressDialog.isShowing) {
                    progressDialog.dismiss()
                }
            }) {
                @Throws(AuthFailureError::class)
                override fun getHeaders(): MutableMap<String, String> {
                    val headers: MutableMap<String, String> = HashMap()
                    headers["Content-Type"] = "application/json; charset=utf-8"
                    headers["Content-Length"] = "0"
                    headers["data"] = removeAllCartDataJson
                    return headers
                }
            }
        jsonObjectRequest.retryPolicy = CommonUtilities.defaultRetryPolicy
        VolleySingleton.getInstance(requireContext()).addToRequestQueue(jsonObjectRequest)
    }

    /**
     * Same fields as the list query, UserId, PartyNo and ItemType, so the server clears everything
     * that query would return for this user and party.
     */
    private fun createRemoveAllCartDataJson(): String {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("PartyNo", branchNo)
            jsonObject.put("UserId", userId)
            jsonObject.put("ItemType", "AddToMemoReturn")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return jsonObject.toString()
    }
}
