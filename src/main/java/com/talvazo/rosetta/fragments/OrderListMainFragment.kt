/*
 * Shows a user's orders in a ViewPager of tabs and fills it from a web service. When the view is
 * created, the fragment reads its "type" argument, builds two tab titles and installs a pager
 * adapter. It then sends one POST request chosen by that type. On a successful reply it replaces
 * pendingOrderMainList (and, for "my_order", completeOrderMainList) with newly parsed lists and
 * calls setUpViewPager again, which builds a fresh adapter so the tab fragments get the new lists.
 * The type value has to be set before initViews runs, since both the tab fragment class and the
 * endpoint depend on it.
 */
package com.talvazo.rosetta.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.preference.PreferenceManager
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.android.volley.Request
import com.android.volley.Response
import com.bumptech.glide.Glide
import com.talvazo.rosetta.R
import com.talvazo.rosetta.common.CommonAPI
import com.talvazo.rosetta.common.CommonUtilities
import com.talvazo.rosetta.custom.CustomProgressDialog
import com.talvazo.rosetta.custom.CustomToast
import com.talvazo.rosetta.pojo.OrderClass
import com.talvazo.rosetta.volley.JsonObjectUTF8
import com.talvazo.rosetta.volley.VolleySingleton
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import org.json.JSONArray
import org.json.JSONObject

class OrderListMainFragment : Fragment() {

    private lateinit var viewPager: ViewPager
    private lateinit var tabLayout: TabLayout
    private lateinit var tabNameArray: Array<String?>
    private lateinit var tabArrayList: ArrayList<String>
    private lateinit var tabName: String
    /**
     * These lists start empty and are reassigned, not mutated, when a reply arrives; tab fragments
     * built earlier keep the old references, so pages see new data only after setUpViewPager runs
     * again.
     */
    private var pendingOrderMainList = ArrayList<OrderClass>()
    private var completeOrderMainList = ArrayList<OrderClass>()
    private lateinit var mSectionsPagerAdapter: SectionsPagerAdapter
    /**
     * Stays empty if the arguments lack "type"; any value other than "my_order" selects the
     * stock-order tab fragment and endpoint.
     */
    var type: String = ""

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view = inflater.inflate(R.layout.fragment_order_list_main, container, false)

        // Hides the keyboard on entry and lets the window resize around it when it opens.
        requireActivity().window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        // Glide's clearDiskCache must not run on the main thread, so it runs on a one-off
        // background thread; the lock is taken on the Runnable created here.
        val thread = Thread(object : Runnable {
            override fun run() {
                synchronized(this) {
                    try {
                        // clears Glide's cached images on disk
                        Glide.get(requireContext()).clearDiskCache()
                    } catch (e: InterruptedException) {
                        e.printStackTrace()
                    }
                }
            }
        })
        thread.start()

        loadDataFromBundle()

        initViews(view)

        return view
    }

    private fun loadDataFromBundle() {
        try {
            arguments?.let {
                // A missing "type" key makes the non-null assertion throw, which the catch below
                // absorbs, leaving type as "".
                type = it.getString("type")!!
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initViews(view: View) {
        try {
            viewPager = view.findViewById(R.id.viewPagerFgMyOrder)
            tabLayout = view.findViewById(R.id.tabLayoutFgMyOrder)

            tabArrayList = ArrayList()

            tabArrayList.add("Pending Order")
            tabArrayList.add("Completed Order")

            // Copies the titles into the array that setUpViewPager and getPageTitle index by
            // position, so both collections must keep the same order and size.
            tabNameArray = arrayOfNulls(tabArrayList.size)

            for (i in tabArrayList.indices) {
                tabNameArray[i] = tabArrayList[i]
            }

            // This adapter is replaced at once by setUpViewPager, which builds and installs its
            // own.
            mSectionsPagerAdapter = SectionsPagerAdapter(childFragmentManager)

            viewPager.adapter = mSectionsPagerAdapter

            setUpViewPager(viewPager, type)

            viewPager.currentItem = 0

            // Takes tab titles from the adapter's getPageTitle, so it runs after the final adapter
            // is in place.
            tabLayout.setupWithViewPager(viewPager)

            // The request starts only after the pager exists, because its reply handler calls
            // setUpViewPager on viewPager.
            if (type == "my_order") {
                loadAllOrdersList(createOrderListJson())
            } else {
                loadStockOrdersList(createOrderListJson())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Each call discards the previous adapter and builds a new one from the current list
     * references, so it serves both as the first setup and as the refresh after a reply.
     */
    private fun setUpViewPager(viewPager: ViewPager, type: String) {

        mSectionsPagerAdapter = SectionsPagerAdapter(childFragmentManager)

        // One page per title, so two pages in both modes; in stock mode both pages get the same
        // pending list and the tab strip is hidden.
        for (i in tabArrayList.indices) {
            tabName = tabNameArray[i]!!
            if (type == "my_order") {
                mSectionsPagerAdapter.addFrag(
                    OrderListTabFragment().newInstance(
                        type,
                        tabName,
                        pendingOrderMainList,
                        completeOrderMainList
                    ), tabName
                )
            } else {
                tabLayout.visibility = View.GONE
                mSectionsPagerAdapter.addFrag(
                    OrderStockListTabFragment().newInstance(
                        type,
                        pendingOrderMainList
                    ), tabName
                )
            }
        }
        viewPager.adapter = mSectionsPagerAdapter
    }

    /**
     * Holds pages in the order addFrag received them; FragmentStatePagerAdapter asks getItem for a
     * page when needed and may destroy off-screen pages, keeping their saved state.
     */
    private inner class SectionsPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

        internal var mFragmentList: MutableList<Fragment> = ArrayList()
        internal var mFragmentTitleList: MutableList<String> = ArrayList()

        override fun getItem(position: Int): Fragment {
            return mFragmentList[position]
        }

        override fun getCount(): Int {
            return mFragmentList.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            // Titles come from tabNameArray, not mFragmentTitleList, so they match pages only
            // because setUpViewPager adds pages in tabNameArray order.
            return tabNameArray[position]
        }

        internal fun addFrag(fragment: Fragment, title: String) {
            mFragmentList.add(fragment)
            mFragmentTitleList.add(title)
        }

        /**
         * Reporting every page as gone makes the pager recreate its pages instead of reusing them
         * whenever a data change is signalled.
         */
        override fun getItemPosition(`object`: Any): Int {
            return PagerAdapter.POSITION_NONE
        }
    }

    /**
     * Builds the request payload; with a stored UserId of 42 the result is a JSON object with the
     * app key and "UserId":42, and with no stored id the value is 0.
     */
    private fun createOrderListJson(): String {
        val jObject = JSONObject()
        try {
            val prefs = PreferenceManager.getDefaultSharedPreferences(context)
            jObject.put("UniqueAppKey", "YOUR_UNIQUE_APP_KEY")
            jObject.put("UserId", prefs.getInt("UserId", 0))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return jObject.toString()
    }

    private fun loadAllOrdersList(orderListJson: String) {

        // The request body is null; the payload travels in the "data" header built in getHeaders
        // below.
        val url = CommonAPI.serviceUrl + "App_OrderHistory"

        val pd = CustomProgressDialog.progressDialogShow(requireContext())

        val myReq = object : JsonObjectUTF8(
            Request.Method.POST, url, null,
            Response.Listener { response ->
                try {
                    // "111" parses the data, "222" shows a fixed message, "333" shows ResponseData
                    // as the message, and any other code only closes the dialog.
                    when (response.getString("ResponseCode")) {
                        "111" -> {
                            // On success ResponseData is an object with two arrays, for example
                            // {"PendingOrder":[...],"CompleteOrder":[...]}; a missing key throws
                            // JSONException and lands in the catch below.
                            val resObj = response.getJSONObject("ResponseData")
                            val finalComplete: JSONArray = resObj.getJSONArray("CompleteOrder")
                            val finalPending: JSONArray = resObj.getJSONArray("PendingOrder")

                            // The TypeToken keeps the generic list type, so Gson builds OrderClass
                            // elements rather than plain maps.
                            val pendingOrderListType: Type = object :
                                TypeToken<ArrayList<OrderClass?>?>() {}.type
                            pendingOrderMainList = Gson().fromJson(
                                finalPending.toString(),
                                pendingOrderListType
                            ) as ArrayList<OrderClass>

                            val completeOrderListType: Type = object :
                                TypeToken<ArrayList<OrderClass?>?>() {}.type
                            completeOrderMainList = Gson().fromJson(
                                finalComplete.toString(),
                                completeOrderListType
                            ) as ArrayList<OrderClass>

                            pd.dismiss()
                            // Rebuilds the pages so the tab fragments get the lists just assigned.
                            setUpViewPager(viewPager, type)
                        }
                        "222" -> {
                            pd.dismiss()
                            CustomToast.toast(requireContext(), "Error in loading Order Detail.")
                        }
                        "333" -> {
                            pd.dismiss()
                            CustomToast.toast(requireContext(), response.getString("ResponseData"))
                        }
                        else -> pd.dismiss()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    // The dialog may already be closed if a branch dismissed it before throwing.
                    if (pd.isShowing) {
                        pd.dismiss()
                    }
                }
            },
            Response.ErrorListener { error ->
                error.printStackTrace()
                if (pd.isShowing) {
                    pd.dismiss()
                }
            }
        ) {
            override fun getHeaders(): MutableMap<String, String> {
                val headers: MutableMap<String, String> = HashMap()
                headers["Content-Type"] = "application/json; charset=utf-8"
                // With no body the declared length is zero; the service gets the JSON from the
                // "data" header instead.
                headers["Content-Length"] = "0"
                headers["data"] = orderListJson
                return headers
            }
        }

        myReq.retryPolicy = CommonUtilities.defaultRetryPolicy
        // Volley runs the request off the main thread and calls both listeners on the main thread,
        // where the dialog and pager may be touched.
        VolleySingleton.getInstance(requireContext()).addToRequestQueue(myReq)
    }

    private fun loadStockOrdersList(orderListJson: String) {

        // Same request shape and response codes as loadAllOrdersList, against the stock-order
        // endpoint.
        val url = CommonAPI.serviceUrl + "App_ViewStockOrder"

        val pd = CustomProgressDialog.progressDialogShow(requireContext())

        val myReq = object : JsonObjectUTF8(
            Request.Method.POST, url, null,
            Response.Listener { response ->
                try {
                    when (response.getString("ResponseCode")) {
                        "111" -> {
                            // Here ResponseData is a bare array, parsed only into
                            // pendingOrderMainList; completeOrderMainList keeps its earlier value.
                            val finalResArray: JSONArray = response.getJSONArray("ResponseData")

                            val pendingOrderListType: Type = object :
                                TypeToken<ArrayList<OrderClass?>?>() {}.type
                            pendingOrderMainList = Gson().fromJson(
                                finalResArray.toString(),
                                pendingOrderListType
                            ) as ArrayList<OrderClass>

                            pd.dismiss()
                            // Stock mode hands only the pending list to its tab fragments.
                            setUpViewPager(viewPager, type)
                        }
                        "222" -> {
                            pd.dismiss()
                            CustomToast.toast(requireContext(), "Error in loading Order Detail.")
                        }
                        "333" -> {
                            pd.dismiss()
                            CustomToast.toast(requireContext(), response.getString("ResponseData"))
                        }
                        else -> pd.dismiss()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    if (pd.isShowing) {
                        pd.dismiss()
                    }
                }
            },
            Response.ErrorListener { error ->
                error.printStackTrace()
                if (pd.isShowing) {
                    pd.dismiss()
                }
            }
        ) {
            override fun getHeaders(): MutableMap<String, String> {
                val headers: MutableMap<String, String> = HashMap()
                headers["Content-Type"] = "application/json; charset=utf-8"
                headers["Content-Length"] = "0"
                headers["data"] = orderListJson
                return headers
            }
        }

        myReq.retryPolicy = CommonUtilities.defaultRetryPolicy
        VolleySingleton.getInstance(requireContext()).addToRequestQueue(myReq)
    }
}
