/*
 * Shows one product's detail page: a horizontal image pager, a list of selectable sub products and
 * an add-to-cart button. The page is filled from POST requests whose JSON parameters travel in a
 * "data" header. onCreateView binds the views, shows a one-page placeholder pager and reads the
 * arguments bundle; when that bundle holds an OrderUniqueId, it chains the zoom image request into
 * the product detail request, and the two share one progress dialog field. It also starts a
 * maintenance check, and the result of that check later gates every click. Sub products land in
 * arraySubProductList, whose isSelected flags the list adapter toggles through
 * onMethodItemTypeCallback; add to cart sends the selected ones, marks the preloaded list entry at
 * CurrentPosition as in the cart and, on success, refreshes MainActivity's cart count and goes
 * back.
 */
package com.talvazo.rosetta.fragments

import android.app.Activity
import android.app.Dialog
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

import androidx.appcompat.widget.AppCompatEditText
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
import com.talvazo.rosetta.pojo.ProductImageClass
import com.talvazo.rosetta.pojo.ProductListClass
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

import java.lang.reflect.Type

/**
 * Acts as the click listener for the add-to-cart row, the page-change listener for the image pager
 * and the item callback for the sub product adapter, so all three kinds of event come back to this
 * one instance's fields.
 */
class ProductDetailDataFragment : Fragment(), View.OnClickListener, ViewPager.OnPageChangeListener,
    AdapterItemTypeCallback {

    private var productSwipeClass: ProductSwipeClass? = null
    private lateinit var pref: SharedPreferences
    /**
     * Holds the ResponseData of the maintenance check, and a value of "0" sends clicks to
     * ServiceUnderMaintainance. Until that response arrives, or if it fails or returns another
     * code, the value stays an empty string, so clicks go through normally.
     */
    var MaintainanceStatus = ""

    lateinit var rvSubProducts: RecyclerView
    private lateinit var rlZoomImage: RelativeLayout
    private lateinit var llMainDescription: LinearLayout
    private lateinit var ultraViewPager: UltraViewPager
    private lateinit var txtProductCode: AppCompatTextView
    private lateinit var txtJewelCode: AppCompatTextView
    private lateinit var txtGrossWeight: AppCompatTextView
    private lateinit var txtDiamondWeight: AppCompatTextView
    private lateinit var tvMetalQly: AppCompatTextView
    private lateinit var tvDiamondQly: AppCompatTextView
    private lateinit var tvTotalPrice: AppCompatTextView
    private var tvMetalstoneFgProductDetail: AppCompatTextView? = null
    private lateinit var rlCartWishList: RelativeLayout
    private lateinit var cvBtnAddToCart: CardView
    private lateinit var llBtnAddToCart: LinearLayout
    private lateinit var edtRemarks: AppCompatEditText
    /**
     * Replaced as a whole by each product detail response. The sub product adapter is built on
     * this same list, and its isSelected flags decide what isItemSelected reports and which rows
     * createCartWishListJson sends.
     */
    var arraySubProductList: ArrayList<SubProductClass> = ArrayList()
    lateinit var dialog: Dialog

    /**
     * Set true only from checkCartWishListValidation for the add-to-cart button, and read by the
     * cart success handler.
     */
    private var isBuyNowClicked = false

    private var imgWishList: AppCompatImageView? = null

    /**
     * Read from the "UserId" preference with a default of 0. onClick treats 0 as not logged in and
     * shows a login toast instead of adding to the cart.
     */
    private var userId = 0

    /**
     * Taken from the arguments bundle; both the zoom and the detail request bodies carry it.
     */
    private var styleId = 0
    private var orderUniqueId: String? = ""
    private var orderItemUniqueId: String? = ""
    private var orderItemType: String? = ""
    /**
     * Index into CommonUtilities.preLoadProductListFrag of the entry shown on this page. Both cart
     * paths set that entry's isCart, so the index must fall inside that list.
     */
    private var currentPosition = 0

    /**
     * Creates a fresh fragment that uses the bundle as its arguments. loadDataFromBundle later
     * reads StyleId, OrderUniqueId, OrderItemUniqueId, OrderItemType, CurrentPosition and
     * ProductSwipeClass from it. This is a member function, so it is called on an existing
     * instance.
     */
    fun newInstance(bundle: android.os.Bundle): ProductDetailDataFragment {
        val fragmentProductDetailData = ProductDetailDataFragment()
        fragmentProductDetailData.arguments = bundle
        return fragmentProductDetailData
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.cell_product_detail_data, container, false)
        // Resizes the window for the soft keyboard and starts with the keyboard hidden, so the
        // remarks field can be edited without the keyboard covering the layout.
        requireActivity().window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        initViews(view)
        // Queued independently of the zoom request that initViews may already have started; only
        // the click handlers read the maintenance result.
        underMaintainance()
        // Glide's disk cache clearing must not run on the main thread, hence the worker thread. It
        // runs each time the view is created, so image loads that start after it finishes cannot
        // reuse files that were cached on disk before.
        Thread {
            synchronized(this) {
                try {
                    Glide.get(requireContext()).clearDiskCache()
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
            }
        }.start()
        return view
    }

    private fun initViews(view: View) {
        try {
            // Uses the fragment's context, which is available here because initViews is called
            // from onCreateView.
            pref = PreferenceManager.getDefaultSharedPreferences(context)

            userId = pref.getInt("UserId", 0)
            rlCartWishList = view.findViewById(R.id.rlCartWishListFgProducteDetail)
            rlZoomImage = view.findViewById(R.id.rlZoomImageFgProductDetail)
            ultraViewPager = view.findViewById(R.id.ultraViewPagerFgProductDetail)

            llMainDescription = view.findViewById(R.id.llMainDescriptionFgProductDetail)
            txtProductCode = view.findViewById(R.id.txtProductCodeFgProductDetail)
            edtRemarks = view.findViewById(R.id.redyshipedtRemark)
            rvSubProducts = view.findViewById(R.id.rvSubProductsFgProductDetail)

            // The sub products stack in a vertical, non-reversed list.
            rvSubProducts.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)

            txtJewelCode = view.findViewById(R.id.txtJewelCodeFgProductDetail)
            txtGrossWeight = view.findViewById(R.id.txtGrossWeightFgProductDetail)
            txtDiamondWeight = view.findViewById(R.id.txtDiamondWeightFgProductDetail)
            tvMetalQly = view.findViewById(R.id.tvMetalQlyFgProductDetail)
            tvDiamondQly = view.findViewById(R.id.tvDiamondQlyFgProductDetail)
            tvTotalPrice = view.findViewById(R.id.tvTotalPriceFgProductDetail)
            cvBtnAddToCart = view.findViewById(R.id.cvBtnAddToCartFgProductDetail)
            llBtnAddToCart = view.findViewById(R.id.llBtnAddToCartFgProductDetail)
            // Only the add-to-cart row gets a click listener here, and onClick checks for that
            // row's id.
            llBtnAddToCart.setOnClickListener(this)

        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Because these two calls sit in finally, the placeholder pager and the data loading
            // are attempted even when a lookup above threw.
            loadTempZoomImages()
            loadDataFromBundle()
        }
    }

    private fun loadTempZoomImages() {
        // A single placeholder entry gives the pager one page before the zoom images arrive. The
        // pager gets it again when the zoom request returns a code other than "111".
        val productZoomImageList = ArrayList<ProductImageClass>()
        val mCustomImageClass = ProductImageClass()
        mCustomImageClass.imageName = ""
        productZoomImageList.add(mCustomImageClass)

        ultraViewPager.setScrollMode(UltraViewPager.ScrollMode.HORIZONTAL)
        ultraViewPager.setMultiScreen(0.6f)
        ultraViewPager.setItemRatio(1.0)
        ultraViewPager.setAutoMeasureHeight(true)
        ultraViewPager.setPageTransformer(false, UltraDepthScaleTransformer())

        // Registers this fragment for page events; the three listener methods near the end of the
        // class do nothing.
        ultraViewPager.setOnPageChangeListener(this)
        // The indicator is set up only on the first call. Later calls, made from the zoom response
        // handler, keep the existing indicator and only swap the adapter.
        if (ultraViewPager.indicator == null) {
            ultraViewPager.initIndicator()
            ultraViewPager.indicator.setOrientation(UltraViewPager.Orientation.HORIZONTAL)
            ultraViewPager.indicator.setFocusResId(0)
                .setNormalResId(0)
            ultraViewPager.indicator.setFocusColor(Color.MAGENTA)
                .setNormalColor(Color.LTGRAY)
                .setIndicatorPadding(5)
                .setRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f, resources.displayMetrics).toInt())
            if (ultraViewPager.indicator != null) {
                ultraViewPager.indicator.setGravity(Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM)
            }
            ultraViewPager.indicator
                .build()

        }
        // Each call installs a new adapter, so any images a previous response put in the pager are
        // dropped.
        ultraViewPager.adapter = MainImageViewPagerAdapter(requireActivity(), productZoomImageList)
        // With the single placeholder entry the size is 1, so the pager is moved to page 0 with
        // smooth scrolling.
        if (productZoomImageList.size > 0) {
            ultraViewPager.currentItem = 0
            ultraViewPager.setCurrentItem(0, true)
        }
        rlZoomImage.visibility = View.VISIBLE

    }

    /**
     * Bundle.getInt returns 0 and getString returns null for missing keys. A bundle without an
     * OrderUniqueId therefore loads nothing: no zoom or detail request is sent, no progress dialog
     * is created and the placeholder page stays.
     */
    private fun loadDataFromBundle() {
        try {
            val bundleProductDetail = arguments
            if (bundleProductDetail != null) {
                styleId = bundleProductDetail.getInt("StyleId")
                orderUniqueId = bundleProductDetail.getString("OrderUniqueId")
                orderItemUniqueId = bundleProductDetail.getString("OrderItemUniqueId")
                orderItemType = bundleProductDetail.getString("OrderItemType")
                currentPosition = bundleProductDetail.getInt("CurrentPosition")
                productSwipeClass = bundleProductDetail.getParcelable("ProductSwipeClass")

                if (!orderUniqueId.isNullOrEmpty()) {
                    callZoomImageService(createZoomImagesJson())
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Builds the zoom request body from the app key and StyleId, so a StyleId of 42 gives
     * {"UniqueAppKey":…,"StyleId":42}. The catch can only skip fields, so at worst the call
     * returns an object with fewer entries.
     */
    private fun createZoomImagesJson(): String {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("UniqueAppKey", "YOUR_UNIQUE_APP_KEY")
            jsonObject.put("StyleId", styleId)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return jsonObject.toString()
    }

    private fun callZoomImageService(zoomImagesJson: String) {
        // The service method name is appended directly to the base URL from CommonAPI.
        val appGetZoomImageUrl: String = CommonAPI.getServiceUrl() + "App_GetStyleWise_ZoomImage"
        // This progress dialog is dismissed by the detail request callbacks, since the zoom
        // request leads on to that request, or below if the page was left. The detail request is
        // sent only from here, so the field is always set before it is read there.
        dialog = CustomProgressDialog.progressDialogShow(requireContext())
        val stringRequest: JsonObjectUTF8 = object : JsonObjectUTF8(
            Request.Method.POST,
            appGetZoomImageUrl, null,
            Response.Listener<JSONObject> { response ->
                try {
                    val responseCode: String =
                        response.getString("ResponseCode")
                    // Only "111" replaces the pager contents; any other code falls back to the
                    // one-page placeholder.
                    if (responseCode == "111") {
                        val responseDataJsonArray: JSONArray =
                            response.getJSONArray("ResponseData")
                        // The TypeToken keeps the generic element type, so Gson builds
                        // ProductImageClass objects rather than generic maps.
                        val listType: Type =
                            object : TypeToken<ArrayList<ProductImageClass>?>() {}.type
                        val productZoomImageList: ArrayList<ProductImageClass> =
                            Gson().fromJson(responseDataJsonArray.toString(), listType)
                        // The server list replaces the placeholder, and an empty ResponseData
                        // array leaves the pager with no pages.
                        ultraViewPager.adapter = MainImageViewPagerAdapter(requireActivity(), productZoomImageList)
                        rlZoomImage.visibility = View.VISIBLE
                    } else {
                        loadTempZoomImages()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    // The detail request always follows the zoom image request, whether that
                    // request returned "111", another code or unparsable data, unless the page has
                    // been left meanwhile: then the dialog just closes. The error listener below
                    // does the same, so the detail call is made at most once per zoom call.
                    if (isAdded) callMainProductDetailService(createMainProductDetailJson()) else dialog.dismiss()
                }
            }, Response.ErrorListener {
                it.printStackTrace()
                if (isAdded) callMainProductDetailService(createMainProductDetailJson()) else dialog.dismiss()
            }) {
            @Throws(AuthFailureError::class)
            override fun getHeaders(): Map<String, String> {
                val headers: MutableMap<String, String> = HashMap()
                headers["Content-Type"] = "application/json; charset=utf-8"
                headers["Content-Length"] = "0"
                headers["data"] = zoomImagesJson
                return headers
            }
        }
        // Uses the same retry policy as the other requests in this class.
        stringRequest.retryPolicy = CommonUtilities.defaultRetryPolicy
        VolleySingleton.getInstance(requireContext()).addToRequestQueue(stringRequest)
    }

    /**
     * Builds the detail request body, which differs from the zoom body only by its fixed OrderType
     * of 1.
     */
    private fun createMainProductDetailJson(): String {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("UniqueAppKey", "YOUR_UNIQUE_APP_KEY")
            jsonObject.put("StyleId", styleId)
            jsonObject.put("OrderType", 1)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return jsonObject.toString()
    }

    /**
     * Runs only from the zoom request's callbacks. Every outcome closes the shared progress dialog
     * if it is still showing: a "111" code, any other code, a parsing error or a network error.
     */
    private fun callMainProductDetailService(mainProductDetailJson: String) {
        val appGetProductDetailUrl: String =
            CommonAPI.getServiceUrl() + "App_StyleWise_ProductDetail"
        val stringRequest: JsonObjectUTF8 = object : JsonObjectUTF8(
            Request.Method.POST,
            appGetProductDetailUrl, null,
            Response.Listener<JSONObject> { response ->
                try {
                    val responseCode: String =
                        response.getString("ResponseCode")
                    if (responseCode == "111") {
                        val responseDataJsonArray = response.getJSONArray("ResponseData")
                        // The views are filled before the dialog closes, so the page is complete
                        // when the dialog disappears.
                        loadAllProductDetailData(responseDataJsonArray)
                        if (dialog.isShowing) {
                            dialog.dismiss()
                        }
                    } else {
                        if (dialog.isShowing) {
                            dialog.dismiss()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    if (dialog.isShowing) {
                        dialog.dismiss()
                    }
                }
            }, Response.ErrorListener {
                it.printStackTrace()
                if (dialog.isShowing) {
                    dialog.dismiss()
                }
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
        stringRequest.retryPolicy = CommonUtilities.defaultRetryPolicy
        VolleySingleton.getInstance(requireContext()).addToRequestQueue(stringRequest)

    }

    /**
     * Fills the header and the sub product list from the detail response, and makes the cart row
     * and button visible first.
     */
    private fun loadAllProductDetailData(responseDataJsonArray: JSONArray) {
        try {
            rlCartWishList.visibility = View.VISIBLE
            cvBtnAddToCart.visibility = View.VISIBLE

            // The TypeToken lets Gson build SubProductClass items into a new list, which then
            // replaces the previous one.
            val listType = object : TypeToken<ArrayList<SubProductClass?>?>() {}.type
            arraySubProductList = Gson().fromJson(responseDataJsonArray.toString(), listType)

            // The first sub product supplies the style code and price shown in the header. An
            // empty array throws here; the catch absorbs it, and the cart views made visible above
            // stay visible.
            txtProductCode.text = arraySubProductList[0].styleCode
            // The formatted price gets "/-" appended, so if formattedCurrency returns "1,250", the
            // view shows "1,250/-".
            tvTotalPrice.text = CommonMethods.formattedCurrency(arraySubProductList[0].mRP) + "/-"
            val adapterSubProductList: AdapterSubProductList =
                AdapterSubProductList(requireContext(), 2, arraySubProductList, this)
            rvSubProducts.adapter = adapterSubProductList

            // The description block appears only with two or more sub products, and even then it
            // shows the first one's values. With 1 entry the block is hidden; with 3 entries it
            // shows entry 0's jewel code, weights and qualities.
            if (arraySubProductList.size > 1) {
                llMainDescription.visibility = View.VISIBLE
                txtJewelCode.text = arraySubProductList[0].jewelCode
                txtGrossWeight.text =
                    CommonAPI.SetDecimalValueForMetal(arraySubProductList[0].grossWt) + " gms"
                // The diamond text is the formatted total weight, a slash, then the piece count,
                // so a formatted "0.45" with 12 pieces gives "0.45/12".
                txtDiamondWeight.text = CommonAPI.SetDecimalValueForStone(
                    arraySubProductList[0].totDiaWt) + "/" + arraySubProductList[0].totDiaPcs
                tvMetalQly.text = arraySubProductList[0].metalQly
                tvDiamondQly.text = arraySubProductList[0].dmndQly
            } else {
                llMainDescription.visibility = View.GONE
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sends CommonAPI's unique key JSON. Only a "111" response updates MaintainanceStatus, and
     * every failure is only printed.
     */
    fun underMaintainance() {
        val url = CommonAPI.getServiceUrl() + "App_CountOnHandData"

        val stringRequest: JsonObjectUTF8 = object : JsonObjectUTF8(
            Request.Method.POST,
            url, null,
            Response.Listener<JSONObject> { response ->
                try {
                    val responseCode: String =
                        response.getString("ResponseCode")
                    if (responseCode == "111") {
                        MaintainanceStatus = response.getString("ResponseData")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            },
            Response.ErrorListener { error -> error.printStackTrace() }
        ) {
            @Throws(AuthFailureError::class)
            override fun getHeaders(): Map<String, String> {
                val headers: MutableMap<String, String> = HashMap()
                headers["Content-Type"] = "application/json; charset=utf-8"
                headers["Content-Length"] = "0"
                headers["data"] = CommonAPI.createUniqueKeyJson()
                return headers
            }
        }

        stringRequest.retryPolicy = CommonUtilities.defaultRetryPolicy
        VolleySingleton.getInstance(requireContext()).addToRequestQueue(stringRequest)
    }

    /**
     * Opens a full-screen dialog over the same image list that the main pager shows, with each
     * page in a zoomable image view.
     */
    private fun openZoomImageDialog(productZoomImageList: ArrayList<ProductImageClass>, mainImgViewPagerItemPos: Int) {
        try {
            val zoomImageView =
                (requireContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
                    R.layout.popup_zoom_image_detail, null
                )
            // This local dialog is separate from the progress dialog field; it combines a light
            // theme, no title, a transparent background and the fullscreen flag.
            val dialog = Dialog(requireContext(), android.R.style.Theme_Light)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            val window = dialog.window
            // The content, close button and pager are set only when the dialog has a window, but
            // the dialog is shown either way.
            if (window != null) {
                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                window.setGravity(Gravity.CENTER)
                window.setWindowAnimations(R.style.CustomAnimCenterZoomInOut)
                window.setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
                )

                dialog.setContentView(zoomImageView)
                dialog.setCancelable(true)
                dialog.setCanceledOnTouchOutside(true)

                val imgClosePopUp =
                    zoomImageView.findViewById<AppCompatImageView>(R.id.imgClosePopUpFgProductDetail)
                val viewPagerZoomImagePopUp =
                    zoomImageView.findViewById<ViewPager>(R.id.viewPagerZoomImagePopUpFgProductDetail)

                viewPagerZoomImagePopUp.adapter =
                    PopUpMainImageViewPagerAdapter(requireActivity(), productZoomImageList)
                // Starts the popup on the page index that the caller passes in, which is the main
                // pager's current item.
                viewPagerZoomImagePopUp.currentItem = mainImgViewPagerItemPos

                imgClosePopUp.setOnClickListener {
                    dialog.dismiss()
                }
            }

            // The dialog was just created, so this check passes and show is called once.
            if (!dialog.isShowing) {
                dialog.show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Handles the add-to-cart row, the only view in this fragment given this listener.
     */
    override fun onClick(mView: View) {
        try {
            val mId = mView.id
            // The checks run in order: connectivity, then maintenance status, then the view id,
            // then login. No connection or a "0" status opens a full-screen activity instead of
            // adding to the cart.
            if (NetworkUtil.getConnectivityStatus(requireContext()) != NetworkUtil.TYPE_NOT_CONNECTED) {
                if (MaintainanceStatus != "0") {
                    if (mId == R.id.llBtnAddToCartFgProductDetail) {
                        if (userId != 0) {
                            checkCartWishListValidation(mId)
                        } else {
                            CustomToast.toast(
                                requireContext(),
                                "Please Login to Continue."
                            )
                        }
                    }
                } else {
                    startActivity(Intent(context, ServiceUnderMaintainance::class.java))
                }
            } else {// no internet
                startActivity(Intent(context, NoInternetActivity::class.java))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Requires at least one selected sub product; otherwise it only shows a toast and sends
     * nothing.
     */
    private fun checkCartWishListValidation(mId: Int) {
        if (isItemSelected) {
            if (mId == R.id.llBtnAddToCartFgProductDetail) {
                isBuyNowClicked = true
            }
            // Passing the service type "Cart" makes the success handler take its cart branch.
            callCartWishListService(createCartWishListJson("addtocart"),
                "Cart")

            // Marks the preloaded list entry as in the cart as soon as the request is queued,
            // before any response arrives; the success handler sets the same flag again. If
            // currentPosition is out of range this throws, and onClick's catch absorbs it after
            // the request has already been queued.
            val mArrayPreLoadProductList: ArrayList<ProductListClass.Data> = CommonUtilities.preLoadProductListFrag
            val mProductData: ProductListClass.Data? = mArrayPreLoadProductList[currentPosition]
            mProductData!!.isCart = "true"
        } else {
            CustomToast.toast(requireContext(), "Please select at least one Item")
        }
    }

    /**
     * Scans the whole list and is true if any row is selected; an empty list gives false.
     */
    private val isItemSelected: Boolean
        get() {
            var isItemSelected = false
            try {
                for (i in arraySubProductList.indices) {
                    if (arraySubProductList[i].isSelected) {
                        isItemSelected = true
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return isItemSelected
        }

    /**
     * Builds one object per selected sub product, so with rows 0 and 2 of three selected, the
     * array has two objects. All objects carry the same type, user id and remarks text, while each
     * has its own order and item ids.
     */
    private fun createCartWishListJson(mCartType: String): String {
        val jsonArray = JSONArray()
        try {
            for (i in arraySubProductList.indices) {
                val mSubProductData: SubProductClass = arraySubProductList[i]
                if (mSubProductData.isSelected) {
                    val jsonObject = JSONObject()
                    jsonObject.put("UniqueAppKey", "YOUR_UNIQUE_APP_KEY")
                    jsonObject.put("OrderItemUniqueId", mSubProductData.orderItemUniqueId)
                    jsonObject.put("OrderUniqueId", mSubProductData.orderUniqueId)
                    jsonObject.put("Type", mCartType)
                    jsonObject.put("UserId", userId)
                    jsonObject.put("Remarks", edtRemarks.text)
                    jsonArray.put(jsonObject)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return jsonArray.toString()
    }

    /**
     * Sends the cart request and, on success, leaves this screen.
     */
    private fun callCartWishListService(cartWishListJson: String, serviceType: String) {
        val appAddToCartJsonServiceUrl: String = CommonAPI.getServiceUrl() + "App_AddToCart"
        // This local dialog shadows the field, so this request never closes the dialog that the
        // detail flow uses.
        val dialog: Dialog = CustomProgressDialog.progressDialogShow(requireContext())
        val stringRequest: JsonObjectUTF8 =
            object : JsonObjectUTF8(
                Request.Method.POST,
                appAddToCartJsonServiceUrl, null,
                Response.Listener<JSONObject> { response ->
                    try {
                        val responseCode: String =
                            response.getString("ResponseCode")
                        if (responseCode == "111") {
                            dialog.dismiss()
                            // The cart branch requires the host activity to be MainActivity, whose
                            // cart count it reloads. If the cast fails, the catch below prints the
                            // error, and the dialog is already closed.
                            if (serviceType.equals("Cart", ignoreCase = true)) {
                                val mArrayPreLoadProductList: ArrayList<ProductListClass.Data>? =
                                    CommonUtilities.preLoadProductListFrag
                                val mProductData: ProductListClass.Data? =
                                    mArrayPreLoadProductList!![currentPosition]
                                mProductData!!.isCart = "true"
                                (activity as MainActivity).loadCartCount(
                                    (activity as MainActivity).createCartWishListCountJson()!!,
                                    -1
                                )
                                CustomToast.toast(requireContext(), "Product added to Cart..")
                                if (isBuyNowClicked) {
                                    requireActivity().onBackPressed()
                                } else {
                                    requireActivity().onBackPressed()
                                }
                            }
                        } else if (responseCode == "222") {
                            dialog.dismiss()
                            CustomToast.toast(
                                requireContext(),
                                "Something went wrong please try again!."
                            )
                        } else if (responseCode == "333") {
                            dialog.dismiss()
                            val responseData: String =
                                response.getString("ResponseData")
                            CustomToast.toast(requireContext(), responseData)
                            if (serviceType.equals("cart", ignoreCase = true)) {
                                dialog.dismiss()
                                requireActivity().onBackPressed()
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        if (dialog.isShowing) {
                            dialog.dismiss()
                        }
                    }
                },
                Response.ErrorListener { error ->
                    error.printStackTrace()
                    if (dialog.isShowing) {
                        dialog.dismiss()
                    }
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
        stringRequest.retryPolicy = CommonUtilities.defaultRetryPolicy
        VolleySingleton.getInstance(requireContext()).addToRequestQueue(stringRequest)
    }

    /**
     * Only type 3 is handled, and every other type is ignored. An mPos outside the list throws and
     * is printed, which leaves every flag as it was.
     */
    override fun onMethodItemTypeCallback(mPos: Int, mType: Int) {
        // Type 3 toggles the selection of the sub product
        if (mType == 3) {
            try {
                // Two callbacks for the same row cancel each other out, restoring the original
                // flag.
                arraySubProductList[mPos].isSelected = !arraySubProductList[mPos].isSelected
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * ViewPager.OnPageChangeListener requires all three methods. The page position is read
     * directly from ultraViewPager where it is needed, so none of them does any work.
     */
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageSelected(position: Int) {

    }

    override fun onPageScrollStateChanged(state: Int) {}

    // this adapter is for main image viewpager.
    private inner class MainImageViewPagerAdapter(internal var activity: Activity, internal var productZoomImageList: ArrayList<ProductImageClass>) : PagerAdapter(), View.OnClickListener {

        /**
         * Each page object is the layout that instantiateItem returns, so identity is the match.
         */
        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view === `object`
        }

        /**
         * The page count follows the list this adapter was built with; a new list needs a new
         * adapter, as the zoom response handler does.
         */
        override fun getCount(): Int {
            return productZoomImageList.size
        }

        /**
         * Inflates without a parent and then adds the page itself. Every page gets the same id,
         * item_id.
         */
        override fun instantiateItem(collection: ViewGroup, position: Int): Any {
            val inflater: LayoutInflater = LayoutInflater.from(collection.context)
            val layout: LinearLayout = inflater.inflate(
                R.layout.cell_main_img_fg_detail, null
            ) as LinearLayout
            val imgProductClMainImage =
                layout.findViewById<SquareImageView>(R.id.imgProductClMainImageFgDetail)
            layout.id = R.id.item_id
            val productImageClass: ProductImageClass = productZoomImageList[position]
            // Glide loads only while the fragment has a context. The URL is CommonAPI's image base
            // plus subfolder, a slash and file name, so subfolder "S12" and name "a.jpg" give base
            // + "S12/a.jpg".
            if (context != null) {
                Glide.with(requireContext())
                    .setDefaultRequestOptions(CommonUtilities.glideReqOptGrid300)
                    .load(
                        CommonAPI.getUrlProductDetailImageList() + productImageClass.imageSubFolder + "/" + productImageClass.imageName
                    )
                    .into(imgProductClMainImage)
            }
            // The adapter itself is the click listener for every page's image, so every tap goes
            // to the onClick below.
            imgProductClMainImage.setOnClickListener(this)
            collection.addView(layout)
            return layout
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }

        /**
         * Applies the same connectivity and maintenance checks as the fragment's onClick. The
         * popup opens at the pager's current item, not at a position taken from the tapped view.
         */
        override fun onClick(mView: View) {
            if (NetworkUtil.getConnectivityStatus(requireContext()) != NetworkUtil.TYPE_NOT_CONNECTED) {
                if (MaintainanceStatus != "0") {
                    openZoomImageDialog(productZoomImageList, ultraViewPager.currentItem)
                } else {
                    startActivity(Intent(context, ServiceUnderMaintainance::class.java))
                }
            } else {// no internet
                startActivity(Intent(context, NoInternetActivity::class.java))
            }
        }

        /**
         * Returning null gives the pager no adapter state to restore.
         */
        override fun saveState(): Parcelable? {
            return null
        }

    }

    // this adapter is for the images in the zoom popup dialog.
    private inner class PopUpMainImageViewPagerAdapter(
        internal var activity: Activity, internal var productZoomImageList: ArrayList<ProductImageClass>
    ) : PagerAdapter() {
        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view === `object`
        }

        override fun getCount(): Int {
            return productZoomImageList.size
        }

        /**
         * Inflates against the container without attaching, then inserts the page at index 0. The
         * tag records the page position.
         */
        override fun instantiateItem(collection: ViewGroup, position: Int): Any {
            val inflater: LayoutInflater = LayoutInflater.from(activity)
            val layout: View = inflater.inflate(
                R.layout.cell_product_zoom_image, collection, false
            )
            val imgZoomImgClZoomImage =
                layout.findViewById<TouchImageViewJava>(R.id.imgZoomImgClZoomImage)

            val productImageClass: ProductImageClass = productZoomImageList[position]
            // Loads the same URL and Glide options as the main pager, but into a touch-zoomable
            // image view.
            if (context != null) {
                Glide.with(requireContext())
                    .setDefaultRequestOptions(CommonUtilities.glideReqOptGrid300)
                    .load(
                        CommonAPI.getUrlProductDetailImageList() + productImageClass.imageSubFolder + "/" + productImageClass.imageName
                    )
                    .into(imgZoomImgClZoomImage)
            }

            layout.tag = position
            collection.addView(layout, 0)
            return layout
        }

        /**
         * Removes the page that instantiateItem added, which isViewFromObject matches by identity.
         */
        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }

        /**
         * As in the main adapter, no state is saved for the pager to restore.
         */
        override fun saveState(): Parcelable? {
            return null
        }

    }

}
