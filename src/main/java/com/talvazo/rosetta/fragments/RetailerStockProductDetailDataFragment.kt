/*
 * Shows the detail page for one retailer-stock style: a swipeable image pager, a summary of the
 * first variant, and a selectable list of variants that can be sent to the cart or wishlist.
 * onCreateView binds the views, starts a maintenance-status request and shows a one-page
 * placeholder pager. It then reads the arguments and fires the zoom-image and detail POST
 * requests, each carrying its JSON in a "data" header. Responses fill the views and
 * arraySubProductList, whose isSelected flags are toggled through the adapter callback and later
 * read to build the cart or wishlist payload. Click handlers consult MaintainanceStatus, which is
 * set asynchronously, and read and update the shared CommonUtilities.preLoadProductListFrag entry
 * at currentPosition.
 */
package com.talvazo.rosetta.fragments

import android.app.Activity
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Parcelable
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.annotation.NonNull
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.android.volley.AuthFailureError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.bumptech.glide.Glide
import com.talvazo.rosetta.R
import com.talvazo.rosetta.activities.MainActivity
import com.talvazo.rosetta.activities.NoInternetActivity
import com.talvazo.rosetta.activities.ServiceUnderMaintainance
import com.talvazo.rosetta.adapters.AdapterSubProductList
import com.talvazo.rosetta.common.CommonAPI
import com.talvazo.rosetta.common.CommonMethods
import com.talvazo.rosetta.common.CommonUtilities
import com.talvazo.rosetta.common.NetworkUtil
import com.talvazo.rosetta.custom.CustomProgressDialog
import com.talvazo.rosetta.custom.CustomToast
import com.talvazo.rosetta.custom.SquareImageView
import com.talvazo.rosetta.interfaces.AdapterItemTypeCallback
import com.talvazo.rosetta.pojo.ProductSwipeClass
import com.talvazo.rosetta.pojo.SubProductClass
import com.talvazo.rosetta.viewpagertransformer.UltraDepthScaleTransformer
import com.talvazo.rosetta.viewpagertransformer.UltraViewPager
import com.talvazo.rosetta.volley.JsonObjectUTF8
import com.talvazo.rosetta.volley.TouchImageViewJava
import com.talvazo.rosetta.volley.VolleySingleton
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import org.json.JSONArray
import org.json.JSONObject

/**
 * Besides being a Fragment, it is the click listener for the wishlist icon and the add-to-cart
 * button, the page listener of the image pager, and the item callback handed to
 * AdapterSubProductList.
 */
class RetailerStockProductDetailDataFragment : Fragment(), View.OnClickListener, ViewPager.OnPageChangeListener, AdapterItemTypeCallback {

    /**
     * Bound in initViews and configured in loadTempZoomImages; callZoomImageService later replaces
     * only its adapter.
     */
    private lateinit var ultraViewPager: UltraViewPager

    private lateinit var txtProductCode: AppCompatTextView
    private lateinit var txtJewelCode: AppCompatTextView
    private lateinit var txtGrossWeight: AppCompatTextView
    private lateinit var txtDiamondWeight: AppCompatTextView
    private lateinit var tvMetalQly: AppCompatTextView
    private lateinit var tvDiamondQly: AppCompatTextView
    private lateinit var tvTotalPrice: AppCompatTextView

    private lateinit var imgWishList: AppCompatImageView
    private lateinit var rlZoomImage: RelativeLayout
    private lateinit var llMainDescription: LinearLayout
    private lateinit var cvBtnAddToCart: CardView
    private lateinit var llBtnAddToCart: LinearLayout
    private lateinit var rlCartWishList: RelativeLayout
    /**
     * Vertical list of variant rows; its adapter is rebuilt on each detail response and holds the
     * same list object as arraySubProductList.
     */
    lateinit var rvSubProducts: RecyclerView
    /**
     * Read from preferences in initViews; onClick treats 0 as no logged-in user and blocks cart
     * and wishlist actions.
     */
    private var userId = 0
    /**
     * Only stored from the arguments; nothing else in this class reads it.
     */
    private var isFrom: String? = ""
    /**
     * Sent as StyleId in both the zoom-image and the detail request payloads.
     */
    private var styleId: String? = ""
    private var isBuyNowClicked: Boolean = false
    /**
     * Read from the arguments but not used anywhere else in this class.
     */
    private var productSwipeClass: ProductSwipeClass? = null
    /**
     * Index into CommonUtilities.preLoadProductListFrag for the product shown; the wishlist and
     * cart flags are read from and written to that entry, so an out-of-range value makes
     * loadDataFromBundle stop before either request is sent.
     */
    private var currentPosition: Int = 0
    /**
     * Replaced wholesale by loadAllProductDetailData; selection toggles from the adapter change
     * its items in place, and isItemSelected and createCartWishListJson read them.
     */
    var arraySubProductList = ArrayList<SubProductClass>()
    private lateinit var pref: SharedPreferences
    /**
     * Starts empty and is overwritten only when the maintenance request returns "111". Handlers
     * block actions only when it equals "0", so clicks go through until a reply arrives, and also
     * after a failed request.
     */
    private var MaintainanceStatus: String = ""
    /**
     * Read from preferences; "4" selects the salesperson memo detail endpoint instead of the
     * retailer-stock one.
     */
    private var BusinessType: String = ""
    /**
     * Called on an existing instance, it returns a new fragment that carries the bundle.
     * loadDataFromBundle expects the bundle to hold IsFrom, StyleId, CurrentPosition and
     * ProductSwipeClass.
     */
    fun newInstance(bundle: Bundle): RetailerStockProductDetailDataFragment {
        val fragment = RetailerStockProductDetailDataFragment()
        fragment.arguments = bundle
        return fragment
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.cell_product_detail_data, container, false)
        val window = requireActivity().window
        // Keeps the keyboard hidden on entry and resizes the window when the keyboard does appear.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        // Must run first, because loadTempZoomImages and loadDataFromBundle use lateinit views
        // that would throw if still unbound.
        initViews(view)
        // Runs alongside the detail requests; its result is only consulted at click time.
        underMaintainance()
        // Glide's disk-cache clearing must not run on the main thread, so it is done on a separate
        // thread started here.
        val t: Thread = object : Thread() {
            override fun run() {
                synchronized(this) {
                    try {
                        Glide.get(requireContext()).clearDiskCache()
                    } catch (e: InterruptedException) {
                        e.printStackTrace()
                    }
                }
            }
        }
        t.start()
        // Configures the pager and shows one placeholder page before real image URLs arrive.
        loadTempZoomImages()

        loadDataFromBundle()
        return view
    }

    private fun initViews(view: View) {
        // Everything runs in one try block, so a failed lookup stops the binding of every later
        // view and listener.
        try {
            /**
             * initVariables
             */
            pref = PreferenceManager.getDefaultSharedPreferences(context)
            // Defaults to 0 when absent, which onClick reads as no logged-in user.
            userId = pref.getInt("UserId", 0)
            // Defaults to an empty string, which callMainProductDetailService treats like any
            // value other than "4".
            BusinessType = pref.getString("BussinessType", "")!!

            /**
             * initView
             */
            rlCartWishList = view.findViewById(R.id.rlCartWishListFgProducteDetail)
            imgWishList = view.findViewById(R.id.imgWishListFgProductDetail)

            rlZoomImage = view.findViewById<RelativeLayout>(R.id.rlZoomImageFgProductDetail)
            ultraViewPager = view.findViewById<UltraViewPager>(R.id.ultraViewPagerFgProductDetail)

            llMainDescription = view.findViewById(R.id.llMainDescriptionFgProductDetail)
            txtProductCode = view.findViewById<AppCompatTextView>(R.id.txtProductCodeFgProductDetail)
            rvSubProducts = view.findViewById(R.id.rvSubProductsFgProductDetail)
            val managerCategoryOption =
                LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            rvSubProducts.layoutManager = managerCategoryOption
            txtJewelCode = view.findViewById(R.id.txtJewelCodeFgProductDetail)
            txtGrossWeight = view.findViewById(R.id.txtGrossWeightFgProductDetail)
            txtDiamondWeight = view.findViewById(R.id.txtDiamondWeightFgProductDetail)
            tvMetalQly = view.findViewById(R.id.tvMetalQlyFgProductDetail)
            tvDiamondQly = view.findViewById(R.id.tvDiamondQlyFgProductDetail)
            tvTotalPrice = view.findViewById(R.id.tvTotalPriceFgProductDetail)

            cvBtnAddToCart = view.findViewById(R.id.cvBtnAddToCartFgProductDetail)
            llBtnAddToCart = view.findViewById<LinearLayout>(R.id.llBtnAddToCartFgProductDetail)

            /**
             * initListener
             */
            imgWishList.setOnClickListener(this)
            llBtnAddToCart.setOnClickListener(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun loadDataFromBundle() {
        try {
            val b = arguments
            // Nothing is loaded unless the arguments exist and contain IsFrom.
            if (b != null) {
                if (b.containsKey("IsFrom")) {
                    isFrom = b.getString("IsFrom")
                    styleId = b.getString("StyleId")
                    // getInt returns 0 when the key is missing, so the first shared list entry
                    // would be used.
                    currentPosition = b.getInt("CurrentPosition")
                    productSwipeClass = b.getParcelable("ProductSwipeClass")

                    // Case-insensitive match on "true"; any other value shows the inactive icon.
                    if (CommonUtilities.preLoadProductListFrag[currentPosition].isWishList
                            .equals("true", true)
                    ) {
                        imgWishList.setImageResource(R.drawable.wishlist_icon_active)
                    } else {
                        imgWishList.setImageResource(R.drawable.wishlist_icon)
                    }

                    // The two requests are queued back to back and each opens its own progress
                    // dialog; their responses may arrive in either order.
                    val zoomImagesJson: String = createZoomImagesJson()
                    callZoomImageService(zoomImagesJson)

                    val mainProductDetailJson: String = createMainProductDetailJson()
                    callMainProductDetailService(mainProductDetailJson)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun createZoomImagesJson(): String {
        // Builds a payload of the form {"StyleId": styleId}.
        val jsonObject = JSONObject()
        try {
            jsonObject.put("StyleId", styleId)

        } catch (e: Exception) {
            e.printStackTrace()
        }
        return jsonObject.toString()
    }

    private fun callZoomImageService(zoomImagesJson: String) {
        // The request parameters travel in the "data" header built in getHeaders, not in a request
        // body.
        val url: String = CommonAPI.serviceUrl + "App_GetStyleWise_ZoomImage"
        val dialog: ProgressDialog = CustomProgressDialog.progressDialogShow(requireContext())
        val jsonObjectRequest = object : JsonObjectUTF8(Request.Method.POST, url, null,
            Response.Listener { response ->
                try {
                    val responseCode: String = response.getString("ResponseCode")
                    // On "111", each ResponseData entry becomes a full URL:
                    // CommonAPI.urlProductDetailImageList is prefixed to its ImageName and the
                    // result goes through CommonUtilities.removeSpace. For example, two entries
                    // give a two-page pager.
                    if (responseCode == "111") {
                        val jArray: JSONArray = response.getJSONArray("ResponseData")
                        val productZoomImageList = ArrayList<String>()
                        for (i in 0 until jArray.length()) {
                            val imageObject = jArray.getJSONObject(i)
                            val imgPath: String =
                                CommonAPI.urlProductDetailImageList + imageObject.getString("ImageName")

                            productZoomImageList.add(CommonUtilities.removeSpace(imgPath))
                        }

                        /**
                         * Init MainImageViewPagerAdapter ViewPager
                         */
                        ultraViewPager.setAdapter(
                            MainImageViewPagerAdapter(
                                requireActivity(),
                                productZoomImageList
                            )
                        )
                        rlZoomImage.visibility = View.VISIBLE
                        dialog.dismiss()

                    } else {
                        // Any other response code restores the one-page placeholder pager.
                        loadTempZoomImages()
                        dialog.dismiss()
                    }

                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                    // Exceptions and network errors only dismiss the dialog and keep whatever
                    // adapter is already set.
                    if (dialog.isShowing) dialog.dismiss()
                }
            }, Response.ErrorListener { error: VolleyError ->
                error.printStackTrace()
                if (dialog.isShowing) dialog.dismiss()
            }) {
            @Throws(AuthFailureError::class)
            override fun getHeaders(): Map<String, String> {
                val headers: MutableMap<String, String> = HashMap()
                // Same header scheme as every request in this class: the JSON payload goes under
                // "data".
                headers["Content-Type"] = "application/json; charset=utf-8"
                headers["Content-Length"] = "0"
                headers["data"] = zoomImagesJson
                return headers
            }
        }
        // All requests here share CommonUtilities.defaultRetryPolicy.
        jsonObjectRequest.retryPolicy = CommonUtilities.defaultRetryPolicy
        VolleySingleton.getInstance(requireContext()).addToRequestQueue(jsonObjectRequest)
    }

    private fun createMainProductDetailJson(): String {
        // Adds User_Id to StyleId; when no user is stored, userId 0 is sent as is.
        val jsonObject = JSONObject()
        try {
            jsonObject.put("StyleId", styleId)
            jsonObject.put("User_Id", userId)

        } catch (e: Exception) {
            e.printStackTrace()
        }
        return jsonObject.toString()
    }

    private fun callMainProductDetailService(mainProductDetailJson: String) {
        var url: String = ""
        // BusinessType "4" routes to the salesperson memo detail endpoint; any other value,
        // including "", goes to the retailer-stock endpoint.
        if (BusinessType == "4") {
            url = CommonAPI.serviceUrl + "APP_SalesPerson_WiseMemo_Detail"
        } else {
            url = CommonAPI.serviceUrl + "App_StyleWise_Detail_ForRetailerStock"
        }

        val dialog: ProgressDialog = CustomProgressDialog.progressDialogShow(requireContext())
        val jsonObjectRequest = object : JsonObjectUTF8(Request.Method.POST, url, null,
            Response.Listener { response ->
                try {
                    val responseCode: String = response.getString("ResponseCode")
                    // Only "111" fills the views; on any other code the description, the
                    // cart/wishlist row and the add-to-cart button are left untouched.
                    if (responseCode == "111") {
                        /**
                         * loadAllProductDetailData()
                         */
                        val jArray: JSONArray = response.getJSONArray("ResponseData")
                        loadAllProductDetailData(jArray)

                        if (dialog.isShowing) dialog.dismiss()
                    } else {
                        if (dialog.isShowing) dialog.dismiss()
                    }

                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                    if (dialog.isShowing) dialog.dismiss()
                }
            }, Response.ErrorListener { error: VolleyError ->
                error.printStackTrace()
                if (dialog.isShowing) dialog.dismiss()
            }) {
            @Throws(AuthFailureError::class)
            override fun getHeaders(): Map<String, String> {
                val headers: MutableMap<String, String> = HashMap()
                headers["Content-Type"] = "application/json; charset=utf-8"
                headers["Content-Length"] = "0"
                headers["data"] = mainProductDetailJson
                return headers
            }
        }
        jsonObjectRequest.retryPolicy = CommonUtilities.defaultRetryPolicy
        VolleySingleton.getInstance(requireContext()).addToRequestQueue(jsonObjectRequest)
    }

    private fun loadAllProductDetailData(jArray: JSONArray) {
        try {
            // These three views are revealed first. An exception later on, such as reading index 0
            // of an empty array, still leaves them visible with unfilled text.
            rlCartWishList.visibility = View.VISIBLE
            llMainDescription.visibility = View.VISIBLE
            cvBtnAddToCart.visibility = View.VISIBLE

            //parsing array String type data in same json format
            val gson = Gson()
            val listType: java.lang.reflect.Type =
                object : TypeToken<ArrayList<SubProductClass?>?>() {}.type
            // Gson maps each array element to a SubProductClass; the new list replaces the old one
            // and drops any earlier selections.
            arraySubProductList =
                gson.fromJson(jArray.toString(), listType) as ArrayList<SubProductClass>
            // The first variant supplies the style code and price shown for the whole product.
            txtProductCode.setText(arraySubProductList[0].styleCode)
            tvTotalPrice.setText("" + CommonMethods.formattedCurrency(arraySubProductList[0].mRP) + "/-")
            // This fragment is passed as the callback, which is how row toggles reach
            // onMethodItemTypeCallback.
            val adapterSubProductList = AdapterSubProductList(
                requireContext(), 1, arraySubProductList, this
            )
            rvSubProducts.setAdapter(adapterSubProductList)

            //fetching subproduct json data
            if (jArray.length() > 1) {
                val jObject =
                    jArray.getJSONObject(0)
                // Calls the JSONObject overload below, not this method recursively.
                loadAllProductDetailData(jObject)
            } else {
                llMainDescription.visibility = View.GONE
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun loadAllProductDetailData(jObject: JSONObject) {
        try {
            // getString, getDouble and getInt throw on a missing key; the catch below then leaves
            // that field and every later field unset.
            txtJewelCode.setText(jObject.getString("JewelCode"))
            txtGrossWeight.setText(
                CommonAPI.SetDecimalValueForMetal(
                    jObject.getDouble("GrossWt")
                ).toString() + " gms"
            )
            // Shows the formatted diamond weight, a slash, then the piece count; for example,
            // TotDiaPcs 12 makes the text end in "/12".
            txtDiamondWeight.setText(
                CommonAPI.SetDecimalValueForStone(
                    jObject.getDouble("TotDiaWt")
                ).toString() + "/" + jObject.getInt("TotDiaPcs")
            )
            tvMetalQly.setText(jObject.getString("MetalQly"))
            tvDiamondQly.setText(jObject.getString("DmndQly"))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun underMaintainance() {
        // Fetches the status without a progress dialog, using CommonAPI.createUniqueKeyJson as the
        // payload.
        val url: String = CommonAPI.serviceUrl + "App_CountOnHandData"
        val jsonObjectRequest = object : JsonObjectUTF8(Request.Method.POST, url, null,
            Response.Listener { response ->
                try {
                    val responseCode: String = response.getString("ResponseCode")
                    // Any other code, an exception or a network error leaves MaintainanceStatus
                    // unchanged.
                    if (responseCode == "111") {
                        MaintainanceStatus = response.getString("ResponseData")
                    }

                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }, Response.ErrorListener { error: VolleyError ->
                error.printStackTrace()
            }) {
            @Throws(AuthFailureError::class)
            override fun getHeaders(): Map<String, String> {
                val headers: MutableMap<String, String> = HashMap()
                headers["Content-Type"] = "application/json; charset=utf-8"
                headers["Content-Length"] = "0"
                headers["data"] = CommonAPI.createUniqueKeyJson()
                return headers
            }
        }
        jsonObjectRequest.retryPolicy = CommonUtilities.defaultRetryPolicy
        VolleySingleton.getInstance(requireContext()).addToRequestQueue(jsonObjectRequest)
    }

    /**
     * OnClick Listeners
     */
    override fun onClick(view: View) {
        try {
            val id: Int = view.id
            // Checks run in order: connectivity, then maintenance status, then view id, then
            // login. Failing either of the first two opens a full-screen activity instead of
            // acting.
            if (NetworkUtil.getConnectivityStatus(requireContext()) != NetworkUtil.TYPE_NOT_CONNECTED) {
                // An empty status (no reply yet) passes this check; only an explicit "0"
                // redirects.
                if (MaintainanceStatus != "0") {
                    if (id == R.id.imgWishListFgProductDetail || id == R.id.llBtnAddToCartFgProductDetail) {
                        if (userId != 0) {
                            checkCartWishListValidation(id)
                        } else {
                            CustomToast.toast(
                                requireContext(), "Please Login to Continue."
                            )
                        }
                    }
                } else {
                    startActivity(
                        Intent(
                        context, ServiceUnderMaintainance::class.java
                    ))
                }
            } else {
                startActivity(
                    Intent(
                    context, NoInternetActivity::class.java
                ))
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Both actions need at least one selected variant; otherwise only a toast is shown.
     */
    private fun checkCartWishListValidation(id: Int) {
        if (id == R.id.imgWishListFgProductDetail) {
            if (isItemSelected()) {
                val cartWishListJson: String = createCartWishListJson("addtowishlist")
                callCartWishListService(cartWishListJson, "WishList")

                // The shared entry and the icon are marked before the server replies, and no
                // response handler resets them.
                CommonUtilities.preLoadProductListFrag[currentPosition].isWishList = "true"
                imgWishList.setImageResource(R.drawable.wishlist_icon_active)
            } else {
                CustomToast.toast(requireContext(), "Please select at least one Item")
            }
        } else {
            if (isItemSelected()) {
                // onClick only passes the two known ids, so this branch always comes from the
                // add-to-cart button and always sets the flag.
                if (id == R.id.llBtnAddToCartFgProductDetail) isBuyNowClicked = true
                val cartWishListJson: String = createCartWishListJson("addtocart")
                callCartWishListService(cartWishListJson, "Cart")
                // Marked before the reply and set again when the reply is "111".
                CommonUtilities.preLoadProductListFrag[currentPosition].isCart = "true"
            } else {
                CustomToast.toast(requireContext(), "Please select at least one Item")
            }
        }
    }

    /**
     * Returns true when at least one item has isSelected set; an empty list gives false.
     */
    fun isItemSelected(): Boolean {
        var mIsItemSelected = false
        try {
            for (i in 0 until arraySubProductList.size) {
                if (arraySubProductList[i].isSelected) mIsItemSelected = true
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return mIsItemSelected
    }

    override fun onMethodItemTypeCallback(mPos: Int, mType: Int) {
        // Only type 3 toggles the row at mPos; other types are ignored, and an out-of-range
        // position is caught.
        if (mType == 3) {
            try {
                arraySubProductList[mPos].isSelected =
                    !arraySubProductList[mPos].isSelected
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Builds one object per selected variant, each carrying the same type string and userId. For
     * example, selecting rows 0 and 2 of three gives a two-element array.
     */
    private fun createCartWishListJson(type: String): String {
        val jsonArray: JSONArray = JSONArray()
        try {
            for (i in 0 until arraySubProductList.size) {
                val spc: SubProductClass =
                    arraySubProductList[i]
                if (spc.isSelected) {
                    val jsonObject = JSONObject()
                    jsonObject.put("WishlistType", type)
                    jsonObject.put("JewelId", spc.jewelId)
                    jsonObject.put("User_Id", userId)

                    jsonArray.put(jsonObject)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return jsonArray.toString()
    }

    private fun callCartWishListService(cartWishListJson: String, serviceType: String) {
        // The same endpoint serves both actions; serviceType decides how the reply is handled.
        val url: String = CommonAPI.serviceUrl + "Add_Cart_Wishlist_From_RetailerStock"
        val dialog: ProgressDialog = CustomProgressDialog.progressDialogShow(requireContext())
        val jsonObjectRequest = object : JsonObjectUTF8(Request.Method.POST, url, null,
            Response.Listener { response ->
                try {
                    val responseCode: String = response.getString("ResponseCode")
                    // On "111", a cart add sets the shared flag, reloads the cart count through
                    // MainActivity and leaves the screen; a wishlist add sets the flag and the
                    // active icon.
                    if (responseCode == "111") {
                        dialog.dismiss()
                        if (serviceType.equals("Cart", true)) {
                            CommonUtilities.preLoadProductListFrag[currentPosition].isCart = "true"
                            (activity as MainActivity).loadCartCount(
                                (activity as MainActivity).createCartWishListCountJson(), -1
                            )
                            CustomToast.toast(requireContext(), "Product added to Cart..")
                            if (isBuyNowClicked) {
                                requireActivity().onBackPressed()
                            } else {
                                requireActivity().onBackPressed()
                            }
                        } else {
                            CommonUtilities.preLoadProductListFrag[currentPosition].isWishList = "true"
                            CustomToast.toast(requireContext(), "Product added to Wishlist..")
                            imgWishList.setImageResource(R.drawable.wishlist_icon_active)
                        }
                    } else if (responseCode == "222") {
                        dialog.dismiss()
                        CustomToast.toast(
                            requireContext(),
                            "Something went wrong please try again!."
                        )
                    } else if (responseCode == "333") {
                        dialog.dismiss()
                        val responseData = response.getString("ResponseData")
                        CustomToast.toast(requireContext(), responseData)

                        if (serviceType.equals("cart", true)) {
                            dialog.dismiss()
                            requireActivity().onBackPressed()
                        }
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                    if (dialog.isShowing) dialog.dismiss()
                }
            }, Response.ErrorListener { error: VolleyError ->
                error.printStackTrace()
                if (dialog.isShowing) dialog.dismiss()
            }) {
            @Throws(AuthFailureError::class)
            override fun getHeaders(): Map<String, String> {
                val headers: MutableMap<String, String> = HashMap()
                headers["Content-Type"] = "application/json; charset=utf-8"
                headers["Content-Length"] = "0"
                headers["data"] = cartWishListJson
                return headers
            }
        }
        jsonObjectRequest.retryPolicy = CommonUtilities.defaultRetryPolicy
        VolleySingleton.getInstance(requireContext()).addToRequestQueue(jsonObjectRequest)
    }


    /**
     * Zoom Image ViewPager
     */
    private fun loadTempZoomImages() {
        // Sets up the pager each time it is called: horizontal scrolling, multi-screen factor 0.6,
        // item ratio 1.0, auto-measured height, depth-scale transformer, and this fragment as page
        // listener.
        val productZoomImageList = ArrayList<String>()
        // A single entry, so the pager shows one page until callZoomImageService sets real URLs.
        productZoomImageList.add("")
        ultraViewPager.setScrollMode(UltraViewPager.ScrollMode.HORIZONTAL)
        ultraViewPager.setMultiScreen(0.6f)
        ultraViewPager.setItemRatio(1.0)
        ultraViewPager.setAutoMeasureHeight(true)


        //set PageTransformer
        ultraViewPager.setPageTransformer(false, UltraDepthScaleTransformer())
        ultraViewPager.setOnPageChangeListener(this)
        //initialize building a scroll indicator
        if (ultraViewPager.indicator == null) {
            ultraViewPager.initIndicator()
            ultraViewPager.indicator.setOrientation(UltraViewPager.Orientation.HORIZONTAL)
            ultraViewPager.indicator.setFocusResId(0)
                .setNormalResId(0)
            // Focused dot is magenta and others light grey, with padding 5 and a radius of 3dp
            // converted to pixels for the current display.
            ultraViewPager.indicator.setFocusColor(Color.MAGENTA)
                .setNormalColor(Color.LTGRAY)
                .setIndicatorPadding(5)
                .setRadius(
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        3f,
                        resources.displayMetrics
                    ).toInt()
                )
            if (ultraViewPager.indicator != null) {
                ultraViewPager.indicator.setGravity(
                    Gravity.CENTER_HORIZONTAL
                            or Gravity.BOTTOM
                )
            }
            //start building the scroll indicator
            ultraViewPager.indicator.build()
        }


        /**
         * Init MainImageViewPagerAdapter ViewPager
         */
        ultraViewPager.setAdapter(
            MainImageViewPagerAdapter(
                requireActivity(),
                productZoomImageList
            )
        )

        // Always true here because the list holds one entry, so page 0 is selected.
        if (productZoomImageList.size > 0) {
            ultraViewPager.setCurrentItem(0)
            ultraViewPager.setCurrentItem(0, true)
            ultraViewPager.getCurrentItem()
        }
        rlZoomImage.visibility = View.VISIBLE
    }

    /**
     * Adapter for the inline pager; every page is an image that opens the full-screen zoom dialog
     * when tapped.
     */
    private inner class MainImageViewPagerAdapter(
        internal var activity: Activity,
        internal var productZoomImageList: ArrayList<String>
    ) :
        PagerAdapter(), View.OnClickListener {
        override fun instantiateItem(collection: ViewGroup, position: Int): Any {
            val inflater = LayoutInflater.from(collection.context)
            // Inflated without a parent and added to the collection manually below.
            val layout = inflater.inflate(
                R.layout.cell_main_img_fg_detail, null
            ) as LinearLayout
            val simpleDraweeView =
                layout.findViewById<SquareImageView>(R.id.imgProductClMainImageFgDetail)
            // Every page gets the same id, R.id.item_id.
            layout.setId(R.id.item_id)
            // Skips loading while the fragment has no context, since requireContext would throw.
            if (context != null) {
                Glide.with(requireContext())
                    .setDefaultRequestOptions(CommonUtilities.glideReqOptGrid300)
                    .load(productZoomImageList.get(position))
                    .into(simpleDraweeView)


            }
            // The adapter itself handles clicks on every page image.
            simpleDraweeView.setOnClickListener(this)
            collection.addView(layout)
            return layout
        }


        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }

        override fun getCount(): Int {
            return productZoomImageList.size
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view === obj
        }

        /**
         * Returns no state, so nothing from this adapter is kept across state saves.
         */
        override fun saveState(): Parcelable? {
            return null
        }

        override fun onClick(view: View) {
            // Same connectivity and maintenance checks as onClick; the dialog then opens at the
            // pager's current page.
            if (NetworkUtil.getConnectivityStatus(requireContext()) != NetworkUtil.TYPE_NOT_CONNECTED) {
                if (MaintainanceStatus != "0") {
                    openZoomImageDialog(
                        productZoomImageList,
                        ultraViewPager.getCurrentItem()
                    )
                } else {
                    startActivity(
                        Intent(
                        context,
                        ServiceUnderMaintainance::class.java
                    ))
                }
            } else {
                startActivity(
                    Intent(
                    context,
                    NoInternetActivity::class.java
                ))
            }
        }
    }


    /**
     * Zoom PopUp Image ViewPager
     */
    private fun openZoomImageDialog(
        productZoomImageList: java.util.ArrayList<String>,
        mainImgViewPagerItemPos: Int
    ) {
        // Builds a Theme_Light dialog with a transparent background, centered gravity, a zoom
        // animation and full-screen flags. The content view, close button and pager are set up
        // only when the window is non-null.
        try {
            val mCustomDialog: Dialog
            val inflater: LayoutInflater =
                requireContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val dialogView: View = inflater.inflate(R.layout.popup_zoom_image_detail, null)
            mCustomDialog = Dialog(requireContext(), android.R.style.Theme_Light)
            mCustomDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            val window: Window? = mCustomDialog.getWindow()
            if (window != null) {
                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                window.setGravity(Gravity.CENTER)

                //set Animation for Dialog Popup
                window.setWindowAnimations(R.style.CustomAnimCenterZoomInOut)
                window.setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
                )
                mCustomDialog.setContentView(dialogView)
                mCustomDialog.setCancelable(true)
                mCustomDialog.setCanceledOnTouchOutside(true)


                val imgClose: AppCompatImageView =
                    dialogView.findViewById<View>(R.id.imgClosePopUpFgProductDetail) as AppCompatImageView
                val viewPagerPopUp: ViewPager =
                    dialogView.findViewById<View>(R.id.viewPagerZoomImagePopUpFgProductDetail) as ViewPager

                // The dialog pager shares the same URL list as the inline pager.
                viewPagerPopUp.setAdapter(
                    PopUpMainImageViewPagerAdapter(
                        requireActivity(),
                        productZoomImageList
                    )
                )
                // Starts on the page that was visible in the inline pager.
                viewPagerPopUp.setCurrentItem(mainImgViewPagerItemPos)

                imgClose.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        mCustomDialog.dismiss()
                    }
                })
            }
            // Shown only if not already showing; it can be closed with back, a touch outside, or
            // the close icon.
            if (!mCustomDialog.isShowing()) mCustomDialog.show()

        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Required by OnPageChangeListener; pager events reach this fragment but are ignored.
     */
    override fun onPageSelected(position: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    /**
     * Adapter for the zoom dialog pager, with one TouchImageViewJava page per URL.
     */
    private inner class PopUpMainImageViewPagerAdapter(
        internal var activity: Activity,
        internal var productZoomImageList: ArrayList<String>
    ) :
        PagerAdapter() {
        override fun instantiateItem(
            @NonNull collection: ViewGroup,
            @NonNull position: Int
        ): Any {
            val inflater = LayoutInflater.from(activity)
            // Inflated against the container for its layout params but not attached, then added at
            // index 0.
            val layout =
                inflater.inflate(R.layout.cell_product_zoom_image, collection, false)
            val imgZoom =
                layout.findViewById<TouchImageViewJava>(R.id.imgZoomImgClZoomImage)

            if (context != null) {
                Glide.with(requireContext())
                    .setDefaultRequestOptions(CommonUtilities.glideReqOptGrid300)
                    .load(productZoomImageList.get(position))
                    .into(imgZoom)
            }

            // Tags each page with its position.
            layout.setTag(position)
            collection.addView(layout, 0)
            return layout
        }


        public override fun destroyItem(
            @NonNull container: ViewGroup,
            position: Int,
            @NonNull obj: Any
        ) {
            container.removeView(obj as View)
        }

        public override fun getCount(): Int {
            return productZoomImageList.size
        }

        public override fun isViewFromObject(@NonNull view: View, @NonNull `object`: Any): Boolean {
            // A page matches its key object only by reference, since instantiateItem returns the
            // view itself.
            return view === `object`
        }

        /**
         * Returns no state, so the dialog pager restores nothing from this adapter.
         */
        public override fun saveState(): Parcelable? {
            return null
        }
    }
}
