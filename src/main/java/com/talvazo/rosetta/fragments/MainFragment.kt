/*
 * Builds the home screen. It inflates the layout, gives four RecyclerViews horizontal layouts and
 * fires two POSTs through callService: the banner answer fills the pager, and the home answer
 * fills the four lists. The recommended and banner lists live in CommonUtilities, so other screens
 * can read them; the best-seller, trending and collection lists stay in this fragment. Taps come
 * back in two ways: the adapters call onMethodItemTypeCallback with a type and a position, and
 * banner pages call openBanner. Both paths lead to MainActivity. The fragment also registers as
 * MainActivity's scrollItemCallback, so the activity can send the home back to its top.
 */
package com.talvazo.rosetta.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import com.android.volley.Request
import com.android.volley.Response
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.talvazo.rosetta.R
import com.talvazo.rosetta.activities.BannerListType
import com.talvazo.rosetta.activities.MainActivity
import com.talvazo.rosetta.adapters.AdapterBestSellerList
import com.talvazo.rosetta.adapters.AdapterOurCollectionList
import com.talvazo.rosetta.adapters.AdapterRecommendedList
import com.talvazo.rosetta.adapters.AdapterTrendingCategoryList
import com.talvazo.rosetta.common.CommonAPI
import com.talvazo.rosetta.common.CommonConstants
import com.talvazo.rosetta.common.CommonUtilities
import com.talvazo.rosetta.customautoscrollviewpager.AutoScrollViewPager
import com.talvazo.rosetta.interfaces.AdapterItemTypeCallback
import com.talvazo.rosetta.interfaces.ScrollItemCallback
import com.talvazo.rosetta.pojo.BannerClass
import com.talvazo.rosetta.pojo.CollectionClass
import com.talvazo.rosetta.pojo.CustomMasterClass
import com.talvazo.rosetta.pojo.ProductClass
import com.talvazo.rosetta.pojo.ProductSwipeClass
import com.talvazo.rosetta.pojo.ProductListClass
import com.talvazo.rosetta.volley.JsonObjectUTF8
import com.talvazo.rosetta.volley.VolleySingleton
import org.json.JSONObject

/**
 * The home screen: the service's banners, new arrivals, best sellers, trending categories (custom
 * masters) and the collections shown on home.
 */
class MainFragment : Fragment(), AdapterItemTypeCallback, ScrollItemCallback {

    /**
     * Scrolled to the top by onScrollCallback.
     */
    private lateinit var svMain: NestedScrollView
    /**
     * The banner pager. BannerPagerAdapter also passes it to scaleImage, so each banner image can
     * size the pager.
     */
    private lateinit var vpBanner: AutoScrollViewPager
    /**
     * Replaced by each home answer. The position from a type 4 tap indexes into it.
     */
    private var trendingCategoryArrayList = arrayListOf<CustomMasterClass>()
    private var ourCollectionArrayList = arrayListOf<CollectionClass>()
    /**
     * Filled by hand from the BestSeller array. The position from a type 3 tap indexes into it.
     */
    private var bestSellerArrayList = arrayListOf<ProductClass>()

    /**
     * Both requests call requireContext(), so their answers must arrive while the fragment is
     * still attached.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_main, container, false)
        svMain = view.findViewById(R.id.svMainFgMain)
        vpBanner = view.findViewById(R.id.vpBannerFgMain)
        // The order of these ids fixes the indices used later: 0 is recommended, 1 is best seller,
        // 2 is trending and 3 is collection.
        val lists = listOf(R.id.rvRecommendedFgMain, R.id.rvBestSellerFgMain, R.id.rvTrendingCategoryFgMain, R.id.rvOurCollectionFgMain)
            .map { view.findViewById<RecyclerView>(it) }
        lists.forEach { it.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false) }
        (activity as MainActivity).scrollItemCallback = this
        // The New Arrival heading opens all the latest styles.
        view.findViewById<View>(R.id.tvNewArrivalFgMain).setOnClickListener {
            (activity as MainActivity).openProductListFragment(Bundle().apply { putString(CommonConstants.CapIsFrom, CommonConstants.CapIsFromRecommended) })
        }

        // The parsed list goes into CommonUtilities.bannerClassArrayList, and the pager adapter is
        // then built on that same shared list.
        callService(CommonAPI.methodBannerList) { response ->
            CommonUtilities.bannerClassArrayList = Gson().fromJson(response.getJSONArray("ResponseData").toString(), BannerListType().type)
            vpBanner.adapter = BannerPagerAdapter(CommonUtilities.bannerClassArrayList)
        }
        // Each array below is read with a getter that throws if its key is missing. callService
        // catches that exception, so one missing key leaves all four lists without adapters.
        callService(CommonAPI.methodHomeList) { response ->
            val data = response.getJSONObject("ResponseData")
            // Kept in CommonUtilities because a type 2 tap copies it for the product detail pager.
            CommonUtilities.recommendedArrayList = Gson().fromJson(data.getJSONArray("Recommended").toString(),
                object : TypeToken<ArrayList<ProductListClass.Data>>() {}.type)
            // Best sellers are read by hand into ProductClass.
            bestSellerArrayList = arrayListOf()
            // Each getter throws on a missing field, so one incomplete best seller stops the whole
            // home answer.
            val bestSellers = data.getJSONArray("BestSeller")
            for (i in 0 until bestSellers.length()) {
                val item = bestSellers.getJSONObject(i)
                bestSellerArrayList.add(ProductClass().apply {
                    styleId = item.getInt("StyleId")
                    styleCode = item.getString("StyleCode")
                    groupNo = item.getInt("GrpGroupNo")
                    groupName = item.getString("GrpGroupName")
                    price = item.getDouble("MRP")
                    // The URL is urlProductImgList, then the sub folder, a "/", and the file name.
                    // For example, sub folder "A" and name "b.jpg" give urlProductImgList +
                    // "A/b.jpg".
                    imgProductUrl = CommonAPI.urlProductImgList + item.getString("ImageSubFolder") + "/" + item.getString("ImageName")
                })
            }
            trendingCategoryArrayList = Gson().fromJson(data.getJSONArray("TrendingCategory").toString(),
                object : TypeToken<ArrayList<CustomMasterClass>>() {}.type)
            ourCollectionArrayList = Gson().fromJson(data.getJSONArray("Collection").toString(),
                object : TypeToken<ArrayList<CollectionClass>>() {}.type)
            // Every adapter gets this fragment as its callback. Each is built on the same list
            // object the matching field holds, so a tapped position indexes that field correctly.
            lists[0].adapter = AdapterRecommendedList(requireContext(), CommonUtilities.recommendedArrayList, this)
            lists[1].adapter = AdapterBestSellerList(requireContext(), bestSellerArrayList, this)
            lists[2].adapter = AdapterTrendingCategoryList(requireContext(), trendingCategoryArrayList, this)
            lists[3].adapter = AdapterOurCollectionList(requireContext(), ourCollectionArrayList, this)
        }
        return view
    }

    /** POSTs method with the app key; onData gets the answer when it is "111". */
    private fun callService(method: String, onData: (JSONObject) -> Unit) {
        // Sends no body. Only the URL and the headers carry the call.
        val request = object : JsonObjectUTF8(Request.Method.POST, CommonAPI.serviceUrl + method, null,
            Response.Listener { response ->
                try {
                    // Any other ResponseCode is ignored. Exceptions thrown inside onData are
                    // caught here and printed.
                    if (response.getString("ResponseCode") == "111") onData(response)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }, Response.ErrorListener { error -> error.printStackTrace() }) {
            // The headers come from createUniqueKeyJson() and an empty second argument.
            override fun getHeaders(): MutableMap<String, String> = CommonAPI.getHeaders(CommonAPI.createUniqueKeyJson(), "")
        }
        request.retryPolicy = CommonUtilities.defaultRetryPolicy
        // Queued on the app-wide Volley queue, so the two home calls can finish in either order.
        VolleySingleton.getInstance(requireContext()).addToRequestQueue(request)
    }

    /** Type 2 a new arrival, 3 a best seller, 4 a trending category (custom master), 5 a collection. */
    override fun onMethodItemTypeCallback(mPos: Int, mType: Int) {
        // Types other than 2 to 5 do nothing.
        when (mType) {
            2 -> {
                // The detail pager swipes through the list it is opened from.
                CommonUtilities.preLoadProductListFrag = ArrayList(CommonUtilities.recommendedArrayList)
                (activity as MainActivity).openProductDetailFragment(Bundle().apply {
                    putInt("CurrentPosition", mPos)
                    putInt("PageNo", 1)
                    // An empty ProductSwipeClass goes with the page number and the tapped
                    // position.
                    putParcelable("ProductSwipeClass", ProductSwipeClass())
                })
            }
            // The style code always comes from getString on an answer, so it is never null here.
            3 -> (activity as MainActivity).searchProductList(bestSellerArrayList[mPos].styleCode!!)
            4 -> (activity as MainActivity).openCustomMasterCategories(trendingCategoryArrayList[mPos])
            5 -> (activity as MainActivity).openCollectionProducts(ourCollectionArrayList[mPos])
        }
    }

    /** The product list a banner names by its NevigationType: 0 its style code, 1 its collection, 2 its group. */
    private fun openBanner(banner: BannerClass) {
        val main = activity as MainActivity
        // Any other navigation type does nothing.
        when (banner.nevigationType) {
            0 -> main.searchProductList(banner.styleCode)
            // Only the id and the name are set. The rest of the collection keeps CollectionClass's
            // defaults.
            1 -> main.openCollectionProducts(CollectionClass(orderCategoryId = banner.orderCategoryId, orderCategoryName = banner.orderCategoryName))
            // Opens the product list with the banner's group number as text, -1.0 for both range
            // values and an empty DetailCode.
            2 -> main.openProductListFragment(Bundle().apply {
                putString(CommonConstants.CapIsFrom, CommonConstants.CapIsFromBanner)
                putString("CategoryNo", banner.grpGroupNo.toString())
                putString("CategoryName", banner.grpGroupName)
                putDouble("MinRange", -1.0)
                putDouble("MaxRange", -1.0)
                putString("DetailCode", "")
            })
        }
    }

    /** Back to the top of the home. */
    override fun onScrollCallback() {
        // MainActivity calls this through the scrollItemCallback it was given in onCreateView.
        svMain.scrollTo(0, 0)
    }

    /**
     * One page per banner of the answer it was made for; CommonUtilities.scaleImage loads its image
     * and sizes the pager to it.
     */
    private inner class BannerPagerAdapter(private val banners: List<BannerClass>) : PagerAdapter() {
        /**
         * The page count follows the list the adapter was made with. A later banner answer only
         * reaches the pager through a new adapter.
         */
        override fun getCount() = banners.size

        /**
         * Works with identity because instantiateItem returns the ImageView itself as the page
         * key.
         */
        override fun isViewFromObject(view: View, obj: Any) = view === obj

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // A new view is made for each page the pager asks for. No view is reused.
            val imageView = AppCompatImageView(container.context)
            // scaleImage falls back to this image when the banner's cannot be loaded.
            imageView.setImageResource(R.drawable.banner_default_img)
            // scaleImage is given the pager and the screen width, so it can resize the pager to
            // the image.
            CommonUtilities.scaleImage(banners[position].mobileBannerImage, imageView, vpBanner,
                resources.displayMetrics.widthPixels)
            // The listener keeps this page's position, so a tap opens the banner shown on this
            // page.
            imageView.setOnClickListener { openBanner(banners[position]) }
            container.addView(imageView)
            return imageView
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            // The page key is the view itself, so removing it undoes the addView in
            // instantiateItem.
            container.removeView(obj as View)
        }
    }
}
