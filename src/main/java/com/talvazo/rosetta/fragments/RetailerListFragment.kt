/*
 * Fetches and shows a list of either retailers or salespeople, depending on the integer "Type"
 * argument. onCreateView reads that argument before initViews, because both the title and the
 * request payload depend on it. initViews binds the views and then, in its finally block, builds a
 * JSON payload from the stored UserId and sends a Volley GET. The response listener either shows
 * the empty-state text or fills the RecyclerView from a Gson-parsed array, and every branch that
 * handles a known code dismisses the progress dialog opened before the request.
 */
package com.talvazo.rosetta.fragments

import android.app.ProgressDialog
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.talvazo.rosetta.R
import com.talvazo.rosetta.adapters.AdapterRetailerList
import com.talvazo.rosetta.common.CommonAPI
import com.talvazo.rosetta.common.CommonUtilities
import com.talvazo.rosetta.custom.CustomProgressDialog
import com.talvazo.rosetta.pojo.RetailerClass
import com.talvazo.rosetta.volley.VolleySingleton
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import java.util.ArrayList
import java.util.HashMap
import org.json.JSONArray
import org.json.JSONObject

class RetailerListFragment : Fragment() {

    private lateinit var txtNoData: AppCompatTextView
    private lateinit var tvNameFgRetailerList: AppCompatTextView
    private lateinit var recyclerViewOrderList: RecyclerView
    private lateinit var adapterRetailerList: AdapterRetailerList
    private lateinit var pref: SharedPreferences
    private lateinit var retailerClassArrayList: ArrayList<RetailerClass>
    /**
     * Only 1 (retailers) and 3 (salespeople) are handled; any other value leaves the title
     * unchanged and sends an empty JSON object "{}".
     */
    var Type: Int = 0
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        val view: View = inflater.inflate(R.layout.fragment_retailer_list, container, false)

        // requireArguments throws if the fragment was created without arguments, and getInt yields
        // 0 when the "Type" key is absent, which matches neither branch.
        Type = requireArguments().getInt("Type")

        initViews(view)

        return view
    }

    private fun initViews(view: View) {
        try {
            pref = PreferenceManager.getDefaultSharedPreferences(context)
            txtNoData = view.findViewById(R.id.tvNoDataFgOrdersListTab)
            tvNameFgRetailerList = view.findViewById(R.id.tvNameFgRetailerList)
            recyclerViewOrderList = view.findViewById(R.id.recyclerViewOrderListFgOrdersListTab)
            recyclerViewOrderList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            retailerClassArrayList = arrayListOf<RetailerClass>()
            if (Type == 1) {
                tvNameFgRetailerList.text = "Retailer List"
            } else if (Type == 3) {
                tvNameFgRetailerList.text = "SalesPerson List"
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        } finally {
            // Because this runs in finally, the request is sent even if a view lookup above threw.
            var retailerJson: String = createRetailerJson()
            callRetailerListService(retailerJson)
        }

    }


    /**
     * For example, Type 1 with a stored UserId of 42 gives
     * {"UserId":42,"User_BussinessType":"Retailer"}; a missing UserId is sent as 0.
     */
    private fun createRetailerJson(): String {
        var jsonObj: JSONObject = JSONObject()
        try {
            if (Type == 1) {
                jsonObj.put("UserId", pref.getInt("UserId", 0))
                jsonObj.put("User_BussinessType", "Retailer")
            } else if (Type == 3) {
                jsonObj.put("UserId", pref.getInt("UserId", 0))
                jsonObj.put("User_BussinessType", "SalesPerson")
            }


        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return jsonObj.toString()
    }

    private fun callRetailerListService(retailerJson: String) {
        var jsonObjectRequest: JsonObjectRequest
        val progressDialog: ProgressDialog
        var jsonObject: JSONObject? = null
        // The endpoint is the shared service base URL plus a fixed path.
        var GET_URL = CommonAPI.getServiceUrl() + "App_Get_Retailerlist"
        // Shown before the request is queued; the listener branches and the error listener dismiss
        // it only if it is still showing.
        progressDialog = CustomProgressDialog.progressDialogShow(requireContext())

        // Request parameters are sent in the "data" header, not the body
        jsonObjectRequest = object : JsonObjectRequest(Request.Method.GET, GET_URL, jsonObject,
            Response.Listener { response ->

                var ResponseCode: String = response.getString("ResponseCode")

                // Drops the rows held from any earlier response before the code decides what to
                // display.
                retailerClassArrayList.clear()

                // "000" means no data and shows the empty-state text, while "111" carries the
                // rows. "222" and "333" only dismiss the dialog and leave the views as they were.
                // Any other code leaves the dialog open.
                when (ResponseCode) {
                    "000" -> {
                        if (progressDialog.isShowing) {
                            progressDialog.dismiss()
                        }
                        txtNoData.visibility = View.VISIBLE
                        recyclerViewOrderList.visibility = View.GONE
                    }
                    "111" -> {

                        var responseDataArray: JSONArray = response.getJSONArray("ResponseData")
                        // The anonymous TypeToken subclass keeps the generic element type, so Gson
                        // builds RetailerClass objects rather than generic maps.
                        var Listype: Type = object : TypeToken<ArrayList<RetailerClass>>() {}.type
                        retailerClassArrayList = Gson().fromJson(responseDataArray.toString(), Listype)


                        // A new adapter is created and attached on each successful response
                        // instead of the existing one being updated.
                        adapterRetailerList = AdapterRetailerList(requireContext(), retailerClassArrayList)
                        recyclerViewOrderList.setAdapter(adapterRetailerList)
                        if (progressDialog.isShowing) {
                            progressDialog.dismiss()
                        }


                    }
                    "222" -> {
                        if (progressDialog.isShowing) {
                            progressDialog.dismiss()
                        }
                    }
                    "333" -> {
                        if (progressDialog.isShowing) {
                            progressDialog.dismiss()
                        }
                    }
                }
            },
            Response.ErrorListener { error ->
                error.printStackTrace()
                if (progressDialog.isShowing) {
                    progressDialog.dismiss()
                }
            }) {
            override fun getHeaders(): Map<String, String> {
                val params = HashMap<String, String>()
                params["Content-Type"] = "application/json; charset=utf-8"
                // The request passes null as its body, so no content is sent; the payload travels
                // only in the "data" header.
                params["Content-Length"] = "0"
                params["data"] = retailerJson

                return params
            }
        }
        // Uses the app-wide retry policy instead of Volley's default.
        jsonObjectRequest.setRetryPolicy(CommonUtilities.defaultRetryPolicy)
        // The shared queue from VolleySingleton sends the request asynchronously, and the
        // listeners run after this method returns.
        VolleySingleton.getInstance(requireContext()).addToRequestQueue(jsonObjectRequest)
    }
}
