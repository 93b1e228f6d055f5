/*
 * Shows stock products as swipeable detail pages, each a StockProductDetailDataFragment built from
 * its own Bundle. onCreateView reads user settings from the default SharedPreferences, clears
 * Glide's disk cache on a background thread, and then builds the pager from the fragment
 * arguments. The pager has either one page per product in the shared
 * CommonUtilities.preLoadStockProductListFrag list or a single page fed the incoming arguments. As
 * pages are created, the adapter asks a stock service for the next page of products, sending
 * filters from the ProductSwipeClass argument as JSON. A successful reply is appended to the
 * shared list and to the adapter together, so pager positions keep matching list indices.
 */
package com.talvazo.rosetta.fragments

import android.os.Bundle
import android.content.SharedPreferences
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.preference.PreferenceManager
import androidx.viewpager.widget.ViewPager
import com.android.volley.Request
import com.android.volley.Response
import com.bumptech.glide.Glide
import com.talvazo.rosetta.R
import com.talvazo.rosetta.common.CommonAPI
import com.talvazo.rosetta.common.CommonUtilities
import com.talvazo.rosetta.pojo.ProductClass
import com.talvazo.rosetta.pojo.ProductSwipeClass
import com.talvazo.rosetta.volley.JsonObjectUTF8
import com.talvazo.rosetta.volley.VolleySingleton
import org.json.JSONObject

class StockProductDetailViewPagerFragment : Fragment() {
    lateinit var viewPagerFgProductDetailMain: ViewPager
    lateinit var pref: SharedPreferences
    /**
     * Index of the page shown first, read from the "CurrentPosition" argument; it is also the
     * start index into the shared product list.
     */
    internal var currentPosition = 0
    internal var userId = 0
    internal var businessType = ""
    internal var branchNo = ""
    /**
     * Last server page requested; it is incremented before each new request, so the first extra
     * load asks for pageNo + 1.
     */
    internal var pageNo = 1
    /**
     * Used both as the "PageSize" sent to the server and as the modulus in getItem that decides
     * when to load more, so the two stay in step.
     */
    internal var pageSize = 18
    /**
     * Only "IsFromProductList", compared ignoring case, selects the multi-page pager; any other
     * value or null gives a single page.
     */
    internal var isFrom: String? = ""
    internal var quantity: String? = "1"
    internal var productSizeId: String? = ""
    internal var productSizeName: String? = ""
    internal var orderWishListId: String? = ""
    internal var orderSessionId: String? = ""
    lateinit var mainProductDetailViewPagerAdapter: MainProductDetailViewPagerAdapter
    lateinit var productSwipeClass: ProductSwipeClass

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_product_detail, container, false)
        // Resizes the window for the soft keyboard and starts with it hidden.
        requireActivity().window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        initViews(rootView)
        // Glide's clearDiskCache must not run on the main thread, so it runs on its own thread;
        // the lambda's this is the fragment, which is the lock object.
        val thread = Thread {
            synchronized(this) {
                try {
                    // Clear the Glide Disk Cache
                    Glide.get(requireContext()).clearDiskCache()
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
            }
        }
        thread.start()
        // Runs after initViews because it needs the pager view and the preference values read
        // there.
        loadDataFromBundle()
        return rootView
    }

    private fun initViews(rootView: View) {
        pref = PreferenceManager.getDefaultSharedPreferences(context)
        userId = pref.getInt("UserId", 0)
        // getString returns the given default when the key is absent, so the !! fails only if a
        // null string was stored.
        businessType = pref.getString("BussinessType", "")!!
        branchNo = pref.getString("KeyUserPartyNo", "")!!
        viewPagerFgProductDetailMain = rootView.findViewById<View>(R.id.viewPagerFgProductDetailMain) as ViewPager
    }

    private fun loadDataFromBundle() {
        try {
            val bundle = arguments
            if (bundle != null) {
                isFrom = bundle.getString("IsFrom")
                quantity = bundle.getString("Quantity")
                productSizeId = bundle.getString("ProductSizeId")
                productSizeName = bundle.getString("ProductSizeName")
                currentPosition = bundle.getInt("CurrentPosition")
                // Bundle.getInt gives 0 for a missing key, so without "PageNo" the first extra
                // load requests page 1.
                pageNo = bundle.getInt("PageNo")
                // Required in both branches and later by createProductListJson; a missing parcel
                // throws here, and the catch below leaves the pager without an adapter.
                productSwipeClass = bundle.getParcelable("ProductSwipeClass")!!
                val fragmentManager = childFragmentManager
                mainProductDetailViewPagerAdapter = MainProductDetailViewPagerAdapter(fragmentManager)
                if (isFrom.equals("IsFromProductList", ignoreCase = true)) {
                    setupViewPager(viewPagerFgProductDetailMain)
                } else {
                    // The single page receives the whole incoming bundle unchanged, so keys such
                    // as Quantity and ProductSizeId reach it only on this path.
                    val f = StockProductDetailDataFragment()
                    mainProductDetailViewPagerAdapter.addFrag(f.newInstance(bundle))
                    viewPagerFgProductDetailMain.adapter = mainProductDetailViewPagerAdapter
                    viewPagerFgProductDetailMain.currentItem = currentPosition
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setupViewPager(viewPager: ViewPager) {
        val fragmentManager = childFragmentManager
        mainProductDetailViewPagerAdapter = MainProductDetailViewPagerAdapter(fragmentManager)
        // One page per product already in the shared list, in list order, so pager position i
        // shows list item i.
        for (i in 0 until CommonUtilities.preLoadStockProductListFrag.size) {
            val obj = CommonUtilities.preLoadStockProductListFrag[i]
            val bundle = Bundle()
            bundle.putString("IsFrom", isFrom)
            bundle.putString("StyleId", obj.styleId.toString())
            // Each page's CurrentPosition is its own index in the list, not the position the pager
            // opened at.
            bundle.putInt("CurrentPosition", i)
            bundle.putInt("PageNo", pageNo)
            bundle.putParcelable("ProductSwipeClass", productSwipeClass)
            val f = StockProductDetailDataFragment()
            mainProductDetailViewPagerAdapter.addFrag(f.newInstance(bundle))
        }
        viewPager.adapter = mainProductDetailViewPagerAdapter
        // Selects the page the user came from once all preloaded pages exist.
        viewPagerFgProductDetailMain.currentItem = currentPosition
    }

    /**
     * Keeps pages in a plain list; getCount follows that list, so pages added after a server reply
     * appear only after notifyDataSetChanged.
     */
    inner class MainProductDetailViewPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        internal var mFragmentList: MutableList<Fragment> = ArrayList()

        /**
         * FragmentPagerAdapter calls getItem when it first instantiates a page, so the load check
         * runs as the pager builds pages near the user.
         */
        override fun getItem(position: Int): Fragment {
            // Load the next page shortly before reaching the end of the current one
            if (position % pageSize == pageSize - 2) {
                // With pageSize 18, positions 16, 34, 52 and so on match (16 % 18 == 16), and
                // pageNo rises from 1 to 2, then to 3.
                pageNo++
                val data = createProductListJson(pageNo)
                callProductListService(data)
            }

            return mFragmentList[position]
        }

        override fun getCount(): Int {
            return mFragmentList.size
        }

        internal fun addFrag(fragment: Fragment) {
            mFragmentList.add(fragment)
        }
    }

    private fun callProductListService(strJsonData: String) {
        // Business type "2" uses the retailer stock endpoint; any other value, including the empty
        // default, uses the distributor endpoint.
        val serviceUrl = if (businessType == "2") {
            CommonAPI.serviceUrl + "App_Stylewise_FOR_MYRetailerStock"
        } else {
            CommonAPI.serviceUrl + "App_StyleWise_DistributorStock"
        }
        val jsonObjectRequest: JsonObjectUTF8 = object : JsonObjectUTF8(
            Request.Method.POST, serviceUrl, null,
            Response.Listener<JSONObject> { response ->
                try {
                    // Products are collected here first, so a parse error in any item skips the
                    // append below and the whole reply is discarded.
                    val productListArray = ArrayList<ProductClass>()
                    val strResponseCode = response.getString("ResponseCode")
                    // Only "111" changes anything; "222", "000" and any other code leave the list
                    // and pager as they were.
                    when (strResponseCode) {
                        "111" -> {
                            val productArray = response.getJSONArray("ResponseData")
                            for (j in 0 until productArray.length()) {
                                val objClassProduct = ProductClass()
                                val productObject = productArray.getJSONObject(j)
                                objClassProduct.groupNo = productObject.getInt("GrpGroupNo")
                                objClassProduct.groupName = productObject.getString("GrpGroupName")
                                objClassProduct.styleCode = productObject.getString("StyleCode")
                                objClassProduct.styleId = productObject.getInt("StyleId")
                                objClassProduct.noOfStock = productObject.getString("NoOfStock")
                                // The image URL is the product image base plus the returned name,
                                // passed through CommonUtilities.removeSpace.
                                val strImgUrl = CommonAPI.urlProductImgList + productObject.getString("ImageName")
                                objClassProduct.imgProductUrl = CommonUtilities.removeSpace(strImgUrl)
                                productListArray.add(objClassProduct)
                            }

                            if (productListArray.size > 0) {
                                // New pages start at the old list size; with 18 products already
                                // loaded and 18 returned, pages 18 through 35 are added, matching
                                // their list indices.
                                val startIndex = CommonUtilities.preLoadStockProductListFrag.size
                                CommonUtilities.preLoadStockProductListFrag.addAll(productListArray)
                                val endIndex = CommonUtilities.preLoadStockProductListFrag.size
                                for (i in startIndex until endIndex) {
                                    val obj = CommonUtilities.preLoadStockProductListFrag[i]
                                    val bundle = Bundle()
                                    bundle.putString("IsFrom", isFrom)
                                    bundle.putString("StyleId", obj.styleId.toString())
                                    bundle.putInt("CurrentPosition", i)
                                    // New pages carry the pageNo that was current when this reply
                                    // arrived.
                                    bundle.putInt("PageNo", pageNo)
                                    bundle.putParcelable("ProductSwipeClass", productSwipeClass)
                                    val f = StockProductDetailDataFragment()
                                    mainProductDetailViewPagerAdapter.addFrag(f.newInstance(bundle))
                                }
                                // Tells the pager that the count grew so the new pages become
                                // swipeable.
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
            Response.ErrorListener { error ->
                error.printStackTrace()
            }) {
            // The request body is null, so the filter JSON travels in the "data" header instead,
            // with the content length given as zero.
            override fun getHeaders(): Map<String, String> {
                val headers = HashMap<String, String>()
                headers["Content-Type"] = "application/json; charset=utf-8"
                headers["Content-Length"] = "0"
                headers["data"] = strJsonData
                return headers
            }
        }
        // Uses the app's shared retry policy and request queue.
        jsonObjectRequest.retryPolicy = CommonUtilities.defaultRetryPolicy
        VolleySingleton.getInstance(requireContext()).addToRequestQueue(jsonObjectRequest)
    }

    /**
     * Builds the filter JSON for one page. Values come from the ProductSwipeClass argument; the
     * other filters are fixed, with empty strings and -1 for both gold-weight bounds.
     */
    private fun createProductListJson(pageNo: Int): String {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("strDesgGroupNo", productSwipeClass.collectionName)
            jsonObject.put("strMainGroupNo", productSwipeClass.categoryName)
            jsonObject.put("fromPrice", productSwipeClass.fromPrice)
            jsonObject.put("toPrice", productSwipeClass.toPrice)
            jsonObject.put("dmndwtfrom", productSwipeClass.diaWtFrom)
            jsonObject.put("dmndwtto", productSwipeClass.diaWtTo)
            jsonObject.put("goldwtfrom", -1)
            jsonObject.put("goldwtto", -1)
            jsonObject.put("strSubItemNo", "")
            jsonObject.put("strCatalogNo", "")
            jsonObject.put("strMainCatId", "")
            jsonObject.put("strMainFilterCatId", "")
            jsonObject.put("strFilterId", "")
            // Falls back to an empty string when no customer category is saved.
            jsonObject.put("strCustomerCatId", pref.getString("CustomerCategoryId", ""))
            jsonObject.put("strRawNo", "")
            jsonObject.put("strShapeId", "")
            jsonObject.put("strSizeId", "")
            jsonObject.put("strQlyId", productSwipeClass.detailCode)
            jsonObject.put("strMetalToneNo", "")
            jsonObject.put("strSearchParam", productSwipeClass.searchText)
            jsonObject.put("intUserId", userId)
            // A userId of 0, the default when no "UserId" preference exists, sends IsShowOnHome
            // "true"; any other id sends "false".
            if (userId != 0)
                jsonObject.put("IsShowOnHome", "false")
            else
                jsonObject.put("IsShowOnHome", "true")
            jsonObject.put("IsLatest", "false")
            jsonObject.put("SortBy", productSwipeClass.sortBy)
            jsonObject.put("pageindex", pageNo)
            jsonObject.put("PageSize", this.pageSize)
            jsonObject.put("CurrentItemIndex", "0")
            jsonObject.put("IsNext", "")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // If a put throws, the exception is only printed and the fields set up to that point are
        // still returned as the request data.
        return jsonObject.toString()
    }
}
