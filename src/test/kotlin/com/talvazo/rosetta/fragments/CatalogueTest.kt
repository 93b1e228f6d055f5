/*
 * Robolectric tests that drive MainActivity through the catalogue: category and collection grids
 * that lead to the retailer product list, then sorting, filtering, paging on scroll, cart badges,
 * the sub-product add-to-cart dialog and search. Each test writes the signed-in preferences
 * through launch, opens a screen with one of MainActivity's open methods, and then waits with
 * idleUntil for the view or the service request it checks. The helpers codes and cell wait before
 * they read, so they can be called straight after an action that loads later. Test data comes from
 * service.db, which addRings extends before launch so the first request already sees the extra
 * styles.
 */
package com.talvazo.rosetta.fragments

import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioGroup
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatTextView
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.talvazo.rosetta.AppTest
import com.talvazo.rosetta.R
import com.talvazo.rosetta.activities.MainActivity
import com.talvazo.rosetta.common.CommonConstants
import com.talvazo.rosetta.common.CommonUtilities
import com.talvazo.rosetta.pojo.ProductSwipeClass
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CatalogueTest : AppTest() {

    /** Signed in as the seed user, as LoginFragment leaves the preferences. */
    private fun launch(userId: Int = 3, businessType: String = "3"): MainActivity {
        // Committed before the activity is built, so MainActivity sees this user and business type
        // during setup. commit writes synchronously, unlike apply. The defaults, user 3 with type
        // "3", serve most tests; the category test passes 2 and "2".
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
            .putInt("UserId", userId).putString("BussinessType", businessType).putString("CustomerCategoryId", "1").commit()
        CommonUtilities.preLoadProductListFrag = arrayListOf() // a list left by an earlier test's activity
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /**
     * The cast throws ClassCastException unless the top fragment is the retailer product list, so
     * callers wait for that first, as codes does.
     */
    private fun MainActivity.list() = supportFragmentManager.fragments.last() as RetailerProductListFragment

    /** The style codes the product list holds once a page has come in. */
    private fun MainActivity.codes(): List<String> {
        // A set adapter marks that the first page has been bound; productList read before that
        // could still be empty.
        idleUntil { supportFragmentManager.fragments.lastOrNull() is RetailerProductListFragment && list().adapterProductList != null }
        return list().productList.map { it.styleCode }
    }

    /**
     * A view holder exists only once its row has been laid out, so the wait comes before the
     * lookup and makes the !! hold.
     */
    private fun MainActivity.cell(position: Int, id: Int): View {
        val rv = findViewById<RecyclerView>(R.id.rvProductListFgRetailerProductList)
        idleUntil { rv.findViewHolderForAdapterPosition(position) != null }
        return rv.findViewHolderForAdapterPosition(position)!!.itemView.findViewById(id)
    }

    /**
     * Every value goes in as a string extra, numbers too, e.g. "CollectionNo" to "11".
     */
    private fun open(a: MainActivity, vararg pairs: Pair<String, String>) =
        a.openProductListFragment(Bundle().apply { pairs.forEach { putString(it.first, it.second) } })

    @Test
    fun categoryOpensProductListAndRetailerGetsBothLists() {
        val a = launch(2, "2")
        a.openCategoryListFragment(Bundle().apply { putDouble("MinRange", 0.0); putDouble("MaxRange", 200000.0); putString("DetailCode", "18K") })
        idleUntil { a.findViewById<RecyclerView>(R.id.rvCatListFgCatList) != null }
        val grid = a.findViewById<RecyclerView>(R.id.rvCatListFgCatList)
        // The wait also covers the App_CountOnHandData request, so the second list below has had
        // its answer before it is counted.
        idleUntil { grid.findViewHolderForAdapterPosition(2) != null && service.received.contains("App_CountOnHandData") }
        assertEquals(1, a.findViewById<RecyclerView>(R.id.Recycl_Kerat).adapter!!.itemCount)
        assertEquals("Earrings", (grid.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<AppCompatTextView>(R.id.tvCatNameClCatList)).text)
        val fm = a.supportFragmentManager
        val n = fm.backStackEntryCount
        // The click is retried on each pass until the back stack has grown by exactly two: the
        // product list entry at n, then the retailer product list at n + 1.
        idleUntil { grid.findViewHolderForAdapterPosition(1)!!.itemView.performClick(); fm.executePendingTransactions(); fm.backStackEntryCount == n + 2 }
        assertEquals(CommonConstants.KeyProductListFragment, fm.getBackStackEntryAt(n).name)
        assertEquals(CommonConstants.KeyRetailerProductListFragment, fm.getBackStackEntryAt(n + 1).name)
        assertEquals(listOf("ER2001"), a.codes())
        assertEquals("Earrings", a.findViewById<AppCompatTextView>(R.id.tvTitleFgRetailerProductList).text)
    }

    @Test
    fun collectionOpensItsProductList() {
        val a = launch()
        a.openCollectionListFragment()
        idleUntil { a.findViewById<RecyclerView>(R.id.rvCollectionListFgCollectionList)?.findViewHolderForAdapterPosition(1) != null }
        val cell = a.findViewById<RecyclerView>(R.id.rvCollectionListFgCollectionList).findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("Everyday", cell.findViewById<AppCompatTextView>(R.id.tvCollectionNameClCollectionList).text)
        // Same retry pattern: tap, run transactions, stop once the retailer product list is on
        // top.
        idleUntil { cell.performClick(); a.supportFragmentManager.executePendingTransactions(); a.supportFragmentManager.fragments.lastOrNull() is RetailerProductListFragment }
        assertEquals(listOf("RG1002", "ER2001", "PD3001"), a.codes())
        assertEquals("Everyday", a.findViewById<AppCompatTextView>(R.id.tvTitleFgRetailerProductList).text)
    }

    @Test
    fun productListSortsFiltersAndResets() {
        val a = launch()
        open(a, "IsFrom" to "IsFromCollection", "CollectionNo" to "11", "CollectionName" to "Bridal")
        assertEquals(listOf("RG1001", "ER2001", "PD3002"), a.codes())
        a.findViewById<View>(R.id.llBtnSortingFgProductList).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.txtPriceHtoLPopUpSortBy).performClick()
        // Sorting refills the list, so the wait is for all three entries to be back before the
        // order is read.
        idleUntil { a.list().productList.size == 3 }
        // Price high to low turns RG1001, ER2001, PD3002 into ER2001, RG1001, PD3002.
        assertEquals(listOf("ER2001", "RG1001", "PD3002"), a.codes())

        a.findViewById<View>(R.id.llBtnFilterFgProductList).performClick()
        val categories = a.findViewById<LinearLayout>(R.id.llSubCategoryFilterFgProductList)
        // The filter panel adds one RadioGroup of sub-categories once its data arrives.
        idleUntil { categories.childCount == 1 }
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.llFilterFgProductList).visibility)
        val group = categories.getChildAt(0) as RadioGroup
        group.check(group.getChildAt(2).id) // None, Rings, Earrings, Pendants
        a.findViewById<View>(R.id.tvApplyFilterFgProductList).performClick()
        // Applying the Earrings choice leaves one of the three entries.
        idleUntil { a.list().productList.size == 1 }
        assertEquals(listOf("ER2001"), a.codes())
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.llListingFgStockProductList).visibility)

        a.findViewById<View>(R.id.llBtnResetFgProductList).performClick()
        idleUntil { a.list().productList.size == 3 }
        // After reset the full list of three comes back in this order, which differs from both
        // earlier orders.
        assertEquals(listOf("PD3002", "RG1001", "ER2001"), a.codes())
    }

    /** 20 more rings, RG101 to RG120: 22 styles match "RG". */
    private fun addRings() {
        val styles = service.db.getJSONArray("Styles")
        val jewels = service.db.getJSONArray("Jewels")
        for (id in 101..120) {
            // Copying through toString gives each new row its own object, so setting StyleId and
            // StyleCode never changes row 0. Ids run 101 to 120, giving codes RG101 to RG120.
            styles.put(JSONObject(styles.getJSONObject(0).toString()).put("StyleId", id).put("StyleCode", "RG$id"))
            jewels.put(JSONObject(jewels.getJSONObject(0).toString()).put("JewelId", id).put("StyleId", id).put("OrderItemUniqueId", "OIU$id"))
        }
    }

    @Test
    fun listPagesOnScrollUntilTheLastPage() {
        addRings()
        (listOf(1, 2) + (101..108)).forEach { service.addCartRow(JSONObject().put("UserId", 3).put("Type", "addtocart").put("StyleId", it).put("Qty", 2)) }
        val a = launch()
        open(a, "IsFrom" to "Search", "SearchText" to "RG")
        // The first page holds 18 of the 22 matches.
        assertEquals(18, a.codes().size)
        val rv = a.findViewById<RecyclerView>(R.id.rvProductListFgRetailerProductList)
        // Each pass scrolls 2000 px and idles until the remaining 4 rows (22 - 18) have been
        // appended.
        idleUntil { rv.scrollBy(0, 2000); a.list().productList.size == 22 }
        assertEquals("RG120", a.list().productList.last().styleCode)
        // Five more scrolls give the list room to ask again; the count of two requests shows that
        // paging stops after the last page.
        repeat(5) { rv.scrollBy(0, 2000); idleUntil { true } }
        assertEquals(2, service.received.count { it == "App_StyleWise_ProductList" })

        // Made to order, the first ten rings, in the cart, show their count, and no cell after them does
        a.list().onMethodCallback(1)
        // Switching with onMethodCallback(1) sends App_ProductList_MakeOrder and restarts from an
        // 18-row first page.
        idleUntil { service.received.contains("App_ProductList_MakeOrder") && a.list().productList.size == 18 }
        // The first cell belongs to a carted style, so it shows its quantity, 2.
        assertEquals("2", (a.cell(0, R.id.txtCartCount) as AppCompatTextView).text.toString())
        idleUntil { rv.scrollBy(0, 2000); a.list().productList.size == 22 }
        repeat(3) { rv.scrollBy(0, 2000); idleUntil { true } }
        // Only rv's current children are checked, that is, the cells laid out once the list has
        // been scrolled to its end.
        assertTrue((0 until rv.childCount).map { rv.getChildAt(it).findViewById<AppCompatTextView>(R.id.txtCartCount) }.none { it.isShown && it.text.isNotEmpty() })
    }

    @Test
    fun collectionTapOpensItsListWithNoMaintenanceAnswer() {
        service.db.remove("Maintenance")
        val a = launch()
        a.openCollectionListFragment()
        idleUntil { a.findViewById<RecyclerView>(R.id.rvCollectionListFgCollectionList)?.findViewHolderForAdapterPosition(1) != null && service.received.contains("App_CountOnHandData") }
        // Thirty rounds of idling the main looper with 10 ms pauses give pending answers time to
        // arrive and be handled before the single, unretried tap.
        repeat(30) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
        a.findViewById<RecyclerView>(R.id.rvCollectionListFgCollectionList).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals(listOf("RG1002", "ER2001", "PD3001"), a.codes())

        // A detail code set for the detail pager comes back from a parcel
        val parcel = android.os.Parcel.obtain()
        ProductSwipeClass().apply { detailCode = "18K" }.writeToParcel(parcel, 0)
        // Rewinding to 0 is needed; otherwise createFromParcel would start reading at the end of
        // what was written.
        parcel.setDataPosition(0)
        assertEquals("18K", ProductSwipeClass.createFromParcel(parcel).detailCode)
    }

    @Test
    fun backFromADetailThatPagedScrollsOnPastThePagesItAdded() {
        addRings()
        val a = launch()
        open(a, "IsFrom" to "Search", "SearchText" to "RG")
        assertEquals(18, a.codes().size)
        a.cell(0, R.id.imgProduct1ClProductList).performClick()
        var pager: ViewPager? = null
        // pager is reassigned on every pass because the fragment or its view can be missing at
        // first; the wait ends once the pager holds the list's 18 pages.
        idleUntil { pager = a.supportFragmentManager.findFragmentByTag(CommonConstants.KeyProductDetailFragment)?.view?.findViewById(R.id.viewPagerFgProductDetailMain); pager?.adapter?.count == 18 }
        // Moving near the end of the 18 pages makes the detail screen load the next page, bringing
        // the count to 22.
        pager!!.currentItem = 16
        idleUntil { pager!!.adapter!!.count == 22 }
        a.onBackPressed()
        // The list comes back holding the 22 rows that the detail screen loaded.
        assertEquals(22, a.codes().size)
        val rv = a.findViewById<RecyclerView>(R.id.rvProductListFgRetailerProductList)
        // A scroll now asks for another page: a third request after the first page and the detail
        // screen's page.
        idleUntil { rv.scrollBy(0, 2000); service.received.count { it == "App_StyleWise_ProductList" } == 3 }
        repeat(30) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) } // its answer comes in
        // Once that answer is handled, the list still holds 22 rows, so no rows are added twice.
        assertEquals(22, a.list().productList.size)
    }

    @Test
    fun subProductDialogAddsChosenItemsToCartAndUpdatesCount() {
        val a = launch()
        open(a, "IsFrom" to "Search", "SearchText" to "RG1001")
        // Called only for its wait, so that the first cell exists.
        a.codes()
        a.cell(0, R.id.imgCart1ClProductList).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        val rows = dialog.findViewById<RecyclerView>(R.id.rvSubProductsClDiaSubProd)
        idleUntil { rows.findViewHolderForAdapterPosition(1) != null }
        assertEquals("Add To Cart", dialog.findViewById<AppCompatTextView>(R.id.txtBtnAddToWishCartClDiaSubProd).text)
        // Row 0 starts checked (the next test unchecks it to leave nothing chosen), so checking
        // row 1 adds two items.
        rows.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<AppCompatCheckBox>(R.id.cbClSubProduct).performClick()
        dialog.findViewById<View>(R.id.llBtnAddToCartClDiaSubProd).performClick()
        idleUntil { a.cartCount == 2 }
        assertEquals(listOf("OIU001", "OIU002"), service.cartRows(3, "addtocart").map { it.getString("OrderItemUniqueId") })
        // isCart is kept as the string "true", not a Boolean.
        assertEquals("true", a.list().productList[0].isCart)
    }

    @Test
    fun addToCartWithNothingSelectedIsRefused() {
        val a = launch()
        open(a, "IsFrom" to "Search", "SearchText" to "RG1001")
        a.codes()
        a.cell(0, R.id.imgCart1ClProductList).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        val rows = dialog.findViewById<RecyclerView>(R.id.rvSubProductsClDiaSubProd)
        idleUntil { rows.findViewHolderForAdapterPosition(0) != null }
        rows.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<AppCompatCheckBox>(R.id.cbClSubProduct).performClick()
        dialog.findViewById<View>(R.id.llBtnAddToCartClDiaSubProd).performClick()
        assertEquals("Please select at least one Item", ShadowToast.getTextOfLatestToast())
        assertTrue(dialog.isShowing)
        assertTrue(service.cartRows(3, "addtocart").isEmpty())
    }

    @Test
    fun searchShowsMatchingProductsBackFromADetailTheListAndRefusesEmptyText() {
        val a = launch()
        // A blank query shows the toast and opens no list.
        a.searchProductList(" ")
        assertEquals(CommonConstants.MsgEnterSearch, ShadowToast.getTextOfLatestToast())
        a.searchProductList("er20")
        assertEquals(listOf("ER2001", "ER2002"), a.codes())
        // The title keeps the query as typed, lower case, while the matches are upper-case codes.
        assertEquals("er20", a.findViewById<AppCompatTextView>(R.id.tvTitleFgRetailerProductList).text)

        // Back from a product's detail restores the list without asking again; a new search is its own list
        a.cell(1, R.id.imgProduct1ClProductList).performClick()
        // Back is pressed only after every child page of the detail screen has its sub-product
        // adapter, so loading has finished.
        idleUntil {
            val pages = a.supportFragmentManager.findFragmentByTag(CommonConstants.KeyProductDetailFragment)?.childFragmentManager?.fragments
            !pages.isNullOrEmpty() && pages.all { it.view?.findViewById<RecyclerView>(R.id.rvSubProductsFgProductDetail)?.adapter != null }
        }
        a.onBackPressed()
        assertEquals(listOf("ER2001", "ER2002"), a.codes())
        // A single request so far shows that returning from the detail did not ask again.
        assertEquals(1, service.received.count { it == "App_StyleWise_ProductList" })
        a.searchProductList("pd")
        idleUntil { service.received.count { it == "App_StyleWise_ProductList" } == 2 }
        assertEquals(listOf("PD3001", "PD3002"), a.codes())
        assertEquals("pd", a.findViewById<AppCompatTextView>(R.id.tvTitleFgRetailerProductList).text)
    }
}
