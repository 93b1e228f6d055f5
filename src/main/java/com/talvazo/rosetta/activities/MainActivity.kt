/*
 * Hosts every screen as a fragment swapped into one frame container, around which sit a toolbar
 * with search and cart badge and a navigation drawer. onCreate queues a maintenance check, wires
 * the toolbar and drawer while queuing the collection, custom-master, cart-count and possibly
 * advert requests, then reads notification extras and routes from them. Every open method ends in
 * replaceFragment, so each screen change becomes a back-stack entry named by its tag. Drawer rows
 * are built from CommonUtilities lists that the network callbacks fill, and
 * onMethodItemTypeCallback reads the tapped item back from those same lists. Fragments drive
 * navigation by calling the public methods here.
 */
package com.talvazo.rosetta.activities

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.Request
import com.android.volley.Response
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.talvazo.rosetta.R
import com.talvazo.rosetta.adapters.AdapterNavCollectionList
import com.talvazo.rosetta.adapters.AdapterNavCustomMstList
import com.talvazo.rosetta.common.CommonAPI
import com.talvazo.rosetta.common.CommonConstants
import com.talvazo.rosetta.common.CommonUtilities
import com.talvazo.rosetta.common.NavigationType
import com.talvazo.rosetta.custom.CustomToast
import com.talvazo.rosetta.fragments.CartFragment
import com.talvazo.rosetta.fragments.CategoryListFragment
import com.talvazo.rosetta.fragments.ChangePasswordFragment
import com.talvazo.rosetta.fragments.CollectionListFragment
import com.talvazo.rosetta.fragments.ContactUsFragment
import com.talvazo.rosetta.fragments.ForgotPasswordFragment
import com.talvazo.rosetta.fragments.LoginFragment
import com.talvazo.rosetta.fragments.MainFragment
import com.talvazo.rosetta.fragments.MemoReturnInvoiceFragment
import com.talvazo.rosetta.fragments.MyProfileFragment
import com.talvazo.rosetta.fragments.NotificationFragment
import com.talvazo.rosetta.fragments.OrderListMainFragment
import com.talvazo.rosetta.fragments.OtpVerificationFragment
import com.talvazo.rosetta.fragments.ProductDetailViewPagerFragment
import com.talvazo.rosetta.fragments.RegistrationFragment
import com.talvazo.rosetta.fragments.ResetPasswordFragment
import com.talvazo.rosetta.fragments.RetailerListFragment
import com.talvazo.rosetta.fragments.RetailerOrderListFragment
import com.talvazo.rosetta.fragments.RetailerProductListFragment
import com.talvazo.rosetta.fragments.RetailerStockProductDetailViewPagerFragment
import com.talvazo.rosetta.fragments.RetailerStyleProductDetailViewPagerFragment
import com.talvazo.rosetta.fragments.SaleInvoiceFragment
import com.talvazo.rosetta.fragments.SalesPersonStockFragment
import com.talvazo.rosetta.fragments.StockProductDetailViewPagerFragment
import com.talvazo.rosetta.fragments.StockProductListFragment
import com.talvazo.rosetta.fragments.UserDashboardFragment
import com.talvazo.rosetta.fragments.WishListFragment
import com.talvazo.rosetta.interfaces.AdapterItemTypeCallback
import com.talvazo.rosetta.interfaces.ScrollItemCallback
import com.talvazo.rosetta.pojo.CollectionClass
import com.talvazo.rosetta.pojo.CustomMasterClass
import com.talvazo.rosetta.pojo.NotificationClass
import com.talvazo.rosetta.volley.VolleySingleton
import org.json.JSONObject

/**
 * The app's frame: every screen after the splash is a fragment in R.id.frame_container.
 */
class MainActivity : AppCompatActivity(), AdapterItemTypeCallback {
    /**
     * The last CartCount from the service, shown in the toolbar badge; it stays 0 until a response
     * with code "111" arrives, and it keeps its old value when a response fails or lacks the
     * field.
     */
    var cartCount = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // This only queues a request; the frame is built either way, and ServiceUnderMaintainance
        // is started over it if and when the answer matches.
        checkUnderMaintainance()
        initFrame()
        readNotificationExtras(intent)
        // Only on a fresh start: after recreation the fragment manager restores the back stack
        // itself, so adding a home here would put a second one on top.
        if (savedInstanceState == null) openMainFragment()
        // This runs after the home is queued, so a notification's product list sits above the home
        // and Back returns to it.
        openFromNotificationExtras()
    }

    /** Opens ServiceUnderMaintainance when the service says it is under maintenance ("0"). */
    private fun checkUnderMaintainance() {
        val request = UnderMaintainanceRequest(this, CommonAPI.serviceUrl, Request.Method.POST,
            CommonAPI.serviceUrl + "App_CountOnHandData", null,
            Response.Listener { response ->
                try {
                    // The "!!" and getString calls throw on a null response or a missing key; the
                    // catch swallows that, so a malformed answer simply starts nothing.
                    if (response!!.getString("ResponseCode") == "111" && response.getString("ResponseData") == "0") {
                        startActivity(Intent(this, ServiceUnderMaintainance::class.java))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }, UnderMaintainanceErrorListener)
        request.retryPolicy = CommonUtilities.defaultRetryPolicy
        VolleySingleton.getInstance(this).addToRequestQueue(request)
    }

    /** The user's cart and wish-list counts, for the request the cart count is sent with. */
    fun createCartWishListCountJson(): String {
        val pref = PreferenceManager.getDefaultSharedPreferences(this)
        // UserId falls back to 0 when none is stored, so the count is still requested for a user
        // who is not logged in.
        return JSONObject().put("UniqueAppKey", CommonConstants.UniqueAppKey).put("UserId", pref.getInt("UserId", 0)).toString()
    }

    /** Asks the service for the cart count and shows it; every screen calls this after a cart change. */
    fun loadCartCount(json: String, type: Int) {
        val url = CommonAPI.serviceUrl + "App_CartWishListCount"
        // This method never reads the JSON or the type; both go straight to CartCountRequest, and
        // the calls in this class pass -1 as the type.
        val request = CartCountRequest(this, json, url, type, Request.Method.POST, url, "",
            Response.Listener { response ->
                try {
                    if (response!!.getString("ResponseCode") == "111") {
                        // getJSONObject and getInt throw if ResponseData or CartCount is missing,
                        // which skips both this assignment and the badge update.
                        cartCount = response.getJSONObject("ResponseData").getInt("CartCount")
                        findViewById<AppCompatTextView>(R.id.tvCartCountActMain).text = cartCount.toString()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }, CartCountErrorListener)
        request.retryPolicy = CommonUtilities.defaultRetryPolicy
        VolleySingleton.getInstance(this).addToRequestQueue(request)
    }

    /** Shows fragment in the frame under tag, with its arguments, keeping the one before on the back stack. */
    private fun replaceFragment(fragment: Fragment, tag: String, bundle: Bundle? = null) {
        // The arguments go on the fresh fragment before it is added; a null bundle leaves it with
        // no arguments.
        fragment.arguments = bundle
        // commit is asynchronous, so the fragment cannot be found by its tag until the main thread
        // runs the transaction, which is why MainListScrollRunnable waits. Committing after the
        // activity has saved its state throws, so this must run while the activity is in the
        // foreground.
        supportFragmentManager.beginTransaction().replace(R.id.frame_container, fragment, tag).addToBackStack(tag).commit()
    }

    /** Set by the home fragment; MainListScrollRunnable scrolls the home through it. */
    lateinit var scrollItemCallback: ScrollItemCallback
    /** The extras a notification starts this with (IsFrom "IsFromNotification", NotificationClass), for its routing. */
    var isFrom: String? = null
    var notificationClass: NotificationClass? = null
    /**
     * Set first thing in initFrame; every drawer click and onMethodItemTypeCallback use it, so
     * those only work once initFrame has run.
     */
    private lateinit var drawerLayout: DrawerLayout

    /** Toolbar (drawer button, search field, cart badge), the drawer's lists and the popup advert once per launch. */
    private fun initFrame() {
        drawerLayout = findViewById(R.id.drawerLayoutActMain)
        findViewById<View>(R.id.tvMenuActMain).setOnClickListener { drawerLayout.openDrawer(GravityCompat.START) }
        val search = findViewById<AppCompatEditText>(R.id.etSearchActMain)
        search.addTextChangedListener(SearchTextWatcher())
        // Returning true only for the search action consumes it; other editor actions keep their
        // default handling.
        search.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) searchProductList(search.text.toString())
            actionId == EditorInfo.IME_ACTION_SEARCH
        }
        findViewById<View>(R.id.rlCartActMain).setOnClickListener { openCartFragment() }
        // Each drawer row maps to its screen; Account checks the login at tap time, so logging in
        // or out changes where it leads without rewiring.
        val entries = mapOf<Int, () -> Unit>(R.id.tvHomeActMain to ::openMainFragment,
            R.id.tvAccountActMain to { if (CommonUtilities.checkForLogin(this)) openUserDashboardFragment() else openLoginFragment() },
            R.id.tvCollectionsActMain to ::openCollectionListFragment, R.id.tvWishListActMain to ::openWishListFragment,
            R.id.tvCartActMain to ::openCartFragment, R.id.tvNotificationsActMain to ::openNotificationFragment,
            R.id.tvContactUsActMain to ::openContactUsFragment)
        for ((id, open) in entries) findViewById<View>(id).setOnClickListener {
            // The drawer is closed first, so it slides away while the new screen is committed.
            drawerLayout.closeDrawer(GravityCompat.START)
            open()
        }
        findViewById<RecyclerView>(R.id.rvNavCollectionActMain).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvNavCustomMstActMain).layoutManager = LinearLayoutManager(this)
        val url = CommonAPI.serviceUrl + "App_Collection"
        addRequest(CollectionServiceRequest(this, CommonAPI.serviceUrl, Request.Method.GET, url, null,
            Response.Listener { response ->
                try {
                    if (response!!.getString("ResponseCode") == "111") {
                        // The parsed list replaces the shared one in CommonUtilities, and the
                        // adapter is given that same list, so a row's position indexes it in
                        // onMethodItemTypeCallback. Any other code leaves this drawer list without
                        // an adapter.
                        CommonUtilities.collectionClassArrayList = Gson().fromJson(response.getJSONArray("ResponseData").toString(), CollectionListType().type)
                        findViewById<RecyclerView>(R.id.rvNavCollectionActMain).adapter = AdapterNavCollectionList(this, CommonUtilities.collectionClassArrayList, this)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }, CollectionErrorListener))
        val navUrl = CommonAPI.serviceUrl + CommonAPI.methodCustomMasterList
        addRequest(NavCustomMasterRequest(this, navUrl, Request.Method.POST, navUrl, null,
            Response.Listener { response ->
                try {
                    if (response!!.getString("ResponseCode") == "111") {
                        // The custom masters follow the same pattern, and onMethodItemTypeCallback
                        // reads them for type 0.
                        CommonUtilities.customMstClassArrayList = Gson().fromJson(response.getJSONArray("ResponseData").toString(), CustomMasterListType().type)
                        findViewById<RecyclerView>(R.id.rvNavCustomMstActMain).adapter = AdapterNavCustomMstList(this, CommonUtilities.customMstClassArrayList, this)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }, CollectionErrorListener))
        // The badge is filled at start with the -1 type, before any screen asks for it.
        loadCartCount(createCartWishListCountJson(), -1)
        // The splash sets CapIsFirstRun on every launch; the advert is asked for once.
        val pref = PreferenceManager.getDefaultSharedPreferences(this)
        if (pref.getBoolean(CommonConstants.CapIsFirstRun, false)) {
            // The flag is cleared before the request is sent, so a failed request is not retried
            // in this launch; clearDataAndLogout's clear also removes the flag, so the activity it
            // restarts shows no advert.
            pref.edit().putBoolean(CommonConstants.CapIsFirstRun, false).apply()
            loadPopupAdvertise()
        }
    }

    /** Shows the service's popup advert, if it has one, in a dialog its Close dismisses. */
    private fun loadPopupAdvertise() {
        val url = CommonAPI.serviceUrl + CommonAPI.methodPopupAdvertise
        addRequest(PopupAdvertiseRequest(this, CommonAPI.serviceUrl, Request.Method.POST, url, null,
            Response.Listener { response ->
                try {
                    // Any other code shows no dialog at all.
                    if (response!!.getString("ResponseCode") == "111") {
                        val dialog = Dialog(this)
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                        dialog.setContentView(R.layout.popup_advertise)
                        // Glide loads the image asynchronously, so the dialog appears first and
                        // the image fills in when it arrives; a missing AdvertiseImage throws
                        // here, before show, so no dialog appears.
                        Glide.with(this).setDefaultRequestOptions(CommonUtilities.glideReqOptBanner)
                            .load(response.getJSONObject("ResponseData").getString("AdvertiseImage"))
                            .into(dialog.findViewById<ImageView>(R.id.imgPopupAdvertise))
                        dialog.findViewById<View>(R.id.tvClosePopupAdvertise).setOnClickListener(PopupAdvertiseCloseClickListener(dialog))
                        dialog.show()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }, PopupAdvertiseErrorListener))
    }

    /**
     * Gives a request the shared retry policy and queues it on the app-wide Volley queue, as the
     * maintenance and cart-count requests do inline.
     */
    private fun addRequest(request: Request<*>) {
        request.retryPolicy = CommonUtilities.defaultRetryPolicy
        VolleySingleton.getInstance(this).addToRequestQueue(request)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // The delivered intent replaces the stored extras, and routing runs without reopening the
        // home, so the target opens above whatever is on screen.
        readNotificationExtras(intent)
        openFromNotificationExtras()
    }

    /** A start from a push message opens the screen the message names. */
    private fun openFromNotificationExtras() {
        // Both conditions must hold: IsFrom equals the notification constant and a
        // NotificationClass extra is present; otherwise nothing opens.
        if (isFrom == CommonConstants.CapIsFromNotification) notificationClass?.let { openFromNotification(it) }
    }

    private fun readNotificationExtras(intent: Intent) {
        isFrom = intent.getStringExtra(CommonConstants.CapIsFrom)
        // The nullable cast yields null when the extra is absent; an extra of another type throws
        // ClassCastException.
        notificationClass = intent.getSerializableExtra("NotificationClass") as NotificationClass?
    }

    fun openMainFragment() {
        // Each call adds another home entry to the back stack; openMainPageLoadCartWishList pops
        // everything first so that home entries do not pile up.
        replaceFragment(MainFragment(), CommonConstants.KeyMainFragment)
    }

    /** True while the home fragment is shown. */
    fun checkFragmentAvailable(): Boolean =
        supportFragmentManager.findFragmentByTag(CommonConstants.KeyMainFragment)?.isVisible == true

    /** A drawer tap: type 1 a collection, type 0 a custom master. */
    override fun onMethodItemTypeCallback(mPos: Int, mType: Int) {
        // The drawer is closed before the lookup, which throws IndexOutOfBoundsException if mPos
        // lies beyond the shared list.
        drawerLayout.closeDrawer(GravityCompat.START)
        // Example: mType 1 with mPos 2 opens the products of the third entry in
        // CommonUtilities.collectionClassArrayList.
        if (mType == 1) {
            openCollectionProducts(CommonUtilities.collectionClassArrayList[mPos])
        } else {
            openCustomMasterCategories(CommonUtilities.customMstClassArrayList[mPos])
        }
    }

    /** The collection's product list. */
    fun openCollectionProducts(collectionClass: CollectionClass) {
        openProductListFragment(Bundle().apply {
            // openFromNotification uses these same three keys for type 1, adding only
            // NavigationTypes, so both paths open the same list.
            putString("IsFrom", "IsFromCollection")
            putString("CollectionNo", collectionClass.orderCategoryId)
            putString("CollectionName", collectionClass.orderCategoryName)
        })
    }

    /** The categories of the custom master's metal quality and price range. */
    fun openCustomMasterCategories(customMasterClass: CustomMasterClass) {
        openCategoryListFragment(Bundle().apply {
            putDouble("MinRange", customMasterClass.BDDMinRange)
            putDouble("MaxRange", customMasterClass.BDDMaxRange)
            putString("DetailCode", customMasterClass.BDDDetailCode)
        })
    }

    fun openLoginFragment() {
        replaceFragment(LoginFragment(), CommonConstants.KeyLoginFragment)
    }

    /** type: 1 self-registration, 2 retailer creation, 3 salesperson creation. */
    fun openRegistrationFragment(type: Int) {
        replaceFragment(RegistrationFragment(), CommonConstants.KeyRegistrationFragment, Bundle().apply { putInt("Type", type) })
    }

    /** isFrom: "Registration" or "ForgotPassword"; otp is the code the typed one must match. */
    fun openOtpVerificationFragment(isFrom: String, otp: String, guid: String, emailOrContact: String) {
        val bundle = Bundle()
        bundle.putString("IsFrom", isFrom)
        bundle.putString("OTP", otp)
        bundle.putString("GUID", guid)
        bundle.putString("EmailORContact", emailOrContact)
        replaceFragment(OtpVerificationFragment(), CommonConstants.KeyOtpVerificationFragment, bundle)
    }

    fun openResetPasswordFragment(emailOrContact: String) {
        replaceFragment(ResetPasswordFragment(), CommonConstants.KeyResetPasswordFragment, Bundle().apply { putString("EmailORContact", emailOrContact) })
    }

    fun openForgotPasswordFragment() {
        replaceFragment(ForgotPasswordFragment(), CommonConstants.KeyForgotPasswordFragment)
    }

    /** After login: back to the home screen and reload the cart badge. */
    fun openMainPageLoadCartWishList() {
        // Pops every back-stack entry, home included; the pop and the following replace are queued
        // in order, so the new home ends up as the only entry.
        supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        openMainFragment()
        loadCartCount(createCartWishListCountJson(), -1)
    }

    /** Categories of a metal quality: the bundle holds MinRange, MaxRange and DetailCode (a custom master's). */
    fun openCategoryListFragment(bundle: Bundle = Bundle()) {
        replaceFragment(CategoryListFragment(), CommonConstants.KeyCategoryListFragment, bundle)
    }

    fun openCollectionListFragment() {
        replaceFragment(CollectionListFragment(), CommonConstants.KeyCollectionFragment)
    }

    /**
     * ProductListFragment is RetailerProductListFragment under its first name. A list opened here
     * starts empty; only Back from a product's detail restores one (CommonUtilities.preLoadProductListFrag).
     */
    fun openProductListFragment(bundle: Bundle) {
        CommonUtilities.preLoadProductListFrag = ArrayList()
        replaceFragment(RetailerProductListFragment(), CommonConstants.KeyProductListFragment, bundle)
    }

    fun openRetailerProductListFragment(bundle: Bundle) {
        // This makes the same reset as openProductListFragment, under the retailer list's own tag.
        CommonUtilities.preLoadProductListFrag = ArrayList()
        replaceFragment(RetailerProductListFragment(), CommonConstants.KeyRetailerProductListFragment, bundle)
    }

    /** The toolbar search's submit: the products matching text. */
    fun searchProductList(text: String) {
        // Whitespace-only text counts as empty and shows the prompt toast; otherwise the trimmed
        // text is searched, so "  ring " becomes "ring".
        if (text.trim().isEmpty()) {
            CustomToast.toast(this, CommonConstants.MsgEnterSearch)
            return
        }
        openProductListFragment(Bundle().apply { putString("IsFrom", "Search"); putString("SearchText", text.trim()) })
    }

    /** The product list's products to swipe through: CurrentPosition, PageNo, ProductSwipeClass. */
    fun openProductDetailFragment(bundle: Bundle) {
        replaceFragment(ProductDetailViewPagerFragment(), CommonConstants.KeyProductDetailFragment, bundle)
    }

    fun openRetailerStyleProductDetailFragment(bundle: Bundle) {
        replaceFragment(RetailerStyleProductDetailViewPagerFragment(), CommonConstants.KeyRetailerStyleProductDetailFragment, bundle)
    }

    fun openRetailerStockProductDetailFragment(bundle: Bundle) {
        replaceFragment(RetailerStockProductDetailViewPagerFragment(), CommonConstants.KeyRetailerStockProductDetailFragment, bundle)
    }

    /** Opens the user's wish list (toolbar wish-list icon). */
    fun openWishListFragment() {
        openForLoggedIn(WishListFragment(), CommonConstants.KeyWishListFragment)
    }

    /** Opens the user's cart (toolbar cart icon). */
    fun openCartFragment() {
        openForLoggedIn(CartFragment(), CommonConstants.KeyCartFragment)
    }

    /** Only a logged-in user (CommonUtilities.checkForLogin) reaches the cart screens; others go to the login. */
    private fun openForLoggedIn(fragment: Fragment, tag: String) {
        // The login is checked on every open, so after a logout the next tap leads to the login
        // screen.
        if (CommonUtilities.checkForLogin(this)) {
            replaceFragment(fragment, tag)
        } else {
            openLoginFragment()
        }
    }

    fun openStockProductList() {
        replaceFragment(StockProductListFragment(), CommonConstants.KeyStockProductListFragment)
    }

    fun openStockProductDetailFragment(bundle: Bundle) {
        replaceFragment(StockProductDetailViewPagerFragment(), CommonConstants.KeyStockProductDetailFragment, bundle)
    }

    /** type 1: sale bill to a retailer; any other: memo bill to a sales person. */
    fun openSaleInvoiceFragment(type: Int) {
        replaceFragment(SaleInvoiceFragment(), CommonConstants.KeySaleInvoiceFragment, Bundle().apply { putInt("Type", type) })
    }

    fun openMemoReturnFragmentFragment() {
        replaceFragment(MemoReturnInvoiceFragment(), CommonConstants.KeyMemoReturnInvoiceFragment)
    }

    /** Opened here, the sales-person stock starts empty and asks the service again. */
    fun openSalesPersonStockFragment() {
        CommonUtilities.preLoadSalesPersonStockProductListFrag = ArrayList()
        replaceFragment(SalesPersonStockFragment(), "SalesPersonStockFragment")
    }

    fun openUserDashboardFragment() = replaceFragment(UserDashboardFragment(), CommonConstants.KeyUserDashboardFragment)

    fun openMyProfileFragment() = replaceFragment(MyProfileFragment(), CommonConstants.KeyMyProfileFragment)

    fun openChangePasswordFragment() = replaceFragment(ChangePasswordFragment(), CommonConstants.KeyChangePasswordFragment)

    /** bundle "type": "my_order" or "stock_order". */
    fun openOrderListFragment(bundle: Bundle) = replaceFragment(OrderListMainFragment(), CommonConstants.KeyOrderListFragment, bundle)

    /** type 1: retailers, 3: sales people. */
    fun openRetailerListFragment(type: Int) =
        replaceFragment(RetailerListFragment(), CommonConstants.KeyRetailerListFragment, Bundle().apply { putInt("Type", type) })

    /** type 1: sale invoices, 3: memo invoices, else the user's orders. */
    fun openRetailerOrderFragment(type: Int) =
        replaceFragment(RetailerOrderListFragment(), CommonConstants.KeyRetailerOrderFragment, Bundle().apply { putInt("Type", type) })

    /** Forgets the logged-in user and starts again from the home screen. */
    fun clearDataAndLogout() {
        // clear removes every default preference, not just the login: afterwards UserId reads back
        // as 0 and CapIsFirstRun as false.
        PreferenceManager.getDefaultSharedPreferences(this).edit().clear().apply()
        // A new MainActivity starts from onCreate with a fresh home, and finish drops this one
        // together with its back stack.
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    fun openNotificationFragment() {
        replaceFragment(NotificationFragment(), CommonConstants.KeyNotificationFragment)
    }

    fun openContactUsFragment() {
        replaceFragment(ContactUsFragment(), CommonConstants.KeyContactUsFragment)
    }

    /** Opens the product list a tapped push message names, with the bundle NotificationFragment builds for a tapped row. */
    fun openFromNotification(notification: NotificationClass) {
        val bundle = Bundle()
        // 0 StyleCode , 1 Collection , 2 Category , 3 Just Launch
        when (notification.notificationType) {
            // With an empty style code nothing is put, and the product list still opens with an
            // empty bundle.
            0 -> if (notification.styleCode!!.length > 0) {
                bundle.putString("SearchText", notification.styleCode)
                bundle.putSerializable("NavigationTypes", NavigationType.styleCode)
                bundle.putString("IsFrom", "Search")
            }
            1 -> {
                bundle.putSerializable("NavigationTypes", NavigationType.customCollection)
                bundle.putString("CollectionName", notification.orderCategoryName)
                bundle.putString("IsFrom", "IsFromCollection")
                bundle.putString("CollectionNo", notification.orderCategoryId)
            }
            2 -> {
                bundle.putSerializable("NavigationTypes", NavigationType.category)
                bundle.putString("CategoryName", notification.grpGroupName)
                // The category path passes -1.0 for both ranges and an empty DetailCode, whereas
                // openCustomMasterCategories passes a master's own values.
                bundle.putDouble("MaxRange", -1.0)
                bundle.putDouble("MinRange", -1.0)
                bundle.putString("DetailCode", "")
                bundle.putString("IsFrom", "IsFromCategory")
                bundle.putString("CategoryNo", notification.grpGroupNo.toString())
            }
            3 -> {
                bundle.putSerializable("NavigationTypes", NavigationType.justLaunch)
                bundle.putString("IsFrom", "JustLaunch")
            }
        }
        // This is reached for every type, so an unknown notificationType also opens the product
        // list with an empty bundle.
        openProductListFragment(bundle)
    }
}
