/*
 * Tests for the user dashboard and the screens behind it: tiles that depend on business type,
 * order lists with their detail popup, retailer and sales-person lists, profile editing, password
 * change and logout. start builds MainActivity and then writes the preferences from the user's row
 * in service "Users", so screens opened afterwards see that user. shown idles the main looper and
 * returns the fragment in frame_container; view, rows, popup and dashboardTile all build on it.
 * Results are checked by fragment type and arguments, by service rows, and by the request names in
 * service.received.
 */
package com.talvazo.rosetta.fragments

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatSpinner
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import com.talvazo.rosetta.AppTest
import com.talvazo.rosetta.R
import com.talvazo.rosetta.activities.MainActivity
import com.talvazo.rosetta.common.CommonMethods
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class DashboardTest : AppTest() {
    private lateinit var main: MainActivity

    /** Starts MainActivity with userId logged in, its preferences written as LoginFragment writes them. */
    private fun start(userId: Int): MainActivity {
        // first throws NoSuchElementException if the user id is not among the rows.
        val u = service.rows("Users").first { it.getInt("User_Id") == userId }
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Written after setup, so only screens opened from here on read this user; calling start
        // again replaces main with a new activity.
        PreferenceManager.getDefaultSharedPreferences(main).edit().putInt("UserId", userId)
            .putString("FirstName", u.getString("User_FirstName")).putString("LastName", u.getString("User_LastName"))
            .putString("CompanyName", u.getString("User_Company")).putString("ContactNo", u.getString("User_ContactNo"))
            .putString("EmailId", u.getString("User_Email")).putString("Designation", u.getString("User_Designation"))
            .putString("Address", u.getString("User_Address")).putString("PinCode", u.getString("User_ZipCode"))
            .putString("City", u.getString("User_City")).putString("State", u.getString("User_State"))
            .putInt("CountryCode", u.getInt("User_Country")).putString("UserType", u.getString("User_Type"))
            .putString("BussinessType", u.getString("User_BussinessType")).putString("KeyUserPartyNo", u.getString("User_PartyNo")).commit()
        return main
    }

    private fun shown(): Fragment? {
        // Idling first runs pending transactions and posted work, so the fragment found is the one
        // just opened.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        return main.supportFragmentManager.findFragmentById(R.id.frame_container)
    }

    /**
     * requireView throws if the fragment has no view yet, and !! fails if nothing is shown.
     */
    private fun <T : View> view(id: Int): T = shown()!!.requireView().findViewById(id)

    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    /** The list's rows once it has some. */
    private fun rows(list: RecyclerView): List<View> {
        idleUntil { list.isShown && list.childCount > 0 }
        // Only the children currently laid out are returned, not every item in the adapter.
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /** Whether an order-list page holds its list: the pages built before the answer have none and are replaced. */
    private fun filled(page: Fragment) = page.view?.findViewById<RecyclerView>(R.id.recyclerViewOrderListFgOrdersListTab)?.adapter != null

    /** The order-detail popup, once open. */
    private fun popup(): View {
        // isShowing is required because dialogs that have been closed stay in getShownDialogs;
        // last then picks the most recent popup, e.g. the second one after the first is closed.
        idleUntil { ShadowDialog.getShownDialogs().any { it.isShowing && it.findViewById<View>(R.id.tvOrderNoPopupOrderDetail) != null } }
        return ShadowDialog.getShownDialogs().last { it.findViewById<View>(R.id.tvOrderNoPopupOrderDetail) != null }.window!!.decorView
    }

    /**
     * Builds the expected total text, e.g. 83000.0 formatted by formattedCurrency followed by
     * "/-".
     */
    private fun total(amount: Double) = CommonMethods.formattedCurrency(amount) + "/-"

    private fun dashboardTile(id: Int): Fragment? {
        // Reopens the dashboard on every call, so each tile tap starts from the dashboard.
        main.openUserDashboardFragment()
        view<View>(id).performClick()
        return shown()
    }

    private fun dialogButton(which: Int) {
        idleUntil { ShadowDialog.getLatestDialog() is AlertDialog }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(which).performClick()
        // The idle runs the transaction that the chosen button starts.
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    @Test
    fun dashboardTilesOpenTheirScreensByBusinessType() {
        start(3)
        assertTrue(dashboardTile(R.id.rlBtnMyProfileFgDashBoard) is MyProfileFragment)
        assertTrue(dashboardTile(R.id.rlBtnChangePwdFgDashBoard) is ChangePasswordFragment)
        val orders = dashboardTile(R.id.rlBtnMyOrderFgDashBoard)!!
        assertEquals("my_order", orders.requireArguments().getString("type"))
        // For user 3 the sale invoice tile opens a RetailerOrderListFragment with type 2.
        assertEquals(2, (dashboardTile(R.id.rlBtnSaleInvoiceFgDashBoard) as RetailerOrderListFragment).type)

        start(2)
        dashboardTile(R.id.rlBtnMyOrderFgDashBoard)
        // For user 2 the my-order tile asks first; the negative button leads to stock orders.
        dialogButton(AlertDialog.BUTTON_NEGATIVE)
        assertEquals("stock_order", (shown() as OrderListMainFragment).type)
        assertTrue(dashboardTile(R.id.rlBtnSaleInvoiceFgDashBoard) is SalesPersonStockFragment)

        start(1)
        assertEquals(1, (dashboardTile(R.id.rlBtnRetailerListFgDashBoard) as RetailerListFragment).Type)
        assertEquals(3, (dashboardTile(R.id.rlBtnSalesPersonListFgDashBoard) as RetailerListFragment).Type)
        assertEquals(2, dashboardTile(R.id.rlBtnRetailerFgDashBoard)!!.requireArguments().getInt("Type"))
        assertEquals(3, (dashboardTile(R.id.rlSalesPersonCreationFgDashBoard) as RegistrationFragment).requireArguments().getInt("Type"))
        assertTrue(dashboardTile(R.id.rlBtnMystockFgDashBoard) is StockProductListFragment)
        dashboardTile(R.id.rlBtnSaleInvoiceFgDashBoard)
        dialogButton(AlertDialog.BUTTON_NEGATIVE)
        // User 1's sale invoice tile also asks first; the negative button gives type 3.
        assertEquals(3, (shown() as RetailerOrderListFragment).type)
    }

    @Test
    fun myOrdersShowPendingAndCompletedTabsAndAnOrdersDetail() {
        start(3).openOrderListFragment(Bundle().apply { putString("type", "my_order") })
        // Both tab pages must hold their lists, as pages built before the App_OrderHistory answer
        // are replaced.
        idleUntil { service.received.contains("App_OrderHistory") && shown()!!.childFragmentManager.fragments.let { f -> f.size == 2 && f.all { filled(it) } } }
        // The pages are keyed by their TabName argument, so the tests do not depend on page order.
        val tabs = shown()!!.childFragmentManager.fragments.associateBy { it.requireArguments().getString("TabName") }
        val completed = rows(tabs.getValue("Completed Order").requireView().findViewById(R.id.recyclerViewOrderListFgOrdersListTab))
        assertEquals(listOf("WO-0002"), completed.map { text(it, R.id.txtOrderNoClMyOrder) })
        val pending = rows(tabs.getValue("Pending Order").requireView().findViewById(R.id.recyclerViewOrderListFgOrdersListTab))
        assertEquals(listOf("WO-0001"), pending.map { text(it, R.id.txtOrderNoClMyOrder) })
        assertEquals("2", text(pending[0], R.id.txtQtyClMyOrder))

        pending[0].performClick()
        val detail = popup()
        assertEquals("WO-0001", text(detail, R.id.tvOrderNoPopupOrderDetail))
        // WO-0001 totals 83000 over the two items listed below.
        assertEquals(total(83000.0), text(detail, R.id.tvTotalPricePopupOrderDetail))
        assertEquals(listOf("RG1001-01", "RG1002-01"), rows(detail.findViewById(R.id.rvOrderDetailPopupOrderDetail)).map { text(it, R.id.tvItemCodeClOrderDetail) })
    }

    @Test
    fun stockOrdersShowInOneListWithTheirDetail() {
        start(2).openOrderListFragment(Bundle().apply { putString("type", "stock_order") })
        idleUntil { service.received.contains("App_ViewStockOrder") && shown()!!.childFragmentManager.fragments.firstOrNull()?.let { filled(it) } == true }
        // Stock orders use a single page, so the tab bar is hidden.
        assertEquals(View.GONE, view<View>(R.id.tabLayoutFgMyOrder).visibility)
        val page = shown()!!.childFragmentManager.fragments.first().requireView()
        rows(page.findViewById(R.id.recyclerViewOrderListFgOrdersListTab)).single().performClick()
        val detail = popup()
        assertEquals("WO-0003", text(detail, R.id.tvOrderNoPopupOrderDetail))
        assertEquals(total(61000.0), text(detail, R.id.tvTotalPricePopupOrderDetail))
    }

    @Test
    fun retailersSalesPeopleAndTheirInvoicesAndOrders() {
        start(1).openRetailerListFragment(1)
        assertEquals(listOf("Rita Retailer"), rows(view(R.id.recyclerViewOrderListFgOrdersListTab)).map { text(it, R.id.tvRetailerFullName) })
        main.openRetailerListFragment(3)
        assertEquals("SalesPerson List", view<TextView>(R.id.tvNameFgRetailerList).text.toString())
        assertEquals(listOf("Sam Sales"), rows(view(R.id.recyclerViewOrderListFgOrdersListTab)).map { text(it, R.id.tvRetailerFullName) })

        main.openRetailerOrderFragment(1)
        // Type 1 is shown as the sale invoice list.
        assertEquals("Sale Invoice", view<TextView>(R.id.tvNameFgOrdersListTab).text.toString())
        rows(view(R.id.recyclerViewOrderListFgOrdersListTab)).single().performClick()
        var detail = popup()
        assertEquals("INV-0001", text(detail, R.id.tvOrderNoPopupOrderDetail))
        assertEquals(total(69500.0), text(detail, R.id.tvTotalPricePopupOrderDetail))
        detail.findViewById<View>(R.id.imgClosePopupOrderDetail).performClick()

        main.openRetailerOrderFragment(3)
        // Type 3 has no orders for this user, so only the no-data view is shown.
        idleUntil { view<View>(R.id.tvNoDataFgOrdersListTab).isShown }

        main.openRetailerOrderFragment(2)
        rows(view(R.id.recyclerViewOrderListFgOrdersListTab)).single().performClick()
        detail = popup()
        // Type 2 shows the same order, WO-0003 at 61000, as the stock order test.
        assertEquals("WO-0003", text(detail, R.id.tvOrderNoPopupOrderDetail))
        assertEquals(total(61000.0), text(detail, R.id.tvTotalPricePopupOrderDetail))
    }

    @Test
    fun myProfileShowsTheStoredProfileAndSavesChanges() {
        start(3).openMyProfileFragment()
        assertEquals("Chris", view<TextView>(R.id.etFirstNameFgMyProfile).text.toString())
        val country = view<AppCompatSpinner>(R.id.spinnerCountryFgMyProfile)
        idleUntil { country.adapter != null }
        assertEquals("India", country.selectedItem)
        val type = view<AppCompatSpinner>(R.id.spinnerBusinessTypeFgMyProfile)
        idleUntil { type.adapter != null }
        assertEquals("Customer", type.selectedItem)
        // Position 0 of the business type spinner holds the "UserType" entry.
        assertEquals("UserType", type.adapter.getItem(0))
        view<TextView>(R.id.etCityFgMyProfile).text = "Pune"
        // Selecting position 2 is stored as User_Country 2, so for this user the position equals
        // the stored country code.
        country.setSelection(2)
        view<View>(R.id.llBtnSaveFgMyProfile).performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() == "Profile updated successfully." }
        val user = service.rows("Users").first { it.getInt("User_Id") == 3 }
        assertEquals("Pune", user.getString("User_City"))
        assertEquals(2, user.getInt("User_Country"))
        // A successful save updates the local preferences as well as the service row.
        assertEquals("Pune", PreferenceManager.getDefaultSharedPreferences(main).getString("City", ""))
    }

    @Test
    fun profileWithAnEmptyRequiredFieldIsNotSaved() {
        start(3).openMyProfileFragment()
        view<TextView>(R.id.etLastNameFgMyProfile).text = ""
        view<View>(R.id.llBtnSaveFgMyProfile).performClick()
        assertEquals("Please enter your last name.", view<TextView>(R.id.etLastNameFgMyProfile).error)
        // No update request is sent when the empty last name fails validation.
        assertFalse(service.received.contains("App_UpdateProfile"))
    }

    private fun changePassword(old: String, new: String, confirm: String) {
        // Opens a fresh screen on each call, so the fields start empty.
        main.openChangePasswordFragment()
        view<TextView>(R.id.etOldPwdFgChangePwd).text = old
        view<TextView>(R.id.etNewPwdFgChangePwd).text = new
        view<TextView>(R.id.etConfirmPwdFgChangePwd).text = confirm
        view<View>(R.id.llChangeFgChangePwd).performClick()
    }

    @Test
    fun changePasswordStoresTheNewOneAndReturnsToTheDashboard() {
        start(3)
        changePassword("pass123", "newpass", "newpass")
        idleUntil { shown() is UserDashboardFragment }
        assertEquals("newpass", service.rows("Users").first { it.getInt("User_Id") == 3 }.getString("Password"))

        // Left before the answer comes, the screen takes it without fault
        changePassword("newpass", "pass123", "pass123")
        // Leaving the screen before the answer arrives must not stop the change.
        main.onBackPressed()
        idleUntil { service.received.count { it == "App_ChangePassword" } == 2 }
        // Thirty idle rounds with short pauses let the late answer arrive and be handled on the
        // left screen.
        repeat(30) { shadowOf(android.os.Looper.getMainLooper()).idle(); Thread.sleep(10) }
        assertEquals("pass123", service.rows("Users").first { it.getInt("User_Id") == 3 }.getString("Password"))
    }

    @Test
    fun changePasswordRejectsMismatchedNewOnesAndAWrongOldOne() {
        start(3)
        changePassword("pass123", "newpass", "other")
        assertEquals("New password and Confirmed password are not same.", view<TextView>(R.id.etConfirmPwdFgChangePwd).error)
        // The mismatch is caught before any request is sent.
        assertFalse(service.received.contains("App_ChangePassword"))

        changePassword("wrong", "newpass", "newpass")
        idleUntil { ShadowToast.getTextOfLatestToast() == "Old password is incorrect" }
        // After the wrong-old-password answer the old password field is cleared and the stored
        // password stays the same.
        assertEquals("", view<TextView>(R.id.etOldPwdFgChangePwd).text.toString())
        assertEquals("pass123", service.rows("Users").first { it.getInt("User_Id") == 3 }.getString("Password"))
    }

    @Test
    fun logoutForgetsTheUserAndStartsAgainFromHome() {
        start(1)
        dashboardTile(R.id.rl1BtnLogoutFgDashBoard)
        // Logout removes UserId from the preferences, then starts MainActivity again and finishes
        // the current one.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(main).contains("UserId"))
        assertEquals(MainActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        assertTrue(main.isFinishing)
    }
}
