/*
 * Shows a swipeable pager of product detail pages, one ProductDetailDataFragment for each entry in
 * the shared CommonUtilities.preLoadProductListFrag list, opening at the position passed in the
 * arguments. onCreateView reads the arguments and builds the adapter from the entries already
 * loaded. As the user swipes near the end of a page of results, the adapter's getItem loads more.
 * callFilterService posts the filter built from ProductSwipeClass and stores the returned base
 * data id in CommonUtilities.BaseDataUId. callProductListService then requests the next page and
 * appends the results to both the shared list and the adapter, with pageNo tracking the last page
 * requested.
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

class ProductDetailViewPagerFragment : Fragment() {

    lateinit var mainProductDetailViewPagerAdapter: MainProductDetailViewPagerAdapter
    lateinit var viewPagerFgProductDetailMain: ViewPager

    /**
     * currentPosition is the pager index to open, pageNo is the last result page requested and is
     * incremented before each new request, and orderType is sent as OrderType in the product list
     * request.
     */
    internal var currentPosition=0
    internal var pageNo = 1
    internal var orderType = 1
    internal var userId = 0
    /**
     * Used both as the PageSize of each request and as the step for the load-more trigger in
     * getItem, so the two stay in line: with 18, loading starts at positions 16, 34, 52 and so on.
     */
    internal var pageSize = 18

    /**
     * Carries the category, collection, weight, price, search and sort settings that every filter
     * and product list request is built from.
     */
    lateinit var ps: ProductSwipeClass
    lateinit var pref: SharedPreferences
    lateinit var filterDataClass: FilterDataClass

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root: View = inflater.inflate(R.layout.fragment_product_detail, container, false)
        // Keeps the keyboard hidden on entry and lets the window resize if it does appear.
        requireActivity().window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        initViews(root)

        // Runs on a separate thread because Glide's disk cache clearing must not run on the main
        // thread; the synchronized block locks on the Runnable instance itself.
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
        }).start() // Remove any existing images from disk cache

        // Must come after initViews, because setupViewPager uses the ViewPager found there.
        loadDataFromBundle()

        return root
    }

    private fun initViews(root: View) {
        pref = PreferenceManager.getDefaultSharedPreferences(context)
        // Falls back to 0 when no user id is stored, and that value is then sent as UserId.
        userId = pref.getInt("UserId", 0)

        // Placeholder only; createFilterJson replaces it with a fully populated instance before
        // each filter request.
        filterDataClass = FilterDataClass()
        viewPagerFgProductDetailMain=root.findViewById<View>(R.id.viewPagerFgProductDetailMain) as ViewPager
    }

    private fun loadDataFromBundle() {
        try {
            val bundle = arguments
            if (bundle != null) {
                // Bundle.getInt returns 0 for a missing key, so absent arguments give 0 here
                // rather than the field defaults of 1.
                currentPosition = bundle.getInt("CurrentPosition")
                pageNo = bundle.getInt("PageNo")
                orderType = bundle.getInt("OrderType")
                // If this key is missing, the !! throws, the catch below prints the error, and no
                // adapter is attached to the pager.
                ps = bundle.getParcelable("ProductSwipeClass")!!

                mainProductDetailViewPagerAdapter= MainProductDetailViewPagerAdapter(childFragmentManager,FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT)
                setupViewPager(viewPagerFgProductDetailMain)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Builds one detail fragment per entry already in the shared list, passing that entry's ids,
     * its own index as CurrentPosition and the same ps to each. For example, with 18 entries and
     * currentPosition 5, the pager holds 18 pages and opens on the sixth.
     */
    private fun setupViewPager(viewPager: ViewPager) {
        mainProductDetailViewPagerAdapter= MainProductDetailViewPagerAdapter(childFragmentManager,FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT)
        for (i in CommonUtilities.preLoadProductListFrag.indices) {
            val data = CommonUtilities.preLoadProductListFrag[i]

            val bundle = Bundle()
            bundle.putInt("StyleId", data.styleId)
            bundle.putString("OrderUniqueId", data.orderUniqueId)
            bundle.putString("OrderItemUniqueId", data.orderItemUniqueId)
            bundle.putString("OrderItemType", data.orderItemType)
            bundle.putInt("CurrentPosition", i)
            bundle.putParcelable("ProductSwipeClass", ps)

            mainProductDetailViewPagerAdapter.addFrag(ProductDetailDataFragment().newInstance(bundle))
        }
        viewPager.adapter = mainProductDetailViewPagerAdapter
        // Set after the adapter is assigned, because the pager takes its valid range of items from
        // the adapter.
        viewPagerFgProductDetailMain.currentItem = currentPosition
    }

    //for create filter json request
    private fun createFilterJson(): String {
        val referCode = "YOUR_UNIQUE_APP_KEY"
        val categoryName: String = ps.categoryName
        val subCategoryName = ""
        val collectionName: String = ps.collectionName
        val collectionDetailName = ""
        // getString returns the non-null default "" when the key is absent, so the !! does not
        // throw on a missing preference.
        val customerCatIds = pref.getString("CustomerCategoryId", "")!!
        val diaWtFrom: String = ps.diaWtFrom
        val diaWtTo: String = ps.diaWtTo
        val priceFrom: Int= ps.fromPrice
        val priceTo: Int= ps.toPrice
        val goldWtFrom: String= ps.goldWtFrom
        val goldWtTo: String= ps.goldWtTo
        val noFilter = "false"
        // Flags are sent as the strings "true" and "false", not as JSON booleans.
        val isLogin = if (CommonUtilities.checkForLogin(requireContext())) "true" else "false"
        val detailCode: String = ps.detailCode
        val folderName = ""
        val searchValue: String = ps.searchText
        val autoSearchValue = ""

        // Arguments are positional, so their order must match FilterDataClass's constructor; many
        // are Strings, and swapping two would still compile.
        filterDataClass = FilterDataClass(
                referCode,
                categoryName,
                subCategoryName,
                collectionName,
                collectionDetailName,
                customerCatIds,
                diaWtFrom,
                diaWtTo,
                priceFrom,
                priceTo,
                goldWtFrom,
                goldWtTo,
                noFilter,
                isLogin,
                detailCode,
                folderName,
                searchValue,
                autoSearchValue
        )
        val gson = Gson()
        return gson.toJson(filterDataClass)
    }

    //call filter service, then load the product list for the given page
    private fun callFilterService(dataJson: String, pageNo: Int) {
        // Sends the filter JSON as the "data" header of a POST with no body. On success it chains
        // straight into the product list request for the given page.
        val url = CommonAPI.serviceUrl + "App_GetFilters"

        val jsObjRequest: JsonObjectUTF8 =
                object : JsonObjectUTF8(Request.Method.POST,
                        url,
                        null,
                        Response.Listener { response ->
                            try {
                                val respCode = response.getString("ResponseCode")

                                // Only the code "111" continues; any other code is ignored without
                                // notice. An empty baseDataUId list makes the [0] access throw,
                                // which the catch below prints, and no page is then loaded.
                                if (respCode == "111") {
                                    val respDataObj = response.getJSONObject("ResponseData")
                                    val pfc = Gson().fromJson(respDataObj.toString(), ProductFilterClass::class.java)

                                    //set basedata id in globle vars
                                    val baseUId: MutableList<ProductFilterClass.BaseDataUId> = pfc.baseDataUId
                                    // Stored globally, so any later product list request reads
                                    // this value until another filter response replaces it.
                                    CommonUtilities.BaseDataUId = baseUId[0].baseDataUId

                                    //call product list service
                                    val jsonRequest = createProductListJson(orderType, pageNo)
                                    // This must run after baseDataUId is stored above, because
                                    // createProductListJson reads CommonUtilities.BaseDataUId into
                                    // the request.
                                    callProductListService(jsonRequest)
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        },
                        Response.ErrorListener { error ->
                            error.printStackTrace()
                        }) {
                    // The JSON goes in a custom "data" header rather than the body, which is why
                    // Content-Length is declared as 0.
                    @Throws(AuthFailureError::class)
                    override fun getHeaders(): Map<String, String> {
                        val headers: MutableMap<String, String> = HashMap()
                        headers["Content-Type"] = "application/json; charset=utf-8"
                        headers["Content-Length"] = "0"
                        headers["data"] = dataJson
                        return headers
                    }
                }

        // Both requests in this fragment share the app-wide retry policy and the singleton request
        // queue.
        jsObjRequest.retryPolicy = CommonUtilities.defaultRetryPolicy
        VolleySingleton.getInstance(requireContext()).addToRequestQueue(jsObjRequest)
    }

    // Create product list request json
    private fun createProductListJson(orderItemType: Int, pageNo: Int): String {
        // Produces, for example, {"OrderType":1,"BaseDataUId":…,"PageIndex":2,"PageSize":18,…}.
        // PageIndex is the pageNo already advanced by getItem, and orderItemType receives the
        // orderType field.
        val jsonObject = JSONObject()
        try {
            jsonObject.put("UniqueAppKey", "YOUR_UNIQUE_APP_KEY")
            jsonObject.put("OrderType", orderItemType)
            jsonObject.put("BaseDataUId", CommonUtilities.BaseDataUId)
            jsonObject.put("SortBy", ps.sortBy)
            jsonObject.put("PageIndex", pageNo) // page no
            jsonObject.put("PageSize", pageSize)// Page size
            jsonObject.put("UserId", userId)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return jsonObject.toString()
    }

    // call Product list service
    private fun callProductListService(productListJson: String) {
        val url = CommonAPI.serviceUrl + "App_StyleWise_ProductList"

        val jsObjRequest: JsonObjectUTF8 =
                object : JsonObjectUTF8(Request.Method.POST,
                        url,
                        null,
                        Response.Listener { response ->
                            try {
                                val respCode = response.getString("ResponseCode")

                                if (respCode == "111") {
                                    val respDataObj = response.getJSONObject("ResponseData")

                                    val dataListJsonArray = respDataObj.getJSONArray("Data")

                                    val type = object : TypeToken<ArrayList<ProductListClass.Data?>?>() {}.type
                                    // The TypeToken keeps the element type, so Gson builds
                                    // ProductListClass.Data objects rather than maps; the cast to
                                    // ArrayList relies on that.
                                    var groupList = Gson().fromJson<Any>(dataListJsonArray.toString(), type) as ArrayList<ProductListClass.Data>

                                    // An empty page adds nothing and skips the notify. pageNo
                                    // stays advanced, so the next trigger asks for the page after
                                    // it.
                                    if (groupList.size > 0) {
                                        // Recording the old size means fragments are created only
                                        // for the new entries. Their indices continue the shared
                                        // numbering, so with 18 existing and 18 new entries, the
                                        // fragments get CurrentPosition 18 to 35, matching their
                                        // pager positions.
                                        val firstNew = CommonUtilities.preLoadProductListFrag.size
                                        CommonUtilities.preLoadProductListFrag.addAll(groupList)
                                        for (i in firstNew until CommonUtilities.preLoadProductListFrag.size) {
                                            val productData = CommonUtilities.preLoadProductListFrag[i]

                                            val bundle = Bundle()
                                            bundle.putInt("StyleId", productData.styleId)
                                            bundle.putString("OrderUniqueId", productData.orderUniqueId)
                                            bundle.putString("OrderItemUniqueId", productData.orderItemUniqueId)
                                            bundle.putString("OrderItemType", productData.orderItemType)
                                            bundle.putInt("CurrentPosition", i)
                                            bundle.putParcelable("ProductSwipeClass", ps)

                                            mainProductDetailViewPagerAdapter.addFrag(ProductDetailDataFragment().newInstance(bundle))
                                        }
                                        // Tells the ViewPager the count has grown so it can swipe
                                        // onto the new pages. Existing pages keep their positions
                                        // because only appends happen.
                                        mainProductDetailViewPagerAdapter.notifyDataSetChanged()
                                    }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        },
                        Response.ErrorListener { error ->
                            error.printStackTrace()
                        }) {
                    @Throws(AuthFailureError::class)
                    override fun getHeaders(): Map<String, String> {
                        val headers: MutableMap<String, String> = HashMap()
                        headers["Content-Type"] = "application/json; charset=utf-8"
                        headers["Content-Length"] = "0"
                        headers["data"] = productListJson
                        return headers
                    }
                }

        jsObjRequest.retryPolicy = CommonUtilities.defaultRetryPolicy
        VolleySingleton.getInstance(requireContext()).addToRequestQueue(jsObjRequest)
    }

    /**
     * Holds the pre-built fragments in pager order. FragmentPagerAdapter calls getItem only when
     * it first creates the fragment for a position, and it does this for neighbouring pages before
     * they are shown, so loading starts shortly before the user reaches the end.
     */
    inner class MainProductDetailViewPagerAdapter(fm: FragmentManager, behavior: Int) : FragmentPagerAdapter(fm, behavior) {
        internal var mFragmentList: MutableList<Fragment> = ArrayList()
        override fun getItem(position: Int): Fragment {
            // Near the end of a page, request the next page
            if (position % pageSize == pageSize - 2) {
                pageNo++
                callFilterService(createFilterJson(), pageNo)
            }

            return mFragmentList[position]
        }

        override fun getCount(): Int {
            // The pager's page count is simply the number of fragments added so far, which grows
            // as pages arrive.
            return mFragmentList.size
        }

        internal fun addFrag(fragment: Fragment) {
            // Appends in the same order as the shared list, so a fragment's list index, its pager
            // position and its CurrentPosition argument all agree.
            mFragmentList.add(fragment)
        }
    }

}
