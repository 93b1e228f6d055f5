/*
 * Shows one stock style's detail page: an image carousel with a full-screen zoom popup, a header
 * with style code and price, a description block, and a list of sub-products the user can select
 * and send to sale, memo, memo-return or cart services. onCreateView inflates the layout, reads
 * the user settings from default SharedPreferences and starts a maintenance-status request.
 * initViews then installs a one-page placeholder carousel and, when the arguments hold "IsFrom",
 * fires the zoom-image and product-detail requests. Every request is a Volley POST with a null
 * body whose JSON payload travels in a "data" header, and each success handler updates views or
 * shared list state. Row selections arrive through onMethodItemTypeCallback, are stored on the
 * SubProductClass objects in arraySubProductList, and are read later by onClick to build the
 * outgoing payload.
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

class StockProductDetailDataFragment : Fragment(), ViewPager.OnPageChangeListener, AdapterItemTypeCallback, View.OnClickListener {

    private lateinit var rlCartWishList: RelativeLayout
    private lateinit var imgWishList: AppCompatImageView
    private lateinit var rlZoomImage: RelativeLayout
    private lateinit var llMainDescription: LinearLayout
    private lateinit var ultraViewPager: UltraViewPager
    private lateinit var txtProductCode: AppCompatTextView
    lateinit var rvSubProducts: RecyclerView
    private lateinit var txtJewelCode: AppCompatTextView
    private lateinit var txtGrossWeight: AppCompatTextView
    private lateinit var txtDiamondWeight: AppCompatTextView
    private lateinit var tvMetalQly: AppCompatTextView
    private lateinit var tvDiamondQly: AppCompatTextView
    private lateinit var tvTotalPrice: AppCompatTextView
    private lateinit var cvBtnAddToCart: CardView
    private lateinit var cvBtnAddToMemo: CardView
    private lateinit var llBtnAddToCart: LinearLayout
    private lateinit var llBtnAddToMemo: LinearLayout
    private lateinit var tvAddToCart: AppCompatTextView
    private lateinit var tvAddToMemo: AppCompatTextView

    /**
     * Sub-product rows of the current style, filled from the detail response. Each row's
     * isSelected flag is the only record of what the user picked; the sale, memo and cart payload
     * builders read it at click time.
     */
    var arraySubProductList: ArrayList<SubProductClass> = ArrayList()

    private lateinit var pref: SharedPreferences

    /**
     * Empty until the maintenance request answers "111". The handlers block only the exact value
     * "0", so an empty or unknown value lets actions through.
     */
    var MaintainanceStatus = ""
    /**
     * 0 means no logged-in user, so the sale and memo buttons show a login toast instead of
     * calling a service.
     */
    private var userId: Int = 0
    private var Parent_Id: Int = 0
    private var isFrom: String? = ""
    private var styleId: String? = ""
    private var BusinessType: String = ""
    private var BranchNo: String = ""
    /**
     * Index into CommonUtilities.preLoadStockProductListFrag. It is set from the "CurrentPosition"
     * argument (0 if absent), and both add services mark that entry's addedInSale as "true" on
     * success.
     */
    private var currentPosition: Int = 0
    private var productSwipeClass: ProductSwipeClass? = null

    /**
     * Works as an instance method: it needs an existing fragment object to call, and it returns a
     * new fragment with the given bundle. loadDataFromBundle expects the keys "IsFrom", "StyleId",
     * "CurrentPosition" and "ProductSwipeClass".
     */
    fun newInstance(bundle: Bundle): StockProductDetailDataFragment {
        val frag = StockProductDetailDataFragment()
        frag.arguments = bundle
        return frag
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.cell_stock_product_detail_data, container, false)
        // This is to prevent keyboard auto popup automatically
        requireActivity().window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        // Glide's disk cache must be cleared off the main thread, so the call runs on a plain
        // background thread. The lambda's this is the fragment, so the lock is held on the
        // fragment instance.
        Thread(Runnable {
            synchronized(this) {
                try {
                    Glide.get(requireContext()).clearDiskCache()
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
            }
        }).start()

        initViews(view)
        // Fetches MaintainanceStatus asynchronously. The click and selection handlers read it;
        // until a "111" answer sets it, it is empty and they proceed.
        underMaintainance()
        return view
    }

    private fun initViews(view: View) {
        try {
            // The user id, parent id, business type and party number are read once here, so later
            // changes to these preferences are not seen until the view is created again.
            pref = PreferenceManager.getDefaultSharedPreferences(context)
            userId = pref.getInt("UserId", 0)
            Parent_Id = pref.getInt("KeyUser_ParentId", 0)
            BusinessType = pref.getString("BussinessType", "")!!
            BranchNo = pref.getString("KeyUserPartyNo", "")!!

            rlCartWishList = view.findViewById(R.id.rlCartWishListFgProducteDetail)
            imgWishList = view.findViewById(R.id.imgWishListFgProductDetail)
            rlZoomImage = view.findViewById(R.id.rlZoomImageFgProductDetail)
            ultraViewPager = view.findViewById(R.id.ultraViewPagerFgProductDetail)
            llMainDescription = view.findViewById(R.id.llMainDescriptionFgProductDetail)
            txtProductCode = view.findViewById(R.id.txtProductCodeFgProductDetail)
            rvSubProducts = view.findViewById(R.id.rvSubProductsFgProductDetail)
            // The sub-product list scrolls vertically. Its adapter is attached only after the
            // detail response arrives in loadAllProductDetailData.
            rvSubProducts.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            txtJewelCode = view.findViewById(R.id.txtJewelCodeFgProductDetail)
            txtGrossWeight = view.findViewById(R.id.txtGrossWeightFgProductDetail)
            txtDiamondWeight = view.findViewById(R.id.txtDiamondWeightFgProductDetail)
            tvMetalQly = view.findViewById(R.id.tvMetalQlyFgProductDetail)
            tvDiamondQly = view.findViewById(R.id.tvDiamondQlyFgProductDetail)
            tvTotalPrice = view.findViewById(R.id.tvTotalPriceFgProductDetail)
            cvBtnAddToCart = view.findViewById(R.id.cvBtnAddToCartFgProductDetail)
            cvBtnAddToMemo = view.findViewById(R.id.cvBtnAddToMemoFgProductDetail)
            llBtnAddToCart = view.findViewById(R.id.llBtnAddToCartFgProductDetail)
            llBtnAddToMemo = view.findViewById(R.id.llBtnAddToMemoFgProductDetail)
            tvAddToCart = view.findViewById(R.id.tvAddToCart)
            tvAddToMemo = view.findViewById(R.id.tvAddToMemo)

            llBtnAddToCart.setOnClickListener(this)
            llBtnAddToMemo.setOnClickListener(this)

            // These are the default labels; the business-type branch below may override them.
            // onClick compares tvAddToCart's text with "Add To Cart" to choose between the cart
            // service and the sale service, so the label also decides which request is sent.
            tvAddToCart.text = "Add To Sale"
            tvAddToMemo.text = "Add To Memo"

            // Button setup by business type. "1" shows both buttons as Add To Sale / Add To Memo.
            // "4" with a parent shows Add To Sale / Memo Return. "4" with Parent_Id 0 hides memo
            // and relabels the first button Add To Cart. Any other type, for example "2", hides
            // both buttons.
            if (BusinessType == "1") {
                cvBtnAddToMemo.visibility = View.VISIBLE
                tvAddToCart.text = "Add To Sale"
            } else if (BusinessType == "4") {
                if (Parent_Id != 0) {
                    cvBtnAddToMemo.visibility = View.VISIBLE
                    tvAddToMemo.text = "Memo Return"
                    tvAddToCart.text = "Add To Sale"
                } else {
                    cvBtnAddToMemo.visibility = View.GONE
                    tvAddToCart.text = "Add To Cart"
                }
            } else {
                cvBtnAddToMemo.visibility = View.GONE
                cvBtnAddToCart.visibility = View.GONE
            }

        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Runs in finally so that the placeholder carousel and the argument-driven requests
            // still start when something above throws.
            loadTempZoomImages()
            loadDataFromBundle()
        }
    }

    /**
     * Fire-and-forget status check. Only a "111" reply changes MaintainanceStatus, and a network
     * error just logs, leaving the value empty so later actions are not blocked.
     */
    fun underMaintainance() {
        val serviceTag = "App_CountOnHandData"
        val webURL = CommonAPI.serviceUrl + serviceTag
        val myRequest = object : JsonObjectUTF8(
            Request.Method.POST,
            webURL,
            null,
            Response.Listener { response ->
                try {
                    // Codes seen across these services: "111" success, "222" generic failure,
                    // "333" failure with a message in ResponseData. Any other code leaves
                    // MaintainanceStatus as it was.
                    val responsecode = response.getString("ResponseCode")
                    if (responsecode == "111") {
                        MaintainanceStatus = response.getString("ResponseData")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            },
            Response.ErrorListener { error ->
                error.printStackTrace()
            }
        ) {
            // to pass header parameters
            override fun getHeaders(): Map<String, String> {
                val headers = HashMap<String, String>()
                var key = "Content-Type"
                var value = "application/json; charset=utf-8"
                headers[key] = value
                key = "Content-Length"
                value = "0"
                headers[key] = value
                key = "data"
                // Unlike the other requests here, this one sends no payload built in this
                // fragment; the data header carries the string from
                // CommonAPI.createUniqueKeyJson().
                value = CommonAPI.createUniqueKeyJson()
                headers[key] = value
                return headers
            }
        }

        myRequest.retryPolicy = CommonUtilities.defaultRetryPolicy
        // Requests go into the app-wide queue, so this reply can arrive after the user has already
        // tapped a button.
        VolleySingleton.getInstance(requireContext()).addToRequestQueue(myRequest)
    }

    override fun onClick(v: View) {
        try {
            val id = v.id
            val context = requireContext()
            // Gate order is connectivity, then maintenance, then login. Offline opens
            // NoInternetActivity, and a status of exactly "0" opens ServiceUnderMaintainance,
            // before either button is looked at.
            if (NetworkUtil.getConnectivityStatus(context) != NetworkUtil.TYPE_NOT_CONNECTED) {
                if (MaintainanceStatus != "0") {
                    if (id == R.id.llBtnAddToCartFgProductDetail) {
                        if (userId != 0) {
                            // The label set in initViews picks the route. "Add To Cart" (type "4"
                            // without a parent) sends per-row objects to the cart service. Any
                            // other label sends comma-joined jewel ids with ItemType "AddToSale".
                            if (tvAddToCart.text.toString() == "Add To Cart") {
                                callCartListService(createCartListJson("addtocart"), "Cart")
                            } else {
                                callCartWishListService(createCartWishListJson("AddToSale"))
                            }
                        } else {
                            CustomToast.toast(requireContext(), "Please Login to Continue.")
                        }
                    } else if (id == R.id.llBtnAddToMemoFgProductDetail) {
                        if (userId != 0) {
                            // For type "4" the memo button is visible only when Parent_Id is
                            // non-zero, and then it sends "AddToMemoReturn". With Parent_Id 0 a
                            // tap does nothing. Other types send "AddToMemo".
                            if (BusinessType == "4") {
                                if (Parent_Id != 0) {
                                    callCartWishListService(createCartWishListJson("AddToMemoReturn"))
                                }
                            } else {
                                callCartWishListService(createCartWishListJson("AddToMemo"))
                            }
                        } else {
                            CustomToast.toast(requireContext(), "Please Login to Continue.")
                        }
                    }
                } else {
                    startActivity(Intent(context, ServiceUnderMaintainance::class.java))
                }
            } else {
                startActivity(Intent(context, NoInternetActivity::class.java))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Builds one {Type, OrderItemUniqueId, UserId} object per selected row, in list order. With
     * nothing selected the result is "[]".
     */
    private fun createCartListJson(strType: String): String {
        // Example: rows 0 and 2 selected with unique ids 11 and 14 give two objects, each with
        // Type "addtocart" and the current userId. A JSON error mid-loop keeps the objects already
        // added.
        val cartListJsonArr = JSONArray()
        try {
            for (i in arraySubProductList.indices) {
                val objList = arraySubProductList[i]
                if (objList.isSelected) {
                    val objApp = JSONObject()
                    objApp.put("Type", strType)
                    objApp.put("OrderItemUniqueId", objList.orderItemUniqueId)
                    objApp.put("UserId", userId)
                    cartListJsonArr.put(objApp)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return cartListJsonArr.toString()
    }

    /**
     * serviceType only matters for a "333" reply. onClick always passes "Cart", so in practice a
     * "333" reply shows the server message and then navigates back.
     */
    private fun callCartListService(cartListJson: String, serviceType: String) {
        val serviceTag = "App_Multiple_AddToCart_Wishlist"
        val webURL = CommonAPI.serviceUrl + serviceTag
        // The progress dialog is shown before queueing, and each handled branch dismisses it. The
        // non-null assertion throws if progressDialogShow returns null.
        val dialog = CustomProgressDialog.progressDialogShow(requireContext())!!
        val myRequest = object : JsonObjectUTF8(
            Request.Method.POST,
            webURL,
            null,
            Response.Listener { response ->
                try {
                    val responsecode = response.getString("ResponseCode")
                    if (responsecode == "111") {
                        dialog.dismiss()
                        // Marks the list entry this detail page was opened from, so the product
                        // list can reflect the addition. The index comes from the
                        // "CurrentPosition" argument.
                        val mainProductClass = CommonUtilities.preLoadStockProductListFrag[currentPosition]
                        mainProductClass.addedInSale = "true"
                        (activity as MainActivity).loadCartCount(
                            (activity as MainActivity).createCartWishListCountJson(),
                            -1
                        )
                        CustomToast.toast(requireContext(), "Product added to Cart..")
                    } else if (responsecode == "222") {
                        dialog.dismiss()
                        CustomToast.toast(requireContext(), "Something went wrong please try again!.")
                    } else if (responsecode == "333") {
                        dialog.dismiss()
                        CustomToast.toast(
                            requireContext(),
                            response.getString("ResponseData")
                        )
                        // Matching is case-insensitive, so "Cart" from onClick matches. The second
                        // dismiss is harmless because the dialog was already dismissed just above.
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
            }
        ) {
            override fun getHeaders(): Map<String, String> {
                val headers = HashMap<String, String>()
                var key = "Content-Type"
                var value = "application/json; charset=utf-8"
                headers[key] = value
                key = "Content-Length"
                value = "0"
                headers[key] = value
                key = "data"
                value = cartListJson
                headers[key] = value
                return headers
            }
        }
        myRequest.retryPolicy = CommonUtilities.defaultRetryPolicy
        VolleySingleton.getInstance(requireContext()).addToRequestQueue(myRequest)
    }

    /**
     * The whole data load depends on "IsFrom" being present. Without it no request starts and only
     * the placeholder carousel is shown. With it, the zoom-image and detail requests run in
     * parallel, each with its own progress dialog.
     */
    private fun loadDataFromBundle() {
        try {
            val bundle = this.arguments
            if (bundle != null && bundle.containsKey("IsFrom")) {
                isFrom = bundle.getString("IsFrom")
                styleId = bundle.getString("StyleId")
                currentPosition = bundle.getInt("CurrentPosition")
                productSwipeClass = bundle.getParcelable<ProductSwipeClass>("ProductSwipeClass")
                // The payload for this request is just {"StyleId": ...}. A missing StyleId
                // argument gives a null value, which JSONObject.put leaves out of the object.
                callZoomImageService(createZoomImagesJson())
                callMainProductDetailService(createMainProductDetailJson())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun createZoomImagesJson(): String {
        val obj = JSONObject()
        try {
            obj.put("StyleId", styleId)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return obj.toString()
    }

    /**
     * A "111" reply replaces the placeholder adapter with the real image URLs. Any other code
     * reinstalls the placeholder. A network error or parse failure only dismisses the dialog, so
     * the placeholder from initViews stays.
     */
    private fun callZoomImageService(json: String) {
        val serviceTag = "App_GetStyleWise_ZoomImage"
        val webURL = CommonAPI.serviceUrl + serviceTag
        val dialog = CustomProgressDialog.progressDialogShow(requireContext())!!
        val myRequest = object : JsonObjectUTF8(
            Request.Method.POST,
            webURL,
            null,
            Response.Listener { response ->
                try {
                    val responsecode = response.getString("ResponseCode")
                    if (responsecode == "111") {
                        val resDataArr = response.getJSONArray("ResponseData")
                        val productZoomImageList = ArrayList<String>()
                        // Each URL is the detail-image base plus the row's ImageName, passed
                        // through CommonUtilities.removeSpace. An empty ResponseData array gives
                        // an adapter with zero pages.
                        for (i in 0 until resDataArr.length()) {
                            val objImgData = resDataArr.getJSONObject(i)
                            productZoomImageList.add(
                                CommonUtilities.removeSpace(
                                    CommonAPI.urlProductDetailImageList +
                                            objImgData.getString("ImageName")
                                )
                            )
                        }
                        ultraViewPager.adapter = MainImageViewPagerAdapter(requireActivity(), productZoomImageList)
                        rlZoomImage.visibility = View.VISIBLE
                        dialog.dismiss()
                    } else {
                        loadTempZoomImages()
                        dialog.dismiss()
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
            }
        ) {
            override fun getHeaders(): Map<String, String> {
                val headers = HashMap<String, String>()
                var key = "Content-Type"
                var value = "application/json; charset=utf-8"
                headers[key] = value
                key = "Content-Length"
                value = "0"
                headers[key] = value
                key = "data"
                value = json
                headers[key] = value
                return headers
            }
        }
        myRequest.retryPolicy = CommonUtilities.defaultRetryPolicy
        VolleySingleton.getInstance(requireContext()).addToRequestQueue(myRequest)
    }

    private fun createMainProductDetailJson(): String {
        val obj = JSONObject()
        try {
            obj.put("StyleId", styleId)
            obj.put("User_Id", pref.getInt("UserId", 0))
            // TranType is 1 only for business type "2" and 3 for every other type, including an
            // empty type when the preference is missing.
            if (BusinessType == "2") {
                obj.put("TranType", 1)
            } else {
                obj.put("TranType", 3)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return obj.toString()
    }

    private fun callMainProductDetailService(json: String) {
        // The endpoint follows the same split as the buttons. Type "4" with Parent_Id 0 uses the
        // salesperson memo detail, and with a parent the retailer my-stock detail. Every other
        // type, including "1" and "2", uses the style-wise retailer-stock detail.
        val webURL: String = if (BusinessType == "4") {
            if (Parent_Id == 0) {
                CommonAPI.serviceUrl + "APP_SalesPerson_WiseMemo_Detail"
            } else {
                CommonAPI.serviceUrl + "App_StyleDetail_For_RetailerMyStock"
            }
        } else {
            CommonAPI.serviceUrl + "App_StyleWise_Detail_ForRetailerStock"
        }
        // Unlike the cart and zoom calls there is no non-null assertion here, so a null dialog
        // would fail at the first isShowing or dismiss call inside the handlers.
        val dialog = CustomProgressDialog.progressDialogShow(requireContext())
        val myRequest = object : JsonObjectUTF8(
            Request.Method.POST,
            webURL,
            null,
            Response.Listener { response ->
                try {
                    val responseCode = response.getString("ResponseCode")
                    if (responseCode == "111") {
                        val resDataArr = response.getJSONArray("ResponseData")
                        // A "111" reply fills the page. Any other code only closes the dialog, so
                        // the description and cart areas stay as inflated.
                        loadAllProductDetailData(resDataArr)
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
            },
            Response.ErrorListener { error ->
                error.printStackTrace()
                if (dialog.isShowing) {
                    dialog.dismiss()
                }
            }
        ) {
            override fun getHeaders(): Map<String, String> {
                val params = HashMap<String, String>()
                var key = "Content-Type"
                var value = "application/json; charset=utf-8"
                params[key] = value
                key = "Content-Length"
                value = "0"
                params[key] = value
                key = "data"
                value = json
                params[key] = value
                return params
            }
        }
        myRequest.retryPolicy = CommonUtilities.defaultRetryPolicy
        VolleySingleton.getInstance(requireContext()).addToRequestQueue(myRequest)
    }

    private fun loadAllProductDetailData(obj: JSONArray) {
        try {
            rlCartWishList.visibility = View.VISIBLE
            llMainDescription.visibility = View.VISIBLE
            val listType = object : TypeToken<ArrayList<SubProductClass?>?>() {}.type
            // Replaces arraySubProductList with a new parsed list, which drops any earlier
            // selections.
            arraySubProductList = Gson().fromJson(obj.toString(), listType)
            // Each pass writes row 0's style code and formatted MRP plus "/-", so the header
            // always shows the first row. An empty array skips the loop and leaves both views
            // unchanged.
            for (i in arraySubProductList.indices) {
                txtProductCode.text = arraySubProductList[0].styleCode
                tvTotalPrice.text = CommonMethods.formattedCurrency(arraySubProductList[0].mRP) + "/-"
            }
            // The adapter mode is 1 for business type "2" and 2 for every other type. The fragment
            // passes itself as the callback that receives row events in onMethodItemTypeCallback.
            if (BusinessType == "2") {
                val adapterSubProductList = AdapterSubProductList(requireContext(), 1, arraySubProductList, this)
                rvSubProducts.adapter = adapterSubProductList
            } else {
                val adapterSubProductList = AdapterSubProductList(requireContext(), 2, arraySubProductList, this)
                rvSubProducts.adapter = adapterSubProductList
            }
            // The description block is filled from the first row only when the response has two or
            // more rows. With exactly one row it is hidden. Example: a 3-row response shows row
            // 0's jewel code, weights and qualities.
            if (obj.length() > 1) {
                val resDataArr = obj.getJSONObject(0)
                // This calls the JSONObject overload below, not this method again.
                loadAllProductDetailData(resDataArr)
            } else {
                llMainDescription.visibility = View.GONE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun loadAllProductDetailData(obj: JSONObject) {
        try {
            txtJewelCode.text = obj.getString("JewelCode")
            // Gross weight goes through the metal decimal formatter and gets " gms" appended.
            // Diamond text is the stone-formatted weight, a slash, then the piece count, for
            // example "0.50/12" for 0.5 ct and 12 pieces if the formatter gives two decimals. A
            // missing key throws, and the fields after it stay unset.
            txtGrossWeight.text = CommonAPI.SetDecimalValueForMetal(obj.getDouble("GrossWt")) + " gms"
            txtDiamondWeight.text = CommonAPI.SetDecimalValueForStone(obj.getDouble("TotDiaWt")) + "/" + obj.getInt("TotDiaPcs")
            tvMetalQly.text = obj.getString("MetalQly")
            tvDiamondQly.text = obj.getString("DmndQly")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Adapter callback. Only mType 3 has an effect: it toggles selection of row mPos, and the
     * sale, memo and cart payloads send only selected rows.
     */
    override fun onMethodItemTypeCallback(mPos: Int, mType: Int) {
        if (NetworkUtil.getConnectivityStatus(requireContext()) != NetworkUtil.TYPE_NOT_CONNECTED) {
            if (MaintainanceStatus != "0") {
                if (CommonUtilities.checkForLogin(requireContext())) {
                    if (mType == 3) {
                        // Row events are handled only after the online, maintenance and login
                        // checks pass. Toggling twice restores the original state, and mPos must
                        // be a valid index into the current list.
                        arraySubProductList[mPos].isSelected = !arraySubProductList[mPos].isSelected
                    }
                } else {
                    CustomToast.toast(requireContext(), "Please login to continue")
                }
            } else {
                startActivity(Intent(requireContext(), ServiceUnderMaintainance::class.java))
            }
        } else {
            startActivity(Intent(requireContext(), NoInternetActivity::class.java))
        }
    }

    /**
     * Builds a one-page carousel whose only URL is an empty string. It is used at start-up and
     * whenever the zoom service does not answer "111". Each page shows 0.6 of the screen width at
     * a 1:1 item ratio, with a depth-scale transform.
     */
    private fun loadTempZoomImages() {
        val productZoomImageList = ArrayList<String>()
        productZoomImageList.add("")

        ultraViewPager.setScrollMode(UltraViewPager.ScrollMode.HORIZONTAL)
        ultraViewPager.setMultiScreen(0.6f)
        ultraViewPager.setItemRatio(1.0)
        ultraViewPager.setAutoMeasureHeight(true)
        ultraViewPager.setPageTransformer(false, UltraDepthScaleTransformer())
        ultraViewPager.setOnPageChangeListener(this)

        // The indicator is created and built only once. Later calls, such as the fallback from the
        // zoom request, reuse it instead of stacking a second one.
        if (ultraViewPager.indicator == null) {
            ultraViewPager.initIndicator()
            ultraViewPager.indicator.setOrientation(UltraViewPager.Orientation.HORIZONTAL)
            ultraViewPager.indicator.setFocusResId(0)
                .setNormalResId(0)
                .setFocusColor(Color.MAGENTA)
                .setNormalColor(Color.LTGRAY)
                .setIndicatorPadding(5)
                .setRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f, resources.displayMetrics).toInt())
            if (ultraViewPager.indicator != null) {
                ultraViewPager.indicator.setGravity(Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM)
            }
            ultraViewPager.indicator.build()
        }

        ultraViewPager.adapter = MainImageViewPagerAdapter(requireActivity(), productZoomImageList)
        // The list always has one entry here, so the pager is moved to page 0. The final
        // currentItem read has no effect.
        if (productZoomImageList.size > 0) {
            ultraViewPager.currentItem = 0
            ultraViewPager.setCurrentItem(0, true)
            ultraViewPager.currentItem
        }
        rlZoomImage.visibility = View.VISIBLE
    }

    /**
     * Main carousel adapter. Each page is a square image loaded by Glide with the shared 300 grid
     * options, and tapping any page opens the full-screen zoom dialog.
     */
    private inner class MainImageViewPagerAdapter(var activity: Activity, var productZoomImageList: ArrayList<String>) :
        PagerAdapter(), View.OnClickListener {
        override fun instantiateItem(collection: ViewGroup, position: Int): Any {
            val inflater = LayoutInflater.from(collection.context)
            // The page is inflated without a parent and then added to the container directly. The
            // view itself is the page key, which isViewFromObject checks by identity.
            val layout = inflater.inflate(R.layout.cell_main_img_fg_detail, null) as LinearLayout
            val imgProductCLMainImage = layout.findViewById<SquareImageView>(R.id.imgProductClMainImageFgDetail)
            layout.id = R.id.item_id
            // Skips the Glide load once the fragment has no context, such as after detach, because
            // requireContext would throw. The page is still added, just without an image.
            if (context != null) {
                Glide.with(requireContext()).setDefaultRequestOptions(CommonUtilities.glideReqOptGrid300)
                    .load(productZoomImageList[position]).into(imgProductCLMainImage)
            }
            imgProductCLMainImage.setOnClickListener(this)
            collection.addView(layout)
            return layout
        }

        override fun onClick(v: View) {
            if (NetworkUtil.getConnectivityStatus(requireContext()) != NetworkUtil.TYPE_NOT_CONNECTED) {
                if (MaintainanceStatus != "0") {
                    // The zoom dialog opens at the carousel's current item rather than the tapped
                    // page's position. With the multi-screen layout, tapping a neighbouring page
                    // still opens at the centred one.
                    openZoomImageDialog(productZoomImageList, ultraViewPager.currentItem)
                } else {
                    startActivity(
                        Intent(
                            context,
                            ServiceUnderMaintainance::class.java
                        )
                    )
                }
            } else {
                startActivity(Intent(context, NoInternetActivity::class.java))
            }
        }

        override fun destroyItem(collection: ViewGroup, position: Int, view: Any) {
            collection.removeView(view as View)
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view === obj
        }

        override fun getCount(): Int {
            return productZoomImageList.size
        }

        /**
         * Returning null means the adapter keeps no page state across configuration changes.
         */
        override fun saveState(): Parcelable? {
            return null
        }
    }

    /**
     * Opens a full-screen, light-themed dialog with its own pager over the same URL list, starting
     * at the given position. It can be closed by the close icon, the back key or a touch outside.
     */
    private fun openZoomImageDialog(productZoomImageList: ArrayList<String>, mainImgViewPagerItemPos: Int) {
        try {
            val mInflater = requireContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val view = mInflater.inflate(R.layout.popup_zoom_image_detail, null)

            val dialog = Dialog(requireContext(), android.R.style.Theme_Light)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

            val window = dialog.window
            // The content view, pager and close action are set up only when the dialog has a
            // window; the dialog is shown in either case.
            if (window != null) {
                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                window.setGravity(Gravity.CENTER)
                window.setWindowAnimations(R.style.CustomAnimCenterZoomInOut)

                window.setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
                )
                dialog.setContentView(view)
                dialog.setCancelable(true)
                dialog.setCanceledOnTouchOutside(true)
                val imgClosePopUp = view.findViewById<AppCompatImageView>(R.id.imgClosePopUpFgProductDetail)
                val viewPagerZoomImagePopUp = view.findViewById<ViewPager>(R.id.viewPagerZoomImagePopUpFgProductDetail)
                viewPagerZoomImagePopUp.adapter = PopUpMainImageViewPagerAdapter(requireActivity(), productZoomImageList)
                viewPagerZoomImagePopUp.currentItem = mainImgViewPagerItemPos
                imgClosePopUp.setOnClickListener { dialog.dismiss() }
            }
            if (!dialog.isShowing) {
                dialog.show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Popup pager adapter. Each page uses a touch-zoomable image view and is tagged with its
     * position.
     */
    private inner class PopUpMainImageViewPagerAdapter(var activity: Activity, var productZoomImageList: ArrayList<String>) : PagerAdapter() {
        override fun instantiateItem(collection: ViewGroup, position: Int): Any {
            val inflater = LayoutInflater.from(activity)
            val lay = inflater.inflate(R.layout.cell_product_zoom_image, collection, false)
            val imgZoomImgClZoomImage = lay.findViewById<TouchImageViewJava>(R.id.imgZoomImgClZoomImage)
            if (context != null) {
                Glide.with(requireContext()).setDefaultRequestOptions(CommonUtilities.glideReqOptGrid300)
                    .load(
                        productZoomImageList[position]
                    ).into(imgZoomImgClZoomImage)
            }
            lay.tag = position
            // Each new page is inserted at index 0 of the container rather than appended. Pages
            // are identified by identity in isViewFromObject, so the child order does not affect
            // lookup.
            collection.addView(lay, 0)
            return lay
        }

        override fun destroyItem(collection: ViewGroup, position: Int, view: Any) {
            collection.removeView(view as View)
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view === obj
        }

        override fun getCount(): Int {
            return productZoomImageList.size
        }

        override fun saveState(): Parcelable? {
            return null
        }
    }

    /**
     * These are the page listener methods registered in loadTempZoomImages; no page event is acted
     * on.
     */
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
    override fun onPageSelected(position: Int) {}
    override fun onPageScrollStateChanged(state: Int) {}


    /**
     * Example: selected rows with jewelIds 15 and 27 give JewelIds "15,27". With nothing selected
     * it is the empty string, and BranchNo, UserId and the given ItemType are sent anyway.
     */
    private fun createCartWishListJson(IsItemType: String): String {
        val obj = JSONObject()
        try {
            obj.put("BranchNo", BranchNo)
            var strJewelIds = ""
            for (i in arraySubProductList.indices) {
                val objList = arraySubProductList[i]
                if (objList.isSelected) {
                    strJewelIds = if (strJewelIds.isEmpty()) {
                        objList.jewelId.toString()
                    } else {
                        "$strJewelIds,${objList.jewelId}"
                    }
                }
            }
            obj.put("JewelIds", strJewelIds)
            obj.put("UserId", userId)
            obj.put("ItemType", IsItemType)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return obj.toString()
    }

    /**
     * This one endpoint serves sale, memo and memo-return, told apart only by ItemType in the
     * payload. On "111" it shows the server's message and marks the source list entry's
     * addedInSale as "true", but it does not refresh the cart count.
     */
    private fun callCartWishListService(json: String) {
        val serviceTag = "App_Add_To_SaleBill_List"
        val webURL = CommonAPI.serviceUrl + serviceTag
        val dialog = CustomProgressDialog.progressDialogShow(requireContext())
        val myRequest = object : JsonObjectUTF8(
            Request.Method.POST,
            webURL,
            null,
            Response.Listener { response ->
                try {
                    val responsecode = response.getString("ResponseCode")
                    // Only codes "111", "222" and "333" dismiss the dialog inside this listener.
                    // Any other code leaves it showing, and a parse exception dismisses it in the
                    // catch block.
                    when (responsecode) {
                        "111" -> {
                            dialog.dismiss()
                            CustomToast.toast(
                                requireContext(),
                                response.getString("ResponseData")
                            )
                            val mainProductClass = CommonUtilities.preLoadStockProductListFrag[currentPosition]
                            mainProductClass.addedInSale = "true"
                        }
                        "222" -> {
                            dialog.dismiss()
                            CustomToast.toast(requireContext(), "Something went wrong please try again!.")
                        }
                        "333" -> {
                            dialog.dismiss()
                            CustomToast.toast(requireContext(), response.getString("ResponseData"))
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
            }
        ) {
            // to pass header parameters
            override fun getHeaders(): Map<String, String> {
                val params = HashMap<String, String>()
                var key = "Content-Type"
                var value = "application/json; charset=utf-8"
                params[key] = value
                key = "Content-Length"
                value = "0"
                params[key] = value
                key = "data"
                value = json
                params[key] = value
                return params
            }
        }

        myRequest.retryPolicy = CommonUtilities.defaultRetryPolicy
        VolleySingleton.getInstance(requireContext())
            .addToRequestQueue(myRequest)
    }

}
