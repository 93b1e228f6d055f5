/*
 * Shows product details as a swipeable pager, with one child detail page per entry in the shared
 * list CommonUtilities.preLoadProductListFrag, opening at the position given in the arguments.
 * onCreateView runs setup in a fixed order: initViews reads the user id and finds the pager, a
 * background thread clears Glide's disk cache, and loadDataFromBundle reads the paging state and
 * the ProductSwipeClass filter, then builds the pages. While the user swipes, the adapter's
 * getItem spots positions near the end of each block of pageSize items. It then starts a two-step
 * load: the filter service supplies a BaseDataUId, and the product list service returns the next
 * page. New items are appended to the shared list and turned into extra pages, so list indexes and
 * page positions stay aligned.
 */
package com.talvazo.rosetta.fragments

import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.preference.PreferenceManager
import androidx.viewpager.widget.ViewPager
import com.android.volley.AuthFailureError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.bumptech.glide.Glide
import com.talvazo.rosetta.R
import com.talvazo.rosetta.common.CommonAPI
import com.talvazo.rosetta.common.CommonUtilities
import com.talvazo.rosetta.pojo.FilterDataClass
import com.talvazo.rosetta.pojo.ProductFilterClass
import com.talvazo.rosetta.pojo.ProductListClass
import com.talvazo.rosetta.pojo.ProductSwipeClass
import com.talvazo.rosetta.volley.JsonObjectUTF8
import com.talvazo.rosetta.volley.VolleySingleton
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONObject

class RetailerStyleProductDetailViewPagerFragment : Fragment() {
    lateinit var mainProductDetailViewPagerAdapter: MainProductDetailViewPagerAdapter
    lateinit var viewPagerFgProductDetailMain: ViewPager
    /**
     * Index of the page to open first. It is copied from the "CurrentPosition" argument and
     * applied to the pager after its adapter is set.
     */
    internal var currentPosition: Int = 0
    /**
     * Last page index requested from the server. It starts from the "PageNo" argument and getItem
     * increments it before each further load, so it counts requests sent, not pages received.
     */
    internal var pageNo = 1
    /**
     * Sent as OrderType in product list requests. It is replaced by the "OrderType" argument,
     * which reads as 0 when that key is missing.
     */
    internal var orderType = 2
    internal var userId = 0
    /**
     * Items per server page, and also the step for getItem's load trigger: with 18, loads start at
     * positions 16, 34, 52 and so on.
     */
    internal var pageSize = 18
    internal var quantity = "1"
    /**
     * Filter and sort criteria from the arguments. Every child page receives it, and each filter
     * request reads it again, so it must be set before any load is triggered.
     */
    lateinit var ps: ProductSwipeClass
    lateinit var pref: SharedPreferences
    lateinit var filterDataClass: FilterDataClass


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_product_detail, container, false)
        // Keeps the keyboard hidden on entry and lets the window resize when the keyboard does
        // show.
        requireActivity().window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        // Must run before loadDataFromBundle, which needs the pager view, the preferences and
        // userId that initViews sets.
        initViews(view)

        // Glide's disk cache clearing has to run off the main thread, so it gets its own thread
        // and runs alongside the page setup below.
        Thread(object : Runnable {
            override fun run() {
                synchronized(this) {
                    try {
                        Glide.get(requireContext()).clearDiskCache()
                    } catch (e: InterruptedException) {
                        e.printStackTrace()
                    }
                }
            }
        }).start()

        loadDataFromBundle()

        return view
    }

    private fun initViews(view: View) {
        pref = PreferenceManager.getDefaultSharedPreferences(context)
        // Defaults to 0 when no user id is stored; it is sent as UserId in product list requests.
        userId = pref.getInt("UserId", 0)

        filterDataClass = FilterDataClass()

        viewPagerFgProductDetailMain = view.findViewById(R.id.viewPagerFgProductDetailMain)

    }

    private fun loadDataFromBundle() {
        try {
            val bundle = arguments
            // Without arguments nothing is built: ps stays uninitialized and the pager gets no
            // adapter.
            if (bundle != null) {
                currentPosition = bundle.getInt("CurrentPosition")
                pageNo = bundle.getInt("PageNo")
                orderType = bundle.getInt("OrderType")
                // A missing ProductSwipeClass throws here, before the adapter is created; the
                // catch below only logs it, and the pager stays empty.
                ps = bundle.getParcelable("ProductSwipeClass") ?: throw NullPointerException()

                // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT resumes only the visible page;
                // neighbouring pages stop at started.
                mainProductDetailViewPagerAdapter = MainProductDetailViewPagerAdapter(childFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT)
                setupViewPager(viewPagerFgProductDetailMain)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun setupViewPager(viewPager: ViewPager) {
        mainProductDetailViewPagerAdapter = MainProductDetailViewPagerAdapter(childFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT)

        // One detail page per entry in preLoadProductListFrag, in the same order.
        for (i in CommonUtilities.preLoadProductListFrag.indices) {
            val data = CommonUtilities.preLoadProductListFrag[i]

            val b = Bundle()
            b.putInt("StyleId", data.styleId)
            b.putString("OrderUniqueId", data.orderUniqueId)
            b.putString("OrderItemUniqueId", data.orderItemUniqueId)
            b.putString("OrderItemType", data.orderItemType)
            // Each child gets its index in the whole shared list, not its index within one server
            // page.
            b.putInt("CurrentPosition", i)
            b.putParcelable("ProductSwipeClass", ps)

            val fragment = RetailerStyleProductDetailDataFragment().newInstance(b)

            mainProductDetailViewPagerAdapter.addFrag(fragment)
        }

        viewPager.adapter = mainProductDetailViewPagerAdapter
        // Set after the adapter so the jump has pages to land on. With the default offscreen limit
        // of one, the pager also builds neighbours, so opening at 15 calls getItem(16), which with
        // pageSize 18 starts a load at once.
        viewPagerFgProductDetailMain.currentItem = currentPosition

    }


    /**
     * Keeps the pages in a list. addFrag appends, getCount reports the list size, and getItem both
     * returns a page and can trigger the next server load.
     */
    inner class MainProductDetailViewPagerAdapter : FragmentPagerAdapter {
        internal var mFragmentList: MutableList<Fragment> = ArrayList()

        constructor(fm: FragmentManager, behavior: Int) : super(fm, behavior)

        override fun getItem(positionPager: Int): Fragment {
            // Request the next page shortly before the end of the current one
            if (positionPager % pageSize == pageSize - 2) {
                // Incremented before the request is sent and not rolled back if the request fails.
                pageNo++

                callFilterService(createFilterJson(), pageNo)

            }
            // The pager only asks for indexes below getCount, which is the size of this list.
            return mFragmentList[positionPager]
        }

        override fun getCount(): Int {
            return mFragmentList.size
        }

        internal fun addFrag(fragment: Fragment) {
            mFragmentList.add(fragment)
        }
    }


    //Create and Call Filter Service
    private fun createFilterJson(): String {
        val categoryValue = ps.categoryName
        val collectionValue = ps.collectionName
        // An empty string when no customer category id is stored.
        val baseCustCategory = pref.getString("CustomerCategoryId", "")!!
        val diaWtFromValue = ps.diaWtFrom
        val diaWtToValue = ps.diaWtTo
        val fromPriceValue = ps.fromPrice
        val toPriceValue = ps.toPrice
        val goldWtFromValue = ps.goldWtFrom
        val goldWtToValue = ps.goldWtTo
        // Login state is sent as the text "true" or "false", not as a JSON boolean.
        val boolLogin = if (CommonUtilities.checkForLogin(requireContext())) "true" else "false"
        val detailCode = ps.detailCode
        val searchText = ps.searchText

        // Rebuilds the filterDataClass field from the current ps values on every call; Gson then
        // serializes all its fields into the request JSON.
        filterDataClass = FilterDataClass("YOUR_UNIQUE_APP_KEY", categoryValue, "",
                collectionValue, "", baseCustCategory, diaWtFromValue,
                diaWtToValue, fromPriceValue, toPriceValue, goldWtFromValue, goldWtToValue, "false",
                boolLogin, detailCode, "", searchText, "")
        val gson = Gson()

        return gson.toJson(filterDataClass)
    }

    //Volley POST Request
    private fun callFilterService(dataJson: String, pageIndex: Int) {
        val mainUrl = CommonAPI.serviceUrl + "App_GetFilters"
        // The body argument is null. The filter JSON travels instead in the "data" header that
        // getHeaders sets, and Volley adds those headers to the request.
        val jsonObjReq = object : JsonObjectUTF8(Request.Method.POST, mainUrl, null,
                object : Response.Listener<JSONObject> {
                    override fun onResponse(response: JSONObject) {
                        try {
                            val strResponseCode = response.getString("ResponseCode")
                            // Only code "111" continues the chain; any other code ends it, and no
                            // product list request is sent.
                            if (strResponseCode == "111") {
                                val jsonObjResponseData = response.getJSONObject("ResponseData")
                                val jsonString = jsonObjResponseData.toString()

                                val gsonResponseData = Gson()

                                val productFilterClass = gsonResponseData.fromJson(jsonString, ProductFilterClass::class.java)

                                // Stored globally because createProductListJson reads it from
                                // CommonUtilities. An empty baseDataUId list throws here, and the
                                // catch logs it, which stops the chain.
                                CommonUtilities.BaseDataUId = productFilterClass.baseDataUId[0].baseDataUId

                                // Passes on the same pageIndex that getItem counted, so the list
                                // request asks for that page.
                                callProductListService(createProductListJson(orderType, pageIndex))
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }
                }, object : Response.ErrorListener {
            override fun onErrorResponse(error: VolleyError) {
                // Errors are only logged. Nothing beyond the retry policy resends the request, and
                // pageNo stays advanced.
                error.printStackTrace()
            }
        }) {
            @Throws(AuthFailureError::class)
            override fun getHeaders(): Map<String, String> {
                val params = HashMap<String, String>()
                params["Content-Type"] = "application/json; charset=utf-8"
                params["Content-Length"] = "0"
                params["data"] = dataJson
                return params
            }
        }

        // Adding request to request queue
        jsonObjReq.retryPolicy = CommonUtilities.defaultRetryPolicy

        VolleySingleton.getInstance(requireContext()).addToRequestQueue(jsonObjReq)
    }


    //Create and Call Base Product List Service
    private fun createProductListJson(orderTypeValue: Int, pageIndex: Int): String {
        val jsonObj = JSONObject()
        try {
            jsonObj.put("UniqueAppKey", "YOUR_UNIQUE_APP_KEY")
            jsonObj.put("OrderType", orderTypeValue)
            // Holds a value only after a successful filter response, which is why the list call is
            // made only from that response.
            jsonObj.put("BaseDataUId", CommonUtilities.BaseDataUId)
            jsonObj.put("SortBy", ps.sortBy)
            jsonObj.put("PageIndex", pageIndex)
            // Matches the step of getItem's trigger, so each full page adds one block of pageSize
            // positions.
            jsonObj.put("PageSize", pageSize)
            jsonObj.put("UserId", userId)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return jsonObj.toString()
    }

    //Volley POST Request
    private fun callProductListService(productListJson: String) {
        val mainUrl = CommonAPI.serviceUrl + "App_StyleWise_ProductList"
        val jsonObjReq = object : JsonObjectUTF8(Request.Method.POST, mainUrl, null,
                object : Response.Listener<JSONObject> {
                    override fun onResponse(response: JSONObject) {
                        try {
                            val strResponseCode = response.getString("ResponseCode")
                            // Codes "222" and "000" are accepted but change nothing.
                            if (strResponseCode == "111") {
                                // A filter session's page comes as {Count, Data}, as the other
                                // detail pager reads it.
                                val jsonArrayResponseData = response.getJSONObject("ResponseData").getJSONArray("Data")
                                val jsonString = jsonArrayResponseData.toString()

                                val gsonResponseData = Gson()

                                // The TypeToken keeps the generic element type, so Gson builds
                                // ProductListClass.Data objects rather than plain maps.
                                val type = object : TypeToken<ArrayList<ProductListClass.Data>>() {

                                }.type
                                val listResponseData = gsonResponseData.fromJson<Any>(jsonString, type) as ArrayList<ProductListClass.Data>

                                // An empty page leaves both the shared list and the pager
                                // unchanged.
                                if (listResponseData.isNotEmpty()) {
                                    // Index of the first appended item. For example, with 18 items
                                    // already held and 18 received, the loop builds pages 18 to
                                    // 35, each with CurrentPosition equal to its index in the
                                    // shared list.
                                    val firstNew = CommonUtilities.preLoadProductListFrag.size
                                    CommonUtilities.preLoadProductListFrag.addAll(listResponseData)
                                    for (i in firstNew until CommonUtilities.preLoadProductListFrag.size) {
                                        val data = CommonUtilities.preLoadProductListFrag[i]

                                        val b = Bundle()

                                        b.putInt("StyleId", data.styleId)
                                        b.putString("OrderUniqueId", data.orderUniqueId)
                                        b.putString("OrderItemUniqueId", data.orderItemUniqueId)
                                        b.putString("OrderItemType", data.orderItemType)
                                        b.putInt("CurrentPosition", i)
                                        b.putParcelable("ProductSwipeClass", ps)

                                        val fragment = RetailerStyleProductDetailDataFragment().newInstance(b)

                                        mainProductDetailViewPagerAdapter.addFrag(fragment)
                                    }
                                    // Needed after adding pages so the pager reads getCount again
                                    // and lets the user swipe onto them.
                                    mainProductDetailViewPagerAdapter.notifyDataSetChanged()

                                }
                            } else if (strResponseCode == "222") {
                            } else if (strResponseCode == "000") {
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }
                }, object : Response.ErrorListener {
            override fun onErrorResponse(error: VolleyError) {
                error.printStackTrace()
            }
        }) {
            @Throws(AuthFailureError::class)
            override fun getHeaders(): Map<String, String> {
                val params = HashMap<String, String>()
                params["Content-Type"] = "application/json; charset=utf-8"
                params["Content-Length"] = "0"
                // As in the filter request, the JSON goes in the "data" header, not in the body.
                params["data"] = productListJson
                return params
            }
        }

        // Adding request to request queue
        jsonObjReq.retryPolicy = CommonUtilities.defaultRetryPolicy

        VolleySingleton.getInstance(requireContext()).addToRequestQueue(jsonObjReq)
    }


}
