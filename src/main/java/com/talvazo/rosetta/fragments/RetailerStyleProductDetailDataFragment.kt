/*
 * Shows one product's page. onCreateView binds the views and asks for the maintenance status. When
 * the arguments carry an OrderUniqueId, it chains two POSTs, first the zoom images and then the
 * sub product details, under one progress dialog held in the dialog field. The details fill the
 * code, price and sub product list, and the list's adapter reports check box taps back through
 * onMethodItemTypeCallback into isSelected. The add to cart button posts the selected sub products
 * as a JSON array; a "111" answer reloads MainActivity's cart count and leaves the page. Tapping a
 * main image opens a full-screen dialog of the same list in zoomable views.
 */
package com.talvazo.rosetta.fragments

import android.app.Dialog
import android.app.ProgressDialog
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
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
import com.android.volley.Request
import com.android.volley.Response
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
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
import com.talvazo.rosetta.pojo.SubProductClass
import com.talvazo.rosetta.viewpagertransformer.UltraDepthScaleTransformer
import com.talvazo.rosetta.viewpagertransformer.UltraViewPager
import com.talvazo.rosetta.volley.TouchImageViewJava
import com.talvazo.rosetta.volley.VolleySingleton
import org.json.JSONArray
import org.json.JSONObject

/**
 * One make-to-order product's page in RetailerStyleProductDetailViewPagerFragment: its images
 * (zoomable), its sub products and the add to cart button. The twin of ProductDetailDataFragment,
 * with its requests in the Call*Request classes and OrderType 2.
 */
class RetailerStyleProductDetailDataFragment : Fragment(), View.OnClickListener, AdapterItemTypeCallback {

    private lateinit var pref: SharedPreferences
    /**
     * Stays "" until the maintenance answer arrives, and also when it fails, so only an explicit
     * "0" blocks the add to cart button and the image zoom.
     */
    private var MaintainanceStatus = ""
    private lateinit var rlZoomImage: RelativeLayout
    private lateinit var rlCartWishList: RelativeLayout
    private lateinit var llMainDescription: LinearLayout
    private lateinit var ultraViewPager: UltraViewPager
    private lateinit var txtProductCode: AppCompatTextView
    private lateinit var txtJewelCode: AppCompatTextView
    private lateinit var txtGrossWeight: AppCompatTextView
    private lateinit var txtDiamondWeight: AppCompatTextView
    private lateinit var tvMetalQly: AppCompatTextView
    private lateinit var tvDiamondQly: AppCompatTextView
    private lateinit var tvTotalPrice: AppCompatTextView
    private lateinit var cvBtnAddToCart: CardView
    private lateinit var edtRemarks: AppCompatEditText
    private lateinit var rvSubProducts: RecyclerView
    /**
     * Replaced by each detail answer; its isSelected flags drive both the empty check in onClick
     * and the entries of the cart JSON.
     */
    var arraySubProductList: ArrayList<SubProductClass> = ArrayList()
    /**
     * Set in callZoomImageService and closed by whichever later callback ends the chain; being
     * lateinit, it must be set before callMainProductDetailService reads it.
     */
    private lateinit var dialog: ProgressDialog

    /**
     * Read from the "UserId" preference; 0, the default when the key is missing, counts as logged
     * out in onClick.
     */
    private var userId = 0
    private var styleId = 0
    private var orderUniqueId: String? = ""
    /**
     * Index into CommonUtilities.preLoadProductListFrag of the entry marked as in cart after
     * adding.
     */
    private var currentPosition = 0

    /** An instance method, as in the twin: a new page carrying bundle as its arguments. */
    fun newInstance(bundle: Bundle): RetailerStyleProductDetailDataFragment {
        val fragment = RetailerStyleProductDetailDataFragment()
        fragment.arguments = bundle
        return fragment
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.cell_product_detail_data, container, false)
        // ADJUST_RESIZE shrinks the window when the keyboard opens and STATE_HIDDEN keeps it
        // closed on entry; both flags apply to the whole activity window, not only this page.
        requireActivity().window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        pref = PreferenceManager.getDefaultSharedPreferences(requireContext())
        userId = pref.getInt("UserId", 0)
        rlCartWishList = view.findViewById(R.id.rlCartWishListFgProducteDetail)
        rlZoomImage = view.findViewById(R.id.rlZoomImageFgProductDetail)
        ultraViewPager = view.findViewById(R.id.ultraViewPagerFgProductDetail)
        llMainDescription = view.findViewById(R.id.llMainDescriptionFgProductDetail)
        txtProductCode = view.findViewById(R.id.txtProductCodeFgProductDetail)
        edtRemarks = view.findViewById(R.id.redyshipedtRemark)
        rvSubProducts = view.findViewById(R.id.rvSubProductsFgProductDetail)
        rvSubProducts.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        txtJewelCode = view.findViewById(R.id.txtJewelCodeFgProductDetail)
        txtGrossWeight = view.findViewById(R.id.txtGrossWeightFgProductDetail)
        txtDiamondWeight = view.findViewById(R.id.txtDiamondWeightFgProductDetail)
        tvMetalQly = view.findViewById(R.id.tvMetalQlyFgProductDetail)
        tvDiamondQly = view.findViewById(R.id.tvDiamondQlyFgProductDetail)
        tvTotalPrice = view.findViewById(R.id.tvTotalPriceFgProductDetail)
        cvBtnAddToCart = view.findViewById(R.id.cvBtnAddToCartFgProductDetail)
        // Only this button is wired to the fragment's onClick, so onClick never checks which view
        // was tapped.
        view.findViewById<LinearLayout>(R.id.llBtnAddToCartFgProductDetail).setOnClickListener(this)
        // Queued before the image and detail requests; its answer may arrive before or after
        // theirs.
        underMaintainance()

        // One placeholder page until the zoom images arrive.
        loadZoomImages(arrayListOf(ProductImageClass()))
        // Without arguments, or with an empty OrderUniqueId, the page keeps its single placeholder
        // page and never loads detail data.
        val bundle = arguments
        if (bundle != null) {
            // getInt returns 0 for a missing key, so a bundle without StyleId asks for style 0.
            styleId = bundle.getInt("StyleId")
            orderUniqueId = bundle.getString("OrderUniqueId")
            currentPosition = bundle.getInt("CurrentPosition")
            // As in the twin, both services are called only for a product with an OrderUniqueId.
            if (!orderUniqueId.isNullOrEmpty()) {
                // OrderUniqueId only decides whether to call; the request itself carries StyleId
                // alone.
                callZoomImageService(JSONObject().put("UniqueAppKey", "YOUR_UNIQUE_APP_KEY").put("StyleId", styleId).toString())
            }
        }
        return view
    }

    /**
     * Called once with the placeholder and again with the answer; the pager settings repeat each
     * time, the indicator is built only on the first call, and a new adapter replaces the old
     * pages.
     */
    private fun loadZoomImages(productZoomImageList: ArrayList<ProductImageClass>) {
        ultraViewPager.setScrollMode(UltraViewPager.ScrollMode.HORIZONTAL)
        ultraViewPager.setMultiScreen(0.6f)
        ultraViewPager.setItemRatio(1.0)
        ultraViewPager.setAutoMeasureHeight(true)
        ultraViewPager.setPageTransformer(false, UltraDepthScaleTransformer())
        if (ultraViewPager.indicator == null) {
            ultraViewPager.initIndicator()
            // Indicator radius is 3 dp converted to pixels and truncated: at density 2.0 that is 6
            // px, at 1.5 it is 4.5, stored as 4.
            ultraViewPager.indicator.setOrientation(UltraViewPager.Orientation.HORIZONTAL)
                .setFocusResId(0).setNormalResId(0)
                .setFocusColor(Color.MAGENTA).setNormalColor(Color.LTGRAY).setIndicatorPadding(5)
                .setRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f, resources.displayMetrics).toInt())
                .setGravity(Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM)
            // getIndicator wraps the same library builder on every call, so this build applies the
            // settings made through the previous call's wrapper.
            ultraViewPager.indicator.build()
        }
        ultraViewPager.adapter = MainImageViewPagerAdapter(productZoomImageList)
        // Each new list opens on its first image.
        ultraViewPager.currentItem = 0
        rlZoomImage.visibility = View.VISIBLE
    }

    /** The images first, then the sub products whatever the images' answer, unless the page was left. */
    private fun callZoomImageService(zoomImagesJson: String) {
        val url = CommonAPI.serviceUrl + "App_GetStyleWise_ZoomImage"
        // Kept in the field rather than a local because the detail request started from this chain
        // is the one that closes it.
        dialog = CustomProgressDialog.progressDialogShow(requireContext())
        val request = CallZoomImageRequest(this, zoomImagesJson, url, Request.Method.POST, url, "",
            Response.Listener { response ->
                try {
                    // Only "111" counts as success; any other code shows the single placeholder
                    // page again.
                    if (response.getString("ResponseCode") == "111") {
                        val type = object : TypeToken<ArrayList<ProductImageClass>>() {}.type
                        // Gson reads ResponseData into image objects; an empty array gives a pager
                        // with no pages.
                        loadZoomImages(Gson().fromJson(response.getJSONArray("ResponseData").toString(), type))
                    } else {
                        loadZoomImages(arrayListOf(ProductImageClass()))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    // In finally, so an answer that throws above still leads to the detail call;
                    // once the fragment is no longer added, requireContext in the next call would
                    // throw, so the chain stops here and only the dialog is closed.
                    if (isAdded) callMainProductDetailService() else dialog.dismiss()
                }
            }, Response.ErrorListener {
                it.printStackTrace()
                if (isAdded) callMainProductDetailService() else dialog.dismiss()
            })
        request.retryPolicy = CommonUtilities.defaultRetryPolicy
        VolleySingleton.getInstance(requireContext()).addToRequestQueue(request)
    }

    /**
     * Ends the chain started by callZoomImageService; both of its callbacks close the shared
     * dialog whatever the answer.
     */
    private fun callMainProductDetailService() {
        val url = CommonAPI.serviceUrl + "App_StyleWise_ProductDetail"
        val json = JSONObject().put("UniqueAppKey", "YOUR_UNIQUE_APP_KEY").put("StyleId", styleId).put("OrderType", 2).toString()
        val request = CallMainProductDetailRequest(this, json, url, Request.Method.POST, url, "",
            Response.Listener { response ->
                try {
                    if (response.getString("ResponseCode") == "111") {
                        // Any code other than "111" leaves the page without detail data.
                        loadAllProductDetailData(response.getJSONArray("ResponseData"))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Outside the try, so an answer that throws still closes the dialog; isShowing
                // turns a second dismissal into a no-op.
                if (dialog.isShowing) dialog.dismiss()
            }, Response.ErrorListener {
                it.printStackTrace()
                if (dialog.isShowing) dialog.dismiss()
            })
        request.retryPolicy = CommonUtilities.defaultRetryPolicy
        VolleySingleton.getInstance(requireContext()).addToRequestQueue(request)
    }

    /** Row 0 gives the code and price; its description shows when there are several rows. */
    private fun loadAllProductDetailData(responseData: JSONArray) {
        try {
            // Made visible before parsing, so they stay visible even when the parsing below
            // throws.
            rlCartWishList.visibility = View.VISIBLE
            cvBtnAddToCart.visibility = View.VISIBLE
            val type = object : TypeToken<ArrayList<SubProductClass>>() {}.type
            // The whole array becomes the sub product list; row 0 also stands for the main
            // product.
            arraySubProductList = Gson().fromJson(responseData.toString(), type)
            // An empty array throws here; the catch prints it and the code, price and list keep
            // their earlier contents.
            val first = arraySubProductList[0]
            txtProductCode.text = first.styleCode
            tvTotalPrice.text = CommonMethods.formattedCurrency(first.mRP) + "/-"
            // Passes the same 2 as the request's OrderType, and this fragment as the callback that
            // receives check box taps by position in arraySubProductList.
            rvSubProducts.adapter = AdapterSubProductList(requireContext(), 2, arraySubProductList, this)
            // Example: with three rows, the block above the list of three shows row 0's jewel
            // code, gross weight, diamond weight with piece count, and both qualities.
            if (arraySubProductList.size > 1) {
                llMainDescription.visibility = View.VISIBLE
                txtJewelCode.text = first.jewelCode
                txtGrossWeight.text = CommonAPI.SetDecimalValueForMetal(first.grossWt) + " gms"
                txtDiamondWeight.text = CommonAPI.SetDecimalValueForStone(first.totDiaWt) + "/" + first.totDiaPcs
                tvMetalQly.text = first.metalQly
                tvDiamondQly.text = first.dmndQly
            } else {
                llMainDescription.visibility = View.GONE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** MaintainanceStatus "0" means under maintenance. */
    fun underMaintainance() {
        val url = CommonAPI.serviceUrl + "App_CountOnHandData"
        val request = UnderMaintainanceRequest(this, url, Request.Method.POST, url, "",
            Response.Listener { response ->
                try {
                    if (response.getString("ResponseCode") == "111") {
                        // ResponseData is kept as text; only the value "0" matters to the two
                        // onClick checks.
                        MaintainanceStatus = response.getString("ResponseData")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }, UnderMaintainanceErrorListener)
        request.retryPolicy = CommonUtilities.defaultRetryPolicy
        VolleySingleton.getInstance(requireContext()).addToRequestQueue(request)
    }

    /** The add to cart button: online, not under maintenance, logged in, something selected. */
    override fun onClick(view: View) {
        // The checks run in this order, so being offline wins over maintenance, and a logged-out
        // user with nothing selected sees only the login toast.
        if (NetworkUtil.getConnectivityStatus(requireContext()) == NetworkUtil.TYPE_NOT_CONNECTED) {
            startActivity(Intent(context, NoInternetActivity::class.java))
        } else if (MaintainanceStatus == "0") {
            startActivity(Intent(context, ServiceUnderMaintainance::class.java))
        } else if (userId == 0) {
            CustomToast.toast(requireContext(), "Please Login to Continue.")
        } else if (arraySubProductList.none { it.isSelected }) {
            CustomToast.toast(requireContext(), "Please select at least one Item")
        } else {
            // The JSON is built at tap time, so it carries the remarks typed so far.
            callCartWishListService(createCartWishListJson("addtocart"), "Cart")
            // The entry is marked right after queuing, before any answer; the "111" branch marks
            // it again.
            CommonUtilities.preLoadProductListFrag[currentPosition].isCart = "true"
        }
    }

    /** One entry per selected sub product. */
    private fun createCartWishListJson(cartType: String): String {
        val jsonArray = JSONArray()
        // Example: with rows 0 and 2 of three selected, the array holds two objects in list order,
        // each with its own item and order ids but the same Type, UserId and Remarks.
        for (subProduct in arraySubProductList.filter { it.isSelected }) {
            jsonArray.put(JSONObject().put("UniqueAppKey", "YOUR_UNIQUE_APP_KEY")
                .put("OrderItemUniqueId", subProduct.orderItemUniqueId).put("OrderUniqueId", subProduct.orderUniqueId)
                .put("Type", cartType).put("UserId", userId).put("Remarks", edtRemarks.text.toString()))
        }
        return jsonArray.toString()
    }

    private fun callCartWishListService(cartWishListJson: String, serviceType: String) {
        val url = CommonAPI.serviceUrl + "App_AddToCart"
        // A local dialog, separate from the field used by the loading chain; the request and its
        // error listener are given the same one.
        val dialog = CustomProgressDialog.progressDialogShow(requireContext())
        val request = CallCartWishListRequest(this, cartWishListJson, url, dialog, serviceType, Request.Method.POST, url, "",
            Response.Listener { response ->
                try {
                    // Closed first, before any code is read or anything can throw.
                    dialog.dismiss()
                    // Only a "Cart" call acts on "111"; codes other than "111", "222" and "333" do
                    // nothing beyond closing the dialog.
                    when (response.getString("ResponseCode")) {
                        "111" -> if (serviceType.equals("Cart", true)) {
                            CommonUtilities.preLoadProductListFrag[currentPosition].isCart = "true"
                            // The host must be a MainActivity; otherwise the cast throws and the
                            // catch prints it, skipping the count reload, the toast and the
                            // return.
                            val mainActivity = activity as MainActivity
                            mainActivity.loadCartCount(mainActivity.createCartWishListCountJson(), -1)
                            CustomToast.toast(requireContext(), "Product added to Cart..")
                            requireActivity().onBackPressed()
                        }
                        "222" -> CustomToast.toast(requireContext(), "Something went wrong please try again!.")
                        "333" -> {
                            // The message text comes from ResponseData; a cart call then leaves
                            // the page as on success, but without reloading the cart count.
                            CustomToast.toast(requireContext(), response.getString("ResponseData"))
                            if (serviceType.equals("Cart", true)) requireActivity().onBackPressed()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }, CallCartWishListErrorListener(dialog))
        request.retryPolicy = CommonUtilities.defaultRetryPolicy
        VolleySingleton.getInstance(requireContext()).addToRequestQueue(request)
    }

    /** Type 3: a sub product's check box changed. */
    override fun onMethodItemTypeCallback(mPos: Int, mType: Int) {
        // Other types and positions outside the list are ignored; each call flips the flag, so a
        // second tap on row 1 clears what the first tap set.
        if (mType == 3 && mPos in arraySubProductList.indices) {
            arraySubProductList[mPos].isSelected = !arraySubProductList[mPos].isSelected
        }
    }

    /** The images full screen, zoomable, from the page the main pager shows. */
    private fun openZoomImageDialog(productZoomImageList: ArrayList<ProductImageClass>, position: Int) {
        // Inflated without a parent because setContentView below attaches it to the dialog.
        val zoomView = layoutInflater.inflate(R.layout.popup_zoom_image_detail, null)
        val zoomDialog = Dialog(requireContext(), android.R.style.Theme_Light)
        zoomDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        zoomDialog.window?.let { window ->
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window.setWindowAnimations(R.style.CustomAnimCenterZoomInOut)
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
        zoomDialog.setContentView(zoomView)
        // A tap outside the content closes the dialog, as the close icon does.
        zoomDialog.setCanceledOnTouchOutside(true)
        val viewPagerZoom = zoomView.findViewById<ViewPager>(R.id.viewPagerZoomImagePopUpFgProductDetail)
        viewPagerZoom.adapter = PopUpMainImageViewPagerAdapter(productZoomImageList)
        // Both pagers use the same list, so the main pager's index opens the same image here.
        viewPagerZoom.currentItem = position
        zoomView.findViewById<AppCompatImageView>(R.id.imgClosePopUpFgProductDetail).setOnClickListener { zoomDialog.dismiss() }
        zoomDialog.show()
    }

    /**
     * Example: subfolder "A1" and name "r.jpg" give urlProductDetailImageList + "A1/r.jpg".
     */
    private fun imageUrl(image: ProductImageClass) = CommonAPI.urlProductDetailImageList + image.imageSubFolder + "/" + image.imageName

    /** The main image pager's pages; a tap opens the zoom. */
    private inner class MainImageViewPagerAdapter(val productZoomImageList: ArrayList<ProductImageClass>) : PagerAdapter(), View.OnClickListener {
        /**
         * instantiateItem returns the page view itself, so identity is the whole check.
         */
        override fun isViewFromObject(view: View, `object`: Any) = view === `object`

        override fun getCount() = productZoomImageList.size

        override fun instantiateItem(collection: ViewGroup, position: Int): Any {
            // Inflated with no parent and added to the pager by hand below.
            val layout = LayoutInflater.from(collection.context).inflate(R.layout.cell_main_img_fg_detail, null) as LinearLayout
            val img = layout.findViewById<SquareImageView>(R.id.imgProductClMainImageFgDetail)
            layout.id = R.id.item_id
            // Skipped once the fragment is detached, since requireContext would then throw.
            if (context != null) {
                Glide.with(requireContext()).setDefaultRequestOptions(CommonUtilities.glideReqOptGrid300)
                    .load(imageUrl(productZoomImageList[position])).into(img)
            }
            // The adapter itself handles clicks for every page's image.
            img.setOnClickListener(this)
            collection.addView(layout)
            return layout
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }

        /**
         * The same network and maintenance checks as the add to cart button, without the login and
         * selection steps.
         */
        override fun onClick(view: View) {
            if (NetworkUtil.getConnectivityStatus(requireContext()) == NetworkUtil.TYPE_NOT_CONNECTED) {
                startActivity(Intent(context, NoInternetActivity::class.java))
            } else if (MaintainanceStatus == "0") {
                startActivity(Intent(context, ServiceUnderMaintainance::class.java))
            } else {
                // Opens at the pager's current item rather than the tapped page's own position.
                openZoomImageDialog(productZoomImageList, ultraViewPager.currentItem)
            }
        }
    }

    /** The zoom dialog's pages. */
    private inner class PopUpMainImageViewPagerAdapter(val productZoomImageList: ArrayList<ProductImageClass>) : PagerAdapter() {
        override fun isViewFromObject(view: View, `object`: Any) = view === `object`

        override fun getCount() = productZoomImageList.size

        override fun instantiateItem(collection: ViewGroup, position: Int): Any {
            // Inflated against the pager but not attached, so the layout gets layout parameters
            // from the pager; it is attached below.
            val layout = LayoutInflater.from(collection.context).inflate(R.layout.cell_product_zoom_image, collection, false)
            val img = layout.findViewById<TouchImageViewJava>(R.id.imgZoomImgClZoomImage)
            if (context != null) {
                Glide.with(requireContext()).setDefaultRequestOptions(CommonUtilities.glideReqOptGrid300)
                    .load(imageUrl(productZoomImageList[position])).into(img)
            }
            // Inserted as the pager's first child; the pager matches it to its page through
            // isViewFromObject.
            collection.addView(layout, 0)
            return layout
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }
    }
}
