/*
 * Shows product categories fetched from a server: a horizontal strip of master entries above a
 * two-column category grid. On creation it reads a price range and a detail code from the fragment
 * arguments, then asks the service whether it is available. Only a reply with code "111" and data
 * other than "0" starts the chain: load the master list, take the first entry's detail code, then
 * load the categories for that code. Each request is a Volley POST whose JSON payload travels in a
 * "data" header. Tapping a master entry reloads the categories; tapping a category hands the
 * current filters to MainActivity to open a product list.
 */
package com.talvazo.rosetta.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.Request
import com.android.volley.Response
import com.bumptech.glide.Glide
import com.talvazo.rosetta.R
import com.talvazo.rosetta.activities.MainActivity
import com.talvazo.rosetta.activities.NoInternetActivity
import com.talvazo.rosetta.activities.ServiceUnderMaintainance
import com.talvazo.rosetta.adapters.AdapterCategoryList
import com.talvazo.rosetta.adapters.AdapterMasterList
import com.talvazo.rosetta.adapters.AdapterTabProductList
import com.talvazo.rosetta.common.CommonAPI
import com.talvazo.rosetta.common.CommonUtilities
import com.talvazo.rosetta.common.NavigationType
import com.talvazo.rosetta.common.NetworkUtil
import com.talvazo.rosetta.custom.CustomProgressDialog
import com.talvazo.rosetta.custom.CustomToast
import com.talvazo.rosetta.custom.GridSpacingItemDecoration
import com.talvazo.rosetta.custom.SpanningLinearLayoutManager
import com.talvazo.rosetta.interfaces.AdapterItemCallback
import com.talvazo.rosetta.pojo.CategoryClass
import com.talvazo.rosetta.pojo.CustomeMast
import com.talvazo.rosetta.volley.JsonObjectUTF8
import com.talvazo.rosetta.volley.VolleySingleton
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import org.json.JSONArray
import org.json.JSONObject

/**
 * Every adapter it creates gets this fragment as its AdapterItemCallback, so taps come back here
 * by position.
 */
class CategoryListFragment : Fragment(), AdapterItemCallback {
    private lateinit var rvCatList: RecyclerView
    var adapterTabList: AdapterTabProductList? = null
    private var bundlePrev = Bundle()
    /**
     * Filled only by a successful App_Category reply; onMethodCallback indexes it by the tapped
     * position.
     */
    private lateinit var categoryClassArrayList: ArrayList<CategoryClass>
    /**
     * Filter sent with the category request; set first from the arguments, then by the first
     * master entry, then by whichever master entry is tapped.
     */
    private var DetailCode = ""
    private var MinRange = 0.0
    private var MaxRange = 0.0
    /**
     * Read from the default SharedPreferences in initViews; "2" makes a category tap also open the
     * retailer product list.
     */
    var BussinessType=""
    /**
     * Filled by the App_CustomMaster_Code reply; onMethodItemTypeCallback indexes it by position.
     */
    private lateinit var MasterClassArrayList: ArrayList<CustomeMast>
    /**
     * Holds the ResponseData of the availability check; "0" routes the user to the
     * ServiceUnderMaintainance screen instead of loading data.
     */
    var MaintainanceStatus=""
    private lateinit var Recycl_Kerat: RecyclerView
    private lateinit var tabArrayList: ArrayList<String>
    /**
     * Position the tab strip is scrolled to when callFromBack shows the preloaded tabs.
     */
    private var tabPos = 0
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_category_list, container, false)
        // Keeps the keyboard hidden on entry and lets the window resize when it does appear.
        requireActivity().window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        // Glide's disk cache must be cleared off the main thread, so it runs on its own thread,
        // concurrently with the requests started below.
        val thread = Thread(object : Runnable {
            override fun run() {
                synchronized(this) {
                    try {
                        Glide.get(requireContext()).clearDiskCache()
                    } catch (e: InterruptedException) {
                        e.printStackTrace()
                    }
                }
            }
        })
        thread.start()
        // initViews must run before underMaintainance: it loads MinRange, MaxRange and DetailCode
        // from the arguments, which the JSON builders read once the availability reply arrives.
        initViews(view)
        underMaintainance()
        return view
    }

    fun underMaintainance() {
        val serviceurl = CommonAPI.getServiceUrl() + "App_CountOnHandData"

        val maintenanceRequest = object : JsonObjectUTF8(Request.Method.POST, serviceurl, null,
                Response.Listener { response ->
                    try {
                        // Any response code other than "111" leaves the screen empty with no
                        // message; network errors are only logged.
                        if (response.getString("ResponseCode") == "111") {
                            MaintainanceStatus = response.getString("ResponseData")
                            // A value other than "0" starts the master-list request, which in turn
                            // triggers the category request.
                            if (MaintainanceStatus != "0") {
                                CallCustomMasterCode(createcustomemasterJson())
                            } else {
                                val intent = Intent(activity, ServiceUnderMaintainance::class.java)
                                startActivity(intent)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                },
                Response.ErrorListener { error -> error.printStackTrace() }) {

            // The body is null and Content-Length is "0"; the payload (here the key JSON from
            // CommonAPI) goes in the "data" header, the same scheme the other two requests use.
            override fun getHeaders(): Map<String, String> {
                val params: MutableMap<String, String> = HashMap()
                params["Content-Type"] = "application/json; charset=utf-8"
                params["Content-Length"] = "0"
                params["data"] = CommonAPI.createUniqueKeyJson()
                return params
            }
        }

        maintenanceRequest.retryPolicy = CommonUtilities.defaultRetryPolicy
        VolleySingleton.getInstance(requireContext()).addToRequestQueue(maintenanceRequest)
    }

    private fun initViews(view: View) {
        try {
            // A missing preference yields the default, so the non-null assertion holds.
            BussinessType=PreferenceManager.getDefaultSharedPreferences(context).getString("BussinessType", "")!!
            rvCatList= view.findViewById(R.id.rvCatListFgCatList)
            // Two columns; the decoration adds spacing of 5 around items, edges included.
            rvCatList.layoutManager = GridLayoutManager(activity, 2)
            val spacing = 5
            val includeEdge = true
            rvCatList.addItemDecoration(GridSpacingItemDecoration(spacing, 0, includeEdge))

            Recycl_Kerat = view.findViewById(R.id.Recycl_Kerat)
            // Horizontal strip that shows either the preloaded tabs or, once loaded, the master
            // list, whichever adapter was set last.
            Recycl_Kerat.layoutManager = SpanningLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)


            callFromBack(tabPos)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        } finally {
            // Runs even if view setup threw, so the filters are always loaded; requireArguments
            // throws IllegalStateException when the fragment has no arguments, and nothing here
            // catches it.
            bundlePrev = requireArguments()
            loadDataFromBundle()
        }
    }

    private fun loadDataFromBundle() {
        try {
            if (arguments != null) {
                try {
                    // getDouble returns 0.0 when the key is absent, so a missing range becomes
                    // 0.0.
                    MinRange = requireArguments().getDouble("MinRange")
                    MaxRange = requireArguments().getDouble("MaxRange")
                    // The assertion throws when DetailCode is missing; the catch keeps the two
                    // ranges already read and leaves DetailCode unchanged.
                    DetailCode = requireArguments().getString("DetailCode")!!
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } finally {
        }
    }

    /**
     * For MinRange 100.0, MaxRange 500.0 and DetailCode "D1" the result holds those three values
     * plus the UniqueAppKey entry.
     */
    private fun createCategoryJson(): String {
        val jsonObj = JSONObject()
        try {
            jsonObj.put("UniqueAppKey", "YOUR_UNIQUE_APP_KEY")
            // JSONObject.put throws JSONException for a NaN or infinite double; the catch then
            // returns the object without the keys not yet added.
            jsonObj.put("MinRange", MinRange)
            jsonObj.put("MaxRange", MaxRange)
            jsonObj.put("DetailCode", DetailCode)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return jsonObj.toString()
    }

    private fun callCategoryList(createcategoryjson: String) {
        val serviceurl = CommonAPI.getServiceUrl() + "App_Category"
        // Shown before the request is queued; every outcome below, including parse failures and
        // network errors, dismisses it so it cannot stay on screen.
        val progressDialog = CustomProgressDialog.progressDialogShow(requireContext())
        val categoryRequest = object : JsonObjectUTF8(Request.Method.POST, serviceurl, null,
                Response.Listener { response ->
                    try {
                        val responseCode = response.getString("ResponseCode")
                        if (responseCode == "111") {
                            val jsonArray = response.getJSONArray("ResponseData")
                            // The TypeToken carries the generic list type to Gson, which a plain
                            // class literal cannot.
                            val type = object : TypeToken<ArrayList<CategoryClass?>?>() {}.type
                            categoryClassArrayList = Gson().fromJson(jsonArray.toString(), type)
                            // Each successful reply replaces the grid's adapter, so a reload after
                            // a master tap rebuilds the whole grid.
                            val adapterCategoryList = AdapterCategoryList(requireContext(), categoryClassArrayList, this)
                            rvCatList.setAdapter(adapterCategoryList)
                            if (progressDialog.isShowing) {
                                progressDialog.dismiss()
                            }

                        } else if (responseCode == "000") {
                            if (progressDialog.isShowing) {
                                progressDialog.dismiss()
                            }
                            // The adapter is not replaced here, so categories from an earlier load
                            // stay visible beneath the toast.
                            CustomToast.toast(requireContext(), "No Data")

                        } else {
                            if (progressDialog.isShowing) {
                                progressDialog.dismiss()
                            }
                        }
                    } catch (e: Exception) {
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
                }) {

            override fun getHeaders(): Map<String, String> {
                val params: MutableMap<String, String> = HashMap()
                params["Content-Type"] = "application/json; charset=utf-8"
                params["Content-Length"] = "0"
                params["data"] = createcategoryjson
                return params
            }

        }
        categoryRequest.retryPolicy = CommonUtilities.defaultRetryPolicy
        VolleySingleton.getInstance(requireContext()).addToRequestQueue(categoryRequest)
    }

    /**
     * Uses mPos to pick a category from the last App_Category reply and opens its product list
     * with the current range and detail code.
     */
    override fun onMethodCallback(mPos: Int) {
        try {
            if (NetworkUtil.getConnectivityStatus(requireContext()) != NetworkUtil.TYPE_NOT_CONNECTED) {
                // When the status is "0" a tap does nothing here, whereas onMethodItemTypeCallback
                // opens the maintenance screen.
                if (MaintainanceStatus != "0") {
                    // An out-of-range position, or a tap before any category list has loaded,
                    // throws and is caught below.
                    val cc = categoryClassArrayList[mPos]
                    val bundle = Bundle()
                    bundle.putSerializable("NavigationTypes", NavigationType.category)
                    bundle.putString("CategoryName", cc.grpName)
                    bundle.putDouble("MinRange", MinRange)
                    bundle.putDouble("MaxRange", MaxRange)
                    bundle.putString("DetailCode", DetailCode)
                    bundle.putString("IsFrom", "IsFromCategory")
                    bundle.putString("CategoryNo", cc.grpNo.toString())
                    (activity as MainActivity).openProductListFragment(bundle)
                    // The regular product list is opened first in every case; BussinessType "2"
                    // additionally opens the retailer list with the same bundle.
                    if (BussinessType=="2")
                    {
                        (activity as MainActivity).openRetailerProductListFragment(bundle)
                    }


                }
            } else {
                val intent = Intent(activity, NoInternetActivity::class.java)
                startActivity(intent)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Types 0 and 1 do the same thing: take the tapped master entry's detail code and reload the
     * categories. Any other type does nothing. There is no try block, so an invalid position
     * throws to the caller.
     */
    fun onMethodItemTypeCallback(mPos: Int, mType: Int) {
        if (NetworkUtil.getConnectivityStatus(requireContext()) != NetworkUtil.TYPE_NOT_CONNECTED) {
            if (MaintainanceStatus!="0") {
                when (mType) {
                    0 -> {
                        DetailCode = MasterClassArrayList.get(mPos).BDDDetailCode
                        callCategoryList(createCategoryJson())
                    }
                    1 -> {
                        DetailCode = MasterClassArrayList.get(mPos).BDDDetailCode
                        callCategoryList(createCategoryJson())
                    }
                }
            }else{
                val intent = Intent(requireContext(), ServiceUnderMaintainance::class.java)
                startActivity(intent)
            }
        }else{
            val intent = Intent(requireContext(), NoInternetActivity::class.java)
            startActivity(intent)
        }
    }

    /**
     * Loads the master entries, then chains straight into the category request so both lists
     * appear together.
     */
    private fun CallCustomMasterCode(customemasterJson: String) {
        val serviceurl = CommonAPI.getServiceUrl() + "App_CustomMaster_Code"
        val progressDialog = CustomProgressDialog.progressDialogShow(requireContext())

        val customMasterRequest = object : JsonObjectUTF8(Request.Method.POST, serviceurl, null,
                Response.Listener { response ->
                    try {

                        val responseCode = response.getString("ResponseCode")
                        if (responseCode == "111") {

                            val jsonArr: JSONArray = response.getJSONArray("ResponseData")
                            val type: Type = object : TypeToken<ArrayList<CustomeMast?>?>() {}.type
                            MasterClassArrayList = Gson().fromJson(jsonArr.toString(), type)


                            // The first entry's detail code becomes the default filter; an empty
                            // list throws here, the catch dismisses the dialog, and no category
                            // request is made.
                            DetailCode = MasterClassArrayList.get(0).BDDDetailCode
                            val adapterMasterList = AdapterMasterList(requireContext(), MasterClassArrayList, this)
                            Recycl_Kerat.setAdapter(adapterMasterList)
                            if (progressDialog.isShowing) {
                                progressDialog.dismiss()
                            }
                            // Categories are requested only after DetailCode has been set from the
                            // master list.
                            callCategoryList(createCategoryJson())


                        } else if (responseCode == "000") {
                            if (progressDialog.isShowing) {
                                progressDialog.dismiss()
                            }
                            CustomToast.toast(requireContext(), "No Data")

                        } else {
                            if (progressDialog.isShowing) {
                                progressDialog.dismiss()
                            }
                        }
                    } catch (e: Exception) {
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
                }) {

            override fun getHeaders(): Map<String, String> {
                val params: MutableMap<String, String> = HashMap()
                params["Content-Type"] = "application/json; charset=utf-8"
                params["Content-Length"] = "0"
                params["data"] = customemasterJson
                return params
            }

        }
        customMasterRequest.retryPolicy = CommonUtilities.defaultRetryPolicy
        VolleySingleton.getInstance(requireContext()).addToRequestQueue(customMasterRequest)
    }

    /**
     * Payload for the master-list request; only the upper price bound is sent, under the key
     * "Price".
     */
    private fun createcustomemasterJson(): String {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("UniqueAppKey", "YOUR_UNIQUE_APP_KEY")
            jsonObject.put("Price", MaxRange)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return jsonObject.toString()
    }

    override fun onDetach() {
        super.onDetach()
        // Records 1 in the shared lastClickedTabPos every time this fragment detaches.
        CommonUtilities.lastClickedTabPos = 1
    }

    /**
     * When the shared preLoadProductListFrag has entries, shows the tab adapter in the strip
     * scrolled to tabPos. Otherwise, or on any exception, it reloads the filters from the
     * arguments. A later master-list reply replaces this adapter.
     */
    private fun callFromBack(tabPos: Int) {
        try {
            if (CommonUtilities.preLoadProductListFrag.size > 0) {
                adapterTabList = AdapterTabProductList(requireContext(), tabArrayList, this@CategoryListFragment)
                Recycl_Kerat.adapter = adapterTabList
                Recycl_Kerat.scrollToPosition(tabPos)
            } else {
                loadDataFromBundle()
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            loadDataFromBundle()
        }
    }
}
