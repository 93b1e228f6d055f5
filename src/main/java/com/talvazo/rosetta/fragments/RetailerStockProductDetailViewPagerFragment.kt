/*
 * Shows a swipeable pager of retailer stock product detail pages, one child fragment per product.
 * When opened from the product list, it builds a page for each item already held in the shared
 * preloaded list in CommonUtilities and opens at the passed position; otherwise it shows one page
 * built from its own arguments. As the user nears the end of each block of pageSize items, the
 * adapter's getItem raises pageNo and posts a list request. A successful reply appends the new
 * items to the shared list and matching pages to the adapter. initViews must find the pager before
 * the arguments are read, and productSwipeClass must be set before any request is built.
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
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.talvazo.rosetta.R
import com.talvazo.rosetta.common.CommonAPI
import com.talvazo.rosetta.common.CommonUtilities
import com.talvazo.rosetta.pojo.ProductClass
import com.talvazo.rosetta.pojo.ProductListClass
import com.talvazo.rosetta.pojo.ProductSwipeClass
import com.talvazo.rosetta.volley.JsonObjectUTF8
import com.talvazo.rosetta.volley.VolleySingleton
import org.json.JSONObject

class RetailerStockProductDetailViewPagerFragment : Fragment() {

    /**
     * Default shared preferences; they supply UserId here and CustomerCategoryId when a request is
     * built.
     */
    lateinit var pref: SharedPreferences
    /**
     * Stays 0 when no UserId is stored, which switches the IsShowOnHome flag in
     * createProductListJson.
     */
    internal var userId = 0
    lateinit var viewPagerFgProductDetailMain: ViewPager

    lateinit var mainProductDetailViewPagerAdapter: MainProductDetailViewPagerAdapter
    internal var isFrom: String? = ""
    internal var currentPosition = 0
    /**
     * Overwritten from the arguments, where a missing PageNo reads as 0; getItem raises it before
     * each new request.
     */
    internal var pageNo = 1
    /**
     * Serves both as the page size sent to the server and as the block length that getItem uses to
     * decide when to fetch more.
     */
    internal var pageSize = 18
    internal var quantity: String? = "1"
    internal var productSizeId: String? = ""
    internal var productSizeName: String? = ""
    internal var orderWishListId: String? = ""
    internal var orderSessionId: String? = ""
    lateinit var productSwipeClass: ProductSwipeClass

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.fragment_product_detail, container, false)
        // Keeps the keyboard hidden when the screen opens and resizes the window when it does
        // appear.
        requireActivity().window!!
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        initViews(view)

        // Clears Glide's disk cache on a separate thread each time the view is created, because
        // Glide requires disk cache clearing off the main thread.
        val thread = Thread(object : Runnable { override fun run() { synchronized(this) { try { Glide.get(requireContext()).clearDiskCache() } catch (e: InterruptedException) { e.printStackTrace() } } } })
        thread.start()

        // Runs after initViews, since both branches assign an adapter to the pager found there.
        loadDataFromBundle()
        return view
    }

    private fun initViews(view: View) {
        pref = PreferenceManager.getDefaultSharedPreferences(context)
        userId = pref.getInt("UserId", 0)
        viewPagerFgProductDetailMain = view.findViewById<View>(R.id.viewPagerFgProductDetailMain) as ViewPager
    }

    /**
     * A missing ProductSwipeClass makes the !! throw; the catch below then leaves the pager with
     * no adapter at all.
     */
    private fun loadDataFromBundle() {
        try {
            val bundle: Bundle? = arguments
            if(bundle != null){
                isFrom = bundle.getString("IsFrom")
                quantity = bundle.getString("Quantity")
                productSizeId = bundle.getString("ProductSizeId")
                productSizeName = bundle.getString("ProductSizeName")
                currentPosition = bundle.getInt("CurrentPosition")
                pageNo = bundle.getInt("PageNo")
                productSwipeClass = bundle.getParcelable("ProductSwipeClass")!!

                mainProductDetailViewPagerAdapter = MainProductDetailViewPagerAdapter(childFragmentManager)
                if (isFrom.equals("IsFromProductList", ignoreCase = true)) {
                    setupViewPager(viewPagerFgProductDetailMain)
                } else {
                    // Outside the product list flow the pager holds only this page, built from the
                    // whole incoming bundle, so the ViewPager clamps any larger currentPosition to
                    // 0.
                    mainProductDetailViewPagerAdapter.addFrag(RetailerStockProductDetailDataFragment().newInstance(bundle))
                    viewPagerFgProductDetailMain.adapter = mainProductDetailViewPagerAdapter
                    viewPagerFgProductDetailMain.currentItem = currentPosition
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Builds one page per item already in the shared list, passing each page its own index as
     * CurrentPosition so it lines up with the list.
     */
    private fun setupViewPager(viewPager: ViewPager) {
        mainProductDetailViewPagerAdapter = MainProductDetailViewPagerAdapter(childFragmentManager)

        // An empty shared list gives an adapter with no pages, and then getItem never runs to
        // request more.
        for (i in 0 until CommonUtilities.preLoadProductListFrag.size) {
            val singleItem: ProductListClass.Data = CommonUtilities.preLoadProductListFrag[i]
            val bundle = Bundle().apply {
                putString("IsFrom", isFrom)
                putString("StyleId", singleItem.styleId.toString())
                putInt("CurrentPosition", i)
                putInt("PageNo", pageNo)
                putParcelable("ProductSwipeClass", productSwipeClass)
            }

            mainProductDetailViewPagerAdapter.addFrag(RetailerStockProductDetailDataFragment().newInstance(bundle))
        }
        viewPager.adapter = mainProductDetailViewPagerAdapter
        viewPagerFgProductDetailMain.currentItem = currentPosition
    }

    @Suppress("SameParameterValue")
    private fun createProductListJson(pageIndex: Int): String {
        val jsonobject = JSONObject()
        try {
            with(jsonobject) {
                put("strDesgGroupNo", productSwipeClass.collectionName)
                put("strMainGroupNo", productSwipeClass.categoryName)
                put("fromPrice", productSwipeClass.fromPrice)
                put("toPrice", productSwipeClass.toPrice)
                put("dmndwtfrom", productSwipeClass.diaWtFrom)
                put("dmndwtto", productSwipeClass.diaWtTo)
                put("goldwtfrom", -1)
                put("goldwtto", -1)
                put("strSubItemNo", "")
                put("strCatalogNo", "")
                put("strMainCatId", "")
                put("strMainFilterCatId", "")
                put("strFilterId", "")
                put("strCustomerCatId", pref.getString("CustomerCategoryId", ""))
                put("strRawNo", "")
                put("strShapeId", "")
                put("strSizeId", "")
                put("strQlyId", productSwipeClass.detailCode)
                put("strMetalToneNo", "")
                put("strSearchParam", productSwipeClass.searchText)
                put("intUserId", userId)
                // A logged-in user (id not 0) sends "false", and a visitor with no stored id sends
                // "true".
                if (userId != 0) {
                    put("IsShowOnHome", "false")
                } else {
                    put("IsShowOnHome", "true")
                }
                put("IsLatest", "false")
                put("SortBy", productSwipeClass.sortBy)
                put("pageindex", pageIndex)
                put("PageSize", pageSize)
                put("CurrentItemIndex", "0")
                put("IsNext", "")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return jsonobject.toString()
    }

    /**
     * Posts the filter JSON and, on code "111", grows both the shared list and the adapter; codes
     * "222" and "000", other codes and network errors change nothing.
     */
    private fun callProductListService(productListJson: String) {
        val mURL = CommonAPI.serviceUrl + "App_StyleWise_DistributorStock"
        val stringRequest: JsonObjectUTF8 = object : JsonObjectUTF8(Request.Method.POST, mURL, null,
                { response ->
                    try {
                        // These objects are used only to count the items; the pages themselves are
                        // built from the Gson parse of the same array below.
                        val arryProductDetail: MutableList<ProductClass> = ArrayList<ProductClass>()
                        val status = response.getString("ResponseCode")
                        when (status) {
                            "111" -> {
                                val jsonArray = response.getJSONArray("ResponseData")
                                for (i in 0 until jsonArray.length()) {
                                    val productClass = ProductClass()
                                    val innerObject = jsonArray.getJSONObject(i)
                                    // getInt and getString throw on a missing field, and the outer
                                    // catch then drops the whole page of results.
                                    productClass.groupNo = innerObject.getInt("GrpGroupNo")
                                    productClass.groupName = innerObject.getString("GrpGroupName")
                                    productClass.styleCode = innerObject.getString("StyleCode")
                                    productClass.styleId = innerObject.getInt("StyleId")
                                    productClass.noOfStock = innerObject.getString("NoOfStock")
                                    var itemImage = CommonAPI.urlProductImgList + innerObject.getString("ImageName")
                                    productClass.imgProductUrl = CommonUtilities.removeSpace(itemImage)
                                    arryProductDetail.add(productClass)
                                }

                                if(arryProductDetail.size > 0){
                                    // The page joins the list as the items the pages read, each page after the last.
                                    val firstNew = CommonUtilities.preLoadProductListFrag.size
                                    CommonUtilities.preLoadProductListFrag.addAll(Gson().fromJson<ArrayList<ProductListClass.Data>>(jsonArray.toString(),
                                        object : TypeToken<ArrayList<ProductListClass.Data>>() {}.type))
                                    for (i in firstNew until CommonUtilities.preLoadProductListFrag.size) {
                                        val singleItem: ProductListClass.Data = CommonUtilities.preLoadProductListFrag[i]
                                        var bundle = Bundle().apply {
                                            putString("IsFrom", isFrom)
                                            putString("StyleId", singleItem.styleId.toString())
                                            putInt("CurrentPosition", i)
                                            putInt("PageNo", pageNo)
                                            putParcelable("ProductSwipeClass", productSwipeClass)
                                        }

                                        mainProductDetailViewPagerAdapter.addFrag(RetailerStockProductDetailDataFragment().newInstance(bundle))
                                    }
                                    // Makes the pager recount its pages so the appended ones can
                                    // be swiped to.
                                    mainProductDetailViewPagerAdapter.notifyDataSetChanged()
                                }
                            }

                            "222" -> {
                            }

                            "000" -> {
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                },
                { error -> error.printStackTrace() }
        ) {
            @Throws(AuthFailureError::class)
            override fun getHeaders(): MutableMap<String, String> {
                val params: MutableMap<String, String> = HashMap()
                params["Content-Type"] = "application/json; charset=utf-8"
                // The request has no body; the filter JSON travels in a header named "data".
                params["Content-Length"] = "0"
                params["data"] = productListJson
                return params
            }
        }
        // Uses the shared retry policy, so a failed post may be sent again before the error
        // callback runs.
        stringRequest.retryPolicy = CommonUtilities.defaultRetryPolicy
        VolleySingleton.getInstance(requireContext()).addToRequestQueue(stringRequest)
    }

    /**
     * An inner class so getItem can read and change the fragment's pageNo and start requests.
     */
    inner class MainProductDetailViewPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        internal var mFragmentList: MutableList<Fragment> = java.util.ArrayList()

        override fun getItem(position: Int): Fragment {
            // Request the next page shortly before the end of the current one
            if (position % pageSize == pageSize - 2) {
                pageNo++
                callProductListService(createProductListJson(pageNo))
            }
            // Pages are only appended, so a position once given always maps to the same fragment.
            return mFragmentList[position]
        }

        override fun getCount(): Int {
            return mFragmentList.size
        }

        internal fun addFrag(fragment: Fragment) {
            mFragmentList.add(fragment)
        }
    }
}
