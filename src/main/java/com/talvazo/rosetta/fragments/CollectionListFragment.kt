/*
 * Shows the service's collections in a two-column grid and opens a product list for the collection
 * the user taps. onCreateView clears Glide's disk cache on a background thread and sets up the
 * grid. It then queues two Volley requests that may answer in either order: the collection list,
 * whose "data" header depends on whether a user id is stored, and a maintenance check. The list
 * response replaces collectionClassArrayList and installs an adapter that reports taps to
 * onMethodCallback by position. That callback reads both the list and the stored maintenance
 * status.
 */
package com.talvazo.rosetta.fragments

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.AuthFailureError
import com.android.volley.Response
import com.bumptech.glide.Glide
import com.talvazo.rosetta.R
import com.talvazo.rosetta.activities.MainActivity
import com.talvazo.rosetta.activities.NoInternetActivity
import com.talvazo.rosetta.activities.ServiceUnderMaintainance
import com.talvazo.rosetta.adapters.AdapterCollectionList
import com.talvazo.rosetta.common.CommonAPI
import com.talvazo.rosetta.common.CommonUtilities
import com.talvazo.rosetta.common.NetworkUtil
import com.talvazo.rosetta.custom.CustomProgressDialog
import com.talvazo.rosetta.custom.CustomToast
import com.talvazo.rosetta.custom.GridSpacingItemDecoration
import com.talvazo.rosetta.interfaces.AdapterItemCallback
import com.talvazo.rosetta.pojo.CollectionClass
import com.talvazo.rosetta.volley.JsonObjectUTF8
import com.talvazo.rosetta.volley.VolleySingleton
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONObject
import java.util.HashMap

/**
 * Implements AdapterItemCallback so that AdapterCollectionList can report a tapped item by its
 * position.
 */
class CollectionListFragment : Fragment(), AdapterItemCallback {

    private lateinit var recyclerViewCollection: RecyclerView
    /**
     * Starts empty in initViews and is replaced by the parsed list on a "111" response, together
     * with a new adapter built on that same list, so adapter positions index it directly.
     */
    private lateinit var collectionClassArrayList: ArrayList<CollectionClass>
    /**
     * Set only when the maintenance check answers "111", empty until then; onMethodCallback
     * compares it with "0" before opening a collection.
     */
    private var MaintainanceStatus = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflate the layout for this fragment
        val view: View = inflater.inflate(R.layout.fragment_collection_list, container, false)

        // Keeps the soft keyboard hidden on entry and resizes the window when the keyboard does
        // show.
        requireActivity().window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        // Glide's clearDiskCache must not run on the main thread, so it runs on this separate
        // thread. The synchronized block locks the Runnable itself, so it only serialises against
        // other code holding that same object.
        val thread = Thread(object : Runnable {
            override fun run() {
                synchronized(this) { // start synchronized block
                    try {
                        Glide.get(requireContext()).clearDiskCache()
                    } catch (e: InterruptedException) {
                        e.printStackTrace()
                    }
                }
            }
        })
        thread.start()

        // initViews queues the list request from its finally block, so the list request is queued
        // before the maintenance check.
        initViews(view)
        underMaintainance()

        return view
    }

    fun underMaintainance() {
        // Sent as a POST with no body, so Content-Length is "0" and the only payload is the "data"
        // header.
        val stringUrl: String = CommonAPI.getServiceUrl() + "App_CountOnHandData"
        val underMaintainance = object : JsonObjectUTF8(
                Method.POST, stringUrl, null,
                Response.Listener { response ->
                    try {
                        val ResponseCode: String? = response.getString("ResponseCode")
                        // Only a "111" response updates the status; other codes, missing keys and
                        // network errors leave the previous value in place.
                        if (ResponseCode == "111") {
                            MaintainanceStatus = response.getString("ResponseData")
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                },
                Response.ErrorListener { error -> error.printStackTrace() })
        {
            @Throws(AuthFailureError::class)
            override fun getHeaders(): MutableMap<String, String> {
                val headers: MutableMap<String, String> = HashMap()
                headers["Content-Type"] = "application/json; charset=utf-8"
                headers["Content-Length"] = "0"
                // This request sends the key from CommonAPI.createUniqueKeyJson(), not the
                // IsShowOnHome JSON that the list request sends.
                headers["data"] = CommonAPI.createUniqueKeyJson()
                return headers
            }
        }
        underMaintainance.retryPolicy = CommonUtilities.defaultRetryPolicy
        VolleySingleton.getInstance(requireContext()).addToRequestQueue(underMaintainance)

    }

    // Initialize views
    private fun initViews(view: View) {
        // Because of the finally block, the list request is sent even if the view lookup or grid
        // setup throws.
        try {
            collectionClassArrayList = arrayListOf()
            // Initialize Views
            recyclerViewCollection = view.findViewById<View>(R.id.rvCollectionListFgCollectionList) as RecyclerView
            recyclerViewCollection.layoutManager = GridLayoutManager(activity, 2)
            recyclerViewCollection.addItemDecoration(GridSpacingItemDecoration(5, 0, true))
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            loadCollectionList(createCollectionJson())
        }
    }

    // Create Collection Request Json using Json Object
    private fun createCollectionJson(): String {
        val jsonRequest = JSONObject()
        try {
            // UserId defaults to 0 when absent. A stored 42 yields {"IsShowOnHome":"false"}, and
            // no stored id yields {"IsShowOnHome":"true"}. If an exception occurs before either
            // put, the result is "{}".
            val sharedPreferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
            val UserId: Int = sharedPreferences.getInt("UserId", 0)
            if (UserId != 0) {
                jsonRequest.put("IsShowOnHome", "false")
            } else {
                jsonRequest.put("IsShowOnHome", "true")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return jsonRequest.toString()
    }


    // Load Collection List
    private fun loadCollectionList(data: String) {
        val stringUrl = CommonAPI.getServiceUrl() + "App_Collection"
        // The dialog is shown before the request is queued, and every response, parse-failure and
        // error path below dismisses it.
        val progressDialog = CustomProgressDialog.progressDialogShow(requireContext())!!
        // A GET with a null body: the JSON built by createCollectionJson travels only in the
        // "data" header set below.
        val collectionRequest = object : JsonObjectUTF8(Method.GET, stringUrl, null,
            Response.Listener { response ->
                try {
                    val responseCode = response.getString("ResponseCode")
                    if (responseCode == "111") {

                        val jsonarray = response.getJSONArray("ResponseData")
                        // The TypeToken keeps the element type, so Gson builds CollectionClass
                        // objects rather than untyped maps. A parse failure goes to the catch
                        // block, which leaves the previous list and adapter in place.
                        val listType = object : TypeToken<ArrayList<CollectionClass>>() {}.type
                        collectionClassArrayList = Gson().fromJson(jsonarray.toString(), listType)
                        progressDialog.dismiss()
                        // Adapter
                        val adapterCollectionList = AdapterCollectionList(requireContext(), collectionClassArrayList, this@CollectionListFragment)
                        recyclerViewCollection.adapter = adapterCollectionList

                    } else if (responseCode == "000") {
                        // Dismiss Progress Dialog
                        if (progressDialog.isShowing) {
                            progressDialog.dismiss()
                        }
                        // Only "000" tells the user there is no data; any other code just
                        // dismisses the dialog.
                        CustomToast.toast(requireContext(), "No Data")
                    } else {
                        // Dismiss Progress Dialog
                        if (progressDialog.isShowing) {
                            progressDialog.dismiss()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    // Dismiss Progress Dialog
                    if (progressDialog.isShowing) {
                        progressDialog.dismiss()
                    }
                }
            }, Response.ErrorListener { error ->
                error.printStackTrace()
                // Dismiss Progress Dialog
                if (progressDialog.isShowing) {
                    progressDialog.dismiss()
                }
            }) {
            @Throws(AuthFailureError::class)
            override fun getHeaders(): MutableMap<String, String> {
                val headers: MutableMap<String, String> = HashMap()
                headers["Content-Type"] = "application/json; charset=utf-8"
                headers["Content-Length"] = "0"
                headers["data"] = data
                return headers
            }
        }
        collectionRequest.retryPolicy = CommonUtilities.defaultRetryPolicy
        VolleySingleton.getInstance(requireContext()).addToRequestQueue(collectionRequest)
    }

    /**
     * mPos comes from the adapter, which was built on the current collectionClassArrayList, so it
     * is a valid index into that list.
     */
    override fun onMethodCallback(mPos: Int) {
        try {
            val status = NetworkUtil.getConnectivityStatus(requireContext())
            // Connectivity is checked first. With no connection, NoInternetActivity opens whatever
            // the maintenance status is.
            if (status != NetworkUtil.TYPE_NOT_CONNECTED) {
                // A status of "0" sends the user to ServiceUnderMaintainance. Any other value,
                // including the empty one left when the check has not answered "111", opens the
                // collection.
                if (MaintainanceStatus != "0") {
                    val collectionClass = collectionClassArrayList[mPos]
                    val args = Bundle()
                    args.putString("IsFrom", "IsFromCollection")
                    // The id and name of the tapped collection, plus the "IsFromCollection"
                    // marker, are passed to the product list fragment.
                    args.putString("CollectionNo", collectionClass.orderCategoryId)
                    args.putString("CollectionName", collectionClass.orderCategoryName)
                    (activity as MainActivity).openProductListFragment(args)
                } else {
                    startActivity(Intent(activity, ServiceUnderMaintainance::class.java))
                }
            } else {
                startActivity(Intent(activity, NoInternetActivity::class.java))
            }
        } catch (e: Exception) {
            // Failures here, such as the activity cast or an out-of-range position, are only
            // printed, so a tap that fails does nothing visible.
            e.printStackTrace()
        }
    }

}
