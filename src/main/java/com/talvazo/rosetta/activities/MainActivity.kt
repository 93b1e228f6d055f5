package com.talvazo.rosetta.activities

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import com.android.volley.Request
import com.android.volley.Response
import com.talvazo.rosetta.R
import com.talvazo.rosetta.common.CommonAPI
import com.talvazo.rosetta.common.CommonConstants
import com.talvazo.rosetta.common.CommonUtilities
import com.talvazo.rosetta.volley.VolleySingleton
import org.json.JSONObject
// imports: home

// imports: account
import androidx.fragment.app.FragmentManager
import com.talvazo.rosetta.fragments.ForgotPasswordFragment
import com.talvazo.rosetta.fragments.LoginFragment
import com.talvazo.rosetta.fragments.OtpVerificationFragment
import com.talvazo.rosetta.fragments.RegistrationFragment
import com.talvazo.rosetta.fragments.ResetPasswordFragment

// imports: catalogue
import com.talvazo.rosetta.custom.CustomToast
import com.talvazo.rosetta.fragments.CategoryListFragment
import com.talvazo.rosetta.fragments.CollectionListFragment
import com.talvazo.rosetta.fragments.RetailerProductListFragment

// imports: product detail

// imports: cart
import com.talvazo.rosetta.fragments.CartFragment
import com.talvazo.rosetta.fragments.WishListFragment

// imports: stock
import com.talvazo.rosetta.fragments.MemoReturnInvoiceFragment
import com.talvazo.rosetta.fragments.SaleInvoiceFragment
import com.talvazo.rosetta.fragments.SalesPersonStockFragment
import com.talvazo.rosetta.fragments.StockProductDetailViewPagerFragment
import com.talvazo.rosetta.fragments.StockProductListFragment

// imports: dashboard
import com.talvazo.rosetta.fragments.ChangePasswordFragment
import com.talvazo.rosetta.fragments.MyProfileFragment
import com.talvazo.rosetta.fragments.OrderListMainFragment
import com.talvazo.rosetta.fragments.RetailerListFragment
import com.talvazo.rosetta.fragments.RetailerOrderListFragment
import com.talvazo.rosetta.fragments.UserDashboardFragment

// imports: notification


/**
 * The app's frame: every screen after the splash is a fragment in R.id.frame_container.
 */
class MainActivity : AppCompatActivity() {
    var cartCount = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        checkUnderMaintainance()
    }

    /** Opens ServiceUnderMaintainance when the service says it is under maintenance ("0"). */
    private fun checkUnderMaintainance() {
        val request = UnderMaintainanceRequest(this, CommonAPI.serviceUrl, Request.Method.POST,
            CommonAPI.serviceUrl + "App_CountOnHandData", null,
            Response.Listener { response ->
                try {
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
        return JSONObject().put("UniqueAppKey", CommonConstants.UniqueAppKey).put("UserId", pref.getInt("UserId", 0)).toString()
    }

    /** Asks the service for the cart count and shows it; every screen calls this after a cart change. */
    fun loadCartCount(json: String, type: Int) {
        val url = CommonAPI.serviceUrl + "App_CartWishListCount"
        val request = CartCountRequest(this, json, url, type, Request.Method.POST, url, "",
            Response.Listener { response ->
                try {
                    if (response!!.getString("ResponseCode") == "111") {
                        cartCount = response.getJSONObject("ResponseData").getInt("CartCount")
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
        fragment.arguments = bundle
        supportFragmentManager.beginTransaction().replace(R.id.frame_container, fragment, tag).addToBackStack(tag).commit()
    }

    // region home
    // endregion home

    // region account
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

    /** After login: back to the home screen (the frame's first state) and reload the cart badge. */
    fun openMainPageLoadCartWishList() {
        supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        loadCartCount(createCartWishListCountJson(), -1)
    }
    // endregion account

    // region catalogue
    /** Categories of a metal quality: the bundle holds MinRange, MaxRange and DetailCode (a custom master's). */
    fun openCategoryListFragment(bundle: Bundle = Bundle()) {
        replaceFragment(CategoryListFragment(), CommonConstants.KeyCategoryListFragment, bundle)
    }

    fun openCollectionListFragment() {
        replaceFragment(CollectionListFragment(), CommonConstants.KeyCollectionFragment)
    }

    /** ProductListFragment is RetailerProductListFragment under its first name. */
    fun openProductListFragment(bundle: Bundle) {
        replaceFragment(RetailerProductListFragment(), CommonConstants.KeyProductListFragment, bundle)
    }

    fun openRetailerProductListFragment(bundle: Bundle) {
        replaceFragment(RetailerProductListFragment(), CommonConstants.KeyRetailerProductListFragment, bundle)
    }

    /** The toolbar search's submit: the products matching text. */
    fun searchProductList(text: String) {
        if (text.trim().isEmpty()) {
            CustomToast.toast(this, CommonConstants.MsgEnterSearch)
            return
        }
        openProductListFragment(Bundle().apply { putString("IsFrom", "Search"); putString("SearchText", text.trim()) })
    }
    // endregion catalogue

    // region product detail
    // Placeholders so the product list compiles: the product detail area's versions replace these.
    fun openProductDetailFragment(bundle: Bundle) {}

    fun openRetailerStyleProductDetailFragment(bundle: Bundle) {}

    fun openRetailerStockProductDetailFragment(bundle: Bundle) {}
    // endregion product detail

    // region cart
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
        if (CommonUtilities.checkForLogin(this)) {
            replaceFragment(fragment, tag)
        } else {
            openLoginFragment()
        }
    }
    // endregion cart

    // region stock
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

    fun openSalesPersonStockFragment() {
        replaceFragment(SalesPersonStockFragment(), "SalesPersonStockFragment")
    }
    // endregion stock

    // region dashboard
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
        PreferenceManager.getDefaultSharedPreferences(this).edit().clear().apply()
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }
    // endregion dashboard

    // region notification
    // endregion notification
}
