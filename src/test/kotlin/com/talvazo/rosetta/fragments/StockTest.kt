/*
 * Covers MainActivity's stock screens: a distributor's stock list and its detail pager, the sale
 * and memo bills built from them, the memo return and the sales-person stock list. Each is fed by
 * the service's Styles, Jewels, SaleBills and Transactions rows. start builds the activity and
 * writes the preferences a login leaves, and keeps main and controller so helpers and recreate
 * work on that activity. Helpers wait for rows to appear, stage bill rows directly in the service,
 * clone seeded styles to force paging, and read back who holds each jewel. settle idles the main
 * looper thirty times with 10 ms sleeps so answers already sent can reach the screen.
 */
package com.talvazo.rosetta.fragments

import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.appcompat.widget.AppCompatSpinner
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.talvazo.rosetta.AppTest
import com.talvazo.rosetta.R
import com.talvazo.rosetta.activities.MainActivity
import com.talvazo.rosetta.common.CommonAPI
import com.talvazo.rosetta.common.CommonConstants
import com.talvazo.rosetta.common.CommonMethods
import com.talvazo.rosetta.common.CommonUtilities
import com.talvazo.rosetta.pojo.ProductListClass
import com.talvazo.rosetta.pojo.ProductSwipeClass
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class StockTest : AppTest() {
    /**
     * main is replaced by each start and by recreate, and shown and the helpers always read the
     * current one.
     */
    private lateinit var main: MainActivity
    private lateinit var controller: ActivityController<MainActivity>

    @Before
    fun clearPreloadedLists() {
        // The preloaded stock lists live on CommonUtilities rather than on an activity. Each test
        // therefore empties them before any screen can start from what an earlier test left.
        CommonUtilities.preLoadStockProductListFrag = ArrayList()
        CommonUtilities.preLoadSalesPersonStockProductListFrag = ArrayList()
    }

    /** Starts MainActivity with userId logged in (the preferences LoginFragment writes, and the parent the stock screens read). */
    private fun start(userId: Int, parentId: Int = 0): MainActivity {
        // The user's own row supplies BussinessType and KeyUserPartyNo. The preferences are
        // written after setup but before any stock screen is opened, and parentId stays 0 unless
        // it is given.
        val u = service.rows("Users").first { it.getInt("User_Id") == userId }
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        main = controller.get()
        PreferenceManager.getDefaultSharedPreferences(main).edit().putInt("UserId", userId)
            .putString("BussinessType", u.getString("User_BussinessType")).putString("KeyUserPartyNo", u.getString("User_PartyNo"))
            .putInt("KeyUser_ParentId", parentId).commit()
        return main
    }

    /**
     * This is the fragment now in frame_container; the !! fails the test if nothing is shown.
     */
    private fun shown(): Fragment = main.supportFragmentManager.findFragmentById(R.id.frame_container)!!

    /** Lets answers already sent (such as the maintenance status) reach the screen. */
    private fun settle() = repeat(30) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }

    /** The rows on screen once the list holds count items. */
    private fun rows(list: RecyclerView, count: Int): List<View> {
        // isShown and childCount keep the wait going until the rows are laid out, not just
        // counted. Only the rows on screen are returned, which may be fewer than count.
        idleUntil { list.isShown && list.adapter?.itemCount == count && list.childCount > 0 }
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    private fun jewel(id: Int) = service.rows("Jewels").first { it.getInt("JewelId") == id }

    /**
     * Returns a user's staged bill as pairs of item type and jewel id, in the service's row order.
     */
    private fun bill(userId: Int) = service.rows("SaleBills").filter { it.getInt("UserId") == userId }.map { it.getString("ItemType") to it.getInt("JewelId") }

    /**
     * Each jewel id becomes one SaleBills row for the given user, party and item type.
     */
    private fun stage(userId: Int, party: String, itemType: String, vararg jewelIds: Int) =
        jewelIds.forEach { service.db.getJSONArray("SaleBills").put(JSONObject().put("UserId", userId).put("PartyNo", party).put("ItemType", itemType).put("JewelId", it)) }

    /** Styles ids, one jewel each, held by holder (copies of the first seeded style and jewel). */
    private fun addStyles(ids: IntRange, holder: Int) = ids.forEach { id ->
        service.db.getJSONArray("Styles").put(JSONObject(service.rows("Styles")[0].toString()).put("StyleId", id).put("StyleCode", "ST%04d".format(id)))
        // For example, ids 101..120 add twenty styles, ST0101 to ST0120. Each gets one jewel whose
        // JewelId equals the style id, whose code adds "-01", and whose holder is the given user.
        service.db.getJSONArray("Jewels").put(JSONObject(jewel(1).toString()).put("JewelId", id).put("StyleId", id)
            .put("JewelCode", "ST%04d-01".format(id)).put("OrderItemUniqueId", "OIU$id").put("HolderUserId", holder))
    }

    /** The detail pager under tag, once it has pages, swiped to the page before the first page's last; its page count after. */
    private fun swipeNearTheEnd(tag: String): Int {
        // The first page holds 18 styles. Showing item 16 is near enough the end to make the pager
        // ask for the next page, and the count returned includes what that page brought.
        var pager: ViewPager? = null
        idleUntil { pager = main.supportFragmentManager.findFragmentByTag(tag)?.view?.findViewById(R.id.viewPagerFgProductDetailMain); pager?.adapter?.count == 18 }
        pager!!.currentItem = 16
        idleUntil { pager!!.adapter!!.count > 18 }
        return pager!!.adapter!!.count
    }

    /** The sub-product dialog that cell's cart icon opens, once it lists its jewels. */
    private fun subProductDialog(cell: View, jewels: Int): android.app.Dialog {
        // Settling first lets the maintenance answer arrive before the click. The dialog counts as
        // ready once its list shows one row per jewel.
        settle()
        cell.findViewById<View>(R.id.imgCart1ClProductList).performClick()
        idleUntil { ShadowDialog.getLatestDialog()?.findViewById<RecyclerView>(R.id.rvSubProductsClDiaSubProd)?.childCount == jewels }
        return ShadowDialog.getLatestDialog()
    }

    private fun stockList(count: Int): List<View> {
        // The list is opened through the activity, settled, and read from the shown fragment's own
        // view.
        main.openStockProductList()
        settle()
        return rows(shown().requireView().findViewById(R.id.recyclerViewProductListFgStockProductList), count)
    }

    /**
     * User 1 holds five styles. The title counts them, RG1001 shows a stock of 2, and the
     * sales-person icon is visible.
     */
    @Test
    fun distributorsStockListShowsItsStylesWithTheirCounts() {
        start(1)
        val cells = stockList(5)
        assertTrue(service.received.contains("App_StyleWise_DistributorStock"))
        assertEquals("My Stock (5) ", text(shown().requireView(), R.id.tvTitleFgStockProductList))
        assertEquals(listOf("RG1001", "RG1002", "ER2001", "ER2002", "PD3001"), (shown() as StockProductListFragment).productList.map { it.styleCode })
        assertEquals("RG1001", text(cells[0], R.id.tvStyleCode1ClProductList))
        assertEquals("2", text(cells[0], R.id.txtStock1ClProductList))
        assertEquals(View.VISIBLE, shown().requireView().findViewById<View>(R.id.imgSalesPersonFgStockProductList).visibility)
    }

    /**
     * The second cell is RG1002, with jewels RG1002-01 and RG1002-02. Adding to memo bills only
     * jewel 3, which is RG1002-01, the first one listed.
     */
    @Test
    fun stockDetailShowsTheStylesJewelsAndAddsOneToTheMemoBill() {
        start(1)
        stockList(5)[1].findViewById<View>(R.id.imgProduct1ClProductList).performClick()
        idleUntil { shown() is StockProductDetailViewPagerFragment && shown().childFragmentManager.fragments.isNotEmpty() }
        // The resumed child is the page on screen, while the pager may also hold its neighbours.
        val page = shown().childFragmentManager.fragments.first { it.isResumed }.requireView()
        val jewels = rows(page.findViewById(R.id.rvSubProductsFgProductDetail), 2)
        assertEquals("RG1002", text(page, R.id.txtProductCodeFgProductDetail))
        assertEquals(listOf("RG1002-01", "RG1002-02"), jewels.map { text(it, R.id.txtJewelCodeClSubProduct) })
        assertEquals("Add To Memo", text(page, R.id.tvAddToMemo))
        settle()
        page.findViewById<View>(R.id.llBtnAddToMemoFgProductDetail).performClick()
        idleUntil { bill(1).isNotEmpty() }
        assertEquals(listOf("AddToMemo" to 3), bill(1))
    }

    /**
     * With no Maintenance row, the zoom still opens. On the bill staged with jewels 1 and 3,
     * deleting the first row leaves only jewel 3.
     */
    @Test
    fun withNoMaintenanceAnswerTheImageZoomsAndARowIsDeleted() {
        service.db.remove("Maintenance")
        stage(1, "P1", "AddToSale", 1, 3)
        start(1)
        stockList(5)[1].findViewById<View>(R.id.imgProduct1ClProductList).performClick()
        idleUntil { shown() is StockProductDetailViewPagerFragment && shown().childFragmentManager.fragments.isNotEmpty() }
        val page = shown().childFragmentManager.fragments.first { it.isResumed }.requireView()
        rows(page.findViewById(R.id.rvSubProductsFgProductDetail), 2)
        settle()
        page.findViewById<View>(R.id.ultraViewPagerFgProductDetail).findViewById<View>(R.id.imgProductClMainImageFgDetail).performClick()
        assertTrue(ShadowDialog.getLatestDialog().findViewById<View>(R.id.viewPagerZoomImagePopUpFgProductDetail) != null)
        ShadowDialog.getLatestDialog().dismiss()

        main.openSaleInvoiceFragment(1)
        settle()
        val list = shown().requireView().findViewById<RecyclerView>(R.id.rvCartItemListFgSaleInvoice)
        rows(list, 2)[0].findViewById<View>(R.id.imgDeleteClCartList).performClick()
        rows(list, 1)
        assertEquals(listOf("AddToSale" to 3), bill(1))
    }

    /**
     * Jewel 3 is handed to sales person 4, who has no parent, giving a one-style list. Its dialog
     * offers "Add To Cart" and adds that jewel's OrderItemUniqueId to user 4's cart.
     */
    @Test
    fun salesPersonWithNoDistributorAddsTheChosenJewelsToTheCart() {
        jewel(3).put("HolderUserId", 4)
        start(4)
        val dialog = subProductDialog(stockList(1)[0], 1)
        assertEquals("Add To Cart", dialog.findViewById<TextView>(R.id.txtBtnAddToWishCartClDiaSubProd).text.toString())
        dialog.findViewById<View>(R.id.llBtnAddToCartClDiaSubProd).performClick()
        idleUntil { service.cartRows(4, "addtocart").isNotEmpty() }
        assertEquals(listOf(jewel(3).getString("OrderItemUniqueId")), service.cartRows(4, "addtocart").map { it.getString("OrderItemUniqueId") })
    }

    /**
     * For distributor 1, the first cell's dialog lists RG1001's two jewels and offers "Add To
     * Sale", and only jewel 1 is billed.
     */
    @Test
    fun saleFromStockMovesTheJewelsToTheChosenRetailer() {
        start(1)
        val dialog = subProductDialog(stockList(5)[0], 2)
        assertEquals("Add To Sale", dialog.findViewById<TextView>(R.id.txtBtnAddToWishCartClDiaSubProd).text.toString())
        dialog.findViewById<View>(R.id.llBtnAddToCartClDiaSubProd).performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() == "Item added successfully" }
        assertEquals(listOf("AddToSale" to 1), bill(1))

        // The print icon opens the sale invoice showing that one row. The retailer at spinner
        // index 1 is chosen before next is pressed.
        shown().requireView().findViewById<View>(R.id.imgStockPrintFgStockProductList).performClick()
        settle()
        val invoice = shown() as SaleInvoiceFragment
        assertEquals(listOf("RG1001-01"), rows(invoice.requireView().findViewById(R.id.rvCartItemListFgSaleInvoice), 1).map { text(it, R.id.tvProductCodeClCartList) })
        val spinner = invoice.requireView().findViewById<AppCompatSpinner>(R.id.spinnerRetailerListfgSaleInvoice)
        idleUntil { spinner.count == 2 }
        assertEquals("Rita Retailer", spinner.getItemAtPosition(1))
        spinner.setSelection(1)
        settle()
        invoice.requireView().findViewById<View>(R.id.llBtnNextCartItemsFgSaleInvoice).performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() == "Invoice INV-0002 created successfully" }
        // Only jewel 1 moves, to holder 2, the chosen retailer, while jewel 2 stays with 1. The
        // bill empties, and the new transaction records type 1, user 1, retailer 2 and jewel 1.
        // The activity then starts MainActivity again.
        assertEquals(listOf(2, 1), listOf(jewel(1).getInt("HolderUserId"), jewel(2).getInt("HolderUserId")))
        assertEquals(emptyList<Any>(), bill(1))
        val sale = service.rows("Transactions").last()
        assertEquals(listOf(1, 1, 2, 1), listOf(sale.getInt("TranType"), sale.getInt("UserId"), sale.getInt("RetailerId"), sale.getJSONArray("JewelIds").getInt(0)))
        assertEquals(MainActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    /**
     * The test waits for the retailer list so the spinner is filled, but leaves it at index 0.
     * Pressing next then shows a toast, sends no sale request and leaves jewel 1 with holder 1.
     */
    @Test
    fun saleWithNoRetailerChosenIsRefused() {
        stage(1, "P1", "AddToSale", 1)
        start(1).openSaleInvoiceFragment(1)
        settle()
        rows(shown().requireView().findViewById(R.id.rvCartItemListFgSaleInvoice), 1)
        idleUntil { service.received.contains("App_Get_Retailerlist") }
        settle()
        shown().requireView().findViewById<View>(R.id.llBtnNextCartItemsFgSaleInvoice).performClick()
        settle()
        assertEquals("Please select retailer", ShadowToast.getTextOfLatestToast())
        assertFalse(service.received.contains("App_SaleTransactionCreation"))
        assertEquals(1, jewel(1).getInt("HolderUserId"))
    }

    /**
     * Deleting the first of jewels 1 and 3 leaves RG1002-01, which is jewel 3, both on screen and
     * in the bill.
     */
    @Test
    fun billLosesOneJewelThenAll() {
        stage(1, "P1", "AddToSale", 1, 3)
        start(1).openSaleInvoiceFragment(1)
        settle()
        val list = shown().requireView().findViewById<RecyclerView>(R.id.rvCartItemListFgSaleInvoice)
        val first = rows(list, 2)[0]
        settle()
        first.findViewById<View>(R.id.imgDeleteClCartList).performClick()
        assertEquals("RG1002-01", text(rows(list, 1)[0], R.id.tvProductCodeClCartList))
        assertEquals(listOf("AddToSale" to 3), bill(1))

        shown().requireView().findViewById<View>(R.id.llBtnClearAllItemsFgSaleInvoice).performClick()
        // Clear all first asks for confirmation in an AlertDialog; pressing its positive button
        // empties the bill.
        idleUntil { ShadowDialog.getLatestDialog() is AlertDialog }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() == "All items removed" }
        assertEquals(emptyList<Any>(), bill(1))
    }

    /**
     * The filter panel offers one category, Rings.
     */
    @Test
    fun filterWhoseCategoryNoLongerMatchesShowsNoProducts() {
        start(1)
        stockList(5)
        val view = shown().requireView()
        view.findViewById<View>(R.id.llBtnFilterFgStockProductList).performClick()
        val categories = view.findViewById<android.view.ViewGroup>(R.id.llSubCategoryFilterFgStockProductList)
        idleUntil { categories.childCount == 1 }
        val rings = (categories.getChildAt(0) as android.view.ViewGroup).getChildAt(1) as AppCompatRadioButton
        assertEquals("Rings", rings.text.toString())
        rings.performClick()
        // The rings are sold meanwhile.
        listOf(1, 2, 3, 4).forEach { jewel(it).put("HolderUserId", 2) }
        // Applying the filter after the rings changed holder finds no products. The title then
        // drops its count and the filter panel is hidden.
        view.findViewById<View>(R.id.tvApplyFilterFgStockProductList).performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() == "No Products Available" }
        assertEquals("My Stock", text(view, R.id.tvTitleFgStockProductList))
        assertEquals(View.GONE, view.findViewById<View>(R.id.llFilterFgStockProductList).visibility)
    }

    @Test
    fun memoReturnSendsTheJewelsBackToTheDistributor() {
        jewel(3).put("HolderUserId", 4)
        // Jewel 3 sits with sales person 4 under a seeded type-3 transaction INV-0002 from
        // distributor 1, and is staged for memo return.
        service.db.getJSONArray("Transactions").put(JSONObject().put("TranId", 2).put("InvoiceNo", "INV-0002").put("TranDate", "2026-12-06")
            .put("TranType", 3).put("UserId", 1).put("BranchId", "P1").put("RetailerId", 4).put("JewelIds", JSONArray().put(3)))
        stage(4, "P4", "AddToMemoReturn", 3)
        start(4, parentId = 1).openMemoReturnFragmentFragment()
        settle()
        val list = shown().requireView().findViewById<RecyclerView>(R.id.rvMemoReturnListFgMemoReturn)
        assertEquals("RG1002-01", text(rows(list, 1)[0], R.id.tvProductCodeClCartList))
        // Returning sends jewel 3 back to holder 1, empties user 4's bill and records a
        // transaction of type 4.
        shown().requireView().findViewById<View>(R.id.llBtnNextCartItemsFgSaleInvoice).performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() == "Memo returned successfully" }
        assertEquals(1, jewel(3).getInt("HolderUserId"))
        assertEquals(emptyList<Any>(), bill(4))
        assertEquals(4, service.rows("Transactions").last().getInt("TranType"))

        // The sales person's sale-invoice tile lists the memo return, its detail its jewels and total
        main.openUserDashboardFragment()
        settle()
        shown().requireView().findViewById<View>(R.id.rlBtnSaleInvoiceFgDashBoard).performClick()
        settle()
        assertEquals("Memo Return Invoice", text(shown().requireView(), R.id.tvNameFgOrdersListTab))
        rows(shown().requireView().findViewById(R.id.recyclerViewOrderListFgOrdersListTab), 1)[0].performClick()
        idleUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.tvOrderNoPopupOrderDetail) != null }
        val detail = ShadowDialog.getLatestDialog().window!!.decorView
        assertEquals("INV-0003", text(detail, R.id.tvOrderNoPopupOrderDetail))
        assertEquals(CommonMethods.formattedCurrency(jewel(3).getDouble("MRP")) + "/-",
            text(detail, R.id.tvTotalPricePopupOrderDetail))
    }

    /**
     * Twenty styles are held by sales person 4. Retailer 2, with parent 1, sees a first page of
     * 18.
     */
    @Test
    fun salesPersonStockPagesPastItsFirst18Styles() {
        addStyles(101..120, 4)
        start(2, parentId = 1).openSalesPersonStockFragment()
        settle()
        val list = shown().requireView().findViewById<RecyclerView>(R.id.rvStockListFgSalesPersonStock)
        idleUntil { list.adapter?.itemCount == 18 }
        // A page that fails to come is asked for again on a later scroll
        CommonAPI.setBaseUrl("http://127.0.0.1:1/")
        val bar = shown().requireView().findViewById<View>(R.id.progressBarFgSalesPersonStock)
        idleUntil { list.scrollBy(0, 2000); bar.visibility == View.VISIBLE }
        idleUntil { bar.visibility == View.GONE }
        CommonAPI.setBaseUrl(service.baseUrl)
        // With the base URL restored, scrolling up and back down asks for the failed page again.
        // The list then holds 18 + 2 = 20 rows with the bar hidden.
        idleUntil { list.scrollBy(0, -500); list.scrollBy(0, 2000); list.adapter!!.itemCount == 20 }
        assertEquals(View.GONE, bar.visibility)
    }

    /**
     * With forty styles in pages of 18, the list first holds 18, then 36 after one scroll.
     */
    @Test
    fun salesPersonStockRecreatedWithTwoPagesAsksForTheThird() {
        addStyles(101..140, 4)
        start(2, parentId = 1).openSalesPersonStockFragment()
        settle()
        var list = shown().requireView().findViewById<RecyclerView>(R.id.rvStockListFgSalesPersonStock)
        idleUntil { list.adapter?.itemCount == 18 }
        idleUntil { list.scrollBy(0, 2000); list.adapter!!.itemCount == 36 }
        // recreate rebuilds the activity. The new list must come back with both pages, and the
        // next scroll must ask for the third.
        main = controller.recreate().get()
        settle()
        list = shown().requireView().findViewById(R.id.rvStockListFgSalesPersonStock)
        idleUntil { list.adapter?.itemCount == 36 }
        idleUntil { list.scrollBy(0, 2000); list.adapter!!.itemCount >= 40 }
        settle()
        val codes = (shown() as SalesPersonStockFragment).stockClassArrayList.map { it.styleCode }
        // Forty codes, all distinct, show the third page was added once and no earlier page was
        // fetched again.
        assertEquals(40, codes.distinct().size)
        assertEquals(40, codes.size)
    }

    @Test
    fun bothStockDetailPagersAddTheNextPageNearTheEndOfTheFirst() {
        // Twenty more styles for distributor 1 give 25 in all: 5 seeded plus 20. From a first page
        // of 18, the detail pager's next page brings the remaining 7.
        addStyles(101..120, 1)
        start(1)
        stockList(18)[0].findViewById<View>(R.id.imgProduct1ClProductList).performClick()
        assertEquals(25, swipeNearTheEnd(CommonConstants.KeyStockProductDetailFragment))
        // Back, the list holds those 25 and scrolls on past them, to the page after
        main.onBackPressed()
        val list = shown().requireView().findViewById<RecyclerView>(R.id.recyclerViewProductListFgStockProductList)
        // The wait ends on the third App_StyleWise_DistributorStock request, after the list's
        // first page and the pager's page. The list still holds 25 afterwards.
        idleUntil { list.scrollBy(0, 2000); service.received.count { it == "App_StyleWise_DistributorStock" } == 3 }
        settle()
        assertEquals(25, list.adapter!!.itemCount)

        // A retailer's "My Stock" detail pages through its distributor's stock
        start(2, parentId = 1)
        // Placeholders for styles 1 to 18 stand for the retailer's first page. The next page
        // continues distributor 1's stock from its 19th style: five seeded plus 101 to 113 fill
        // 18, so index 18 holds 114.
        CommonUtilities.preLoadProductListFrag = ArrayList((1..18).map { ProductListClass.Data(styleId = it) })
        main.openRetailerStockProductDetailFragment(Bundle().apply {
            putString("IsFrom", "IsFromProductList"); putInt("CurrentPosition", 0); putInt("PageNo", 1)
            putParcelable("ProductSwipeClass", ProductSwipeClass())
        })
        assertEquals(25, swipeNearTheEnd(CommonConstants.KeyRetailerStockProductDetailFragment))
        assertEquals(114, CommonUtilities.preLoadProductListFrag[18].styleId)
    }

    /**
     * Jewels 5 and 6 of ER2001 and jewel 7 of ER2002 go to sales person 4, so the list shows
     * ER2001 with 2 and ER2002 with 1.
     */
    @Test
    fun salesPersonStockListsTheSalesPeoplesStyles() {
        listOf(5, 6, 7).forEach { jewel(it).put("HolderUserId", 4) }
        start(2, parentId = 1).openSalesPersonStockFragment()
        settle()
        val cells = rows(shown().requireView().findViewById(R.id.rvStockListFgSalesPersonStock), 2)
        assertTrue(service.received.contains("App_AllSalesPersonStock_Retailer"))
        assertEquals(listOf("ER2001" to "2", "ER2002" to "1"), cells.map { text(it, R.id.tvStyleCode1ClProductList) to text(it, R.id.txtStock1ClProductList) })

        // Opened again, it shows the stock held then
        jewel(7).put("HolderUserId", 1)
        // After jewel 7 goes back to holder 1, opening the screen again shows only ER2001, so the
        // list is fetched anew rather than kept.
        main.openSalesPersonStockFragment()
        settle()
        assertEquals("ER2001", text(rows(shown().requireView().findViewById(R.id.rvStockListFgSalesPersonStock), 1)[0], R.id.tvStyleCode1ClProductList))
    }
}
