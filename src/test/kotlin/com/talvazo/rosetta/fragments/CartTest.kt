/*
 * Exercises the wish list and cart screens for seeded users. The tests list rows, move them
 * between wish list and cart, and delete them. They also edit quantity, remark and metal tone,
 * check rows and place an order. addRow writes rows straight into the service's cart rows before
 * start, and ids and service.rows read the stored state back so it can be compared with the
 * screen. Waits rely on list, which needs every row laid out at once, and on tap, which needs the
 * answer's toast.
 */
package com.talvazo.rosetta.fragments

import android.view.View
import android.widget.CheckBox
import android.widget.ListView
import android.widget.TextView
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import com.talvazo.rosetta.AppTest
import com.talvazo.rosetta.R
import com.talvazo.rosetta.activities.MainActivity
import com.talvazo.rosetta.common.CommonConstants
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * The tall screen qualifier gives room for every row of a list to be laid out together, which list
 * checks through childCount.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w480dp-h3000dp")
class CartTest : AppTest() {
    /**
     * Reassigned by each start call; helpers always read the latest activity.
     */
    private lateinit var main: MainActivity

    /** Writes the preferences LoginFragment writes for the user, then starts the main screen. */
    private fun start(userId: Int = 0) {
        // userId 0 writes nothing and starts logged out. Other ids copy the seeded user's business
        // type and email.
        if (userId != 0) {
            val user = service.rows("Users").first { it.getInt("User_Id") == userId }
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("UserId", userId)
                .putString("BussinessType", user.getString("User_BussinessType")).putString("EmailId", user.getString("User_Email")).commit()
        }
        // Builds a new activity each time, so a second start in one test replaces the earlier one.
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /** A stored row for jewel: a catalogue item (stock 0, by OrderItemUniqueId) or a stock jewel (by JewelId). */
    private fun addRow(userId: Int, type: String, jewel: Int, stock: Int = 0, qty: Int = 1): Int =
        service.addCartRow(JSONObject().put("UserId", userId).put("Type", type).put("StyleId", (jewel + 1) / 2).put("IsStock", stock)
            .put("JewelId", if (stock == 0) 0 else jewel).put("OrderItemUniqueId", "OIU%03d".format(jewel)).put("Qty", qty)).getInt("Order_WishlistId")

    /**
     * Waits until the adapter holds the given number of rows and all are laid out. It also needs
     * no pending layout and no open dialog, so at() finds a holder for every position.
     */
    private fun list(id: Int, rows: Int): RecyclerView {
        var rv: RecyclerView? = null
        idleUntil {
            rv = main.findViewById(id)
            rv?.adapter?.itemCount == rows && rv!!.childCount == rows && !rv!!.isLayoutRequested && ShadowDialog.getLatestDialog()?.isShowing != true
        }
        return rv!!
    }

    /**
     * The !! throws when the position has no holder, so call this on a list returned by list().
     */
    private fun <T : View> RecyclerView.at(pos: Int, id: Int): T = findViewHolderForAdapterPosition(pos)!!.itemView.findViewById(id)

    /** Clicks view and runs until the answer's toast is shown and no progress dialog is left open. */
    private fun tap(view: View) {
        // Counts toasts before the click so that an older toast cannot end the wait.
        val toasts = ShadowToast.shownToastCount()
        view.performClick()
        idleUntil { ShadowToast.shownToastCount() > toasts && ShadowDialog.getLatestDialog()?.isShowing != true }
    }

    /**
     * Returns the ids in the service's row order.
     */
    private fun ids(userId: Int, type: String) = service.cartRows(userId, type).map { it.getInt("Order_WishlistId") }

    @Test
    fun wishListListsRowsMovesThemToTheCartAndDeletesThem() {
        // addRow maps jewels 1, 5, 3 and 7 to StyleIds 1, 3, 2 and 4 and to OrderItemUniqueIds
        // OIU001, OIU005 and so on. Jewels 5 and 7 are stock rows keyed by their JewelId.
        val rows = listOf(addRow(3, "addtowishlist", 1), addRow(3, "addtowishlist", 5, 1), addRow(3, "addtowishlist", 3), addRow(3, "addtowishlist", 7, 1))
        start()
        main.openWishListFragment()
        // Logged out, opening the wish list shows the login instead.
        idleUntil { main.supportFragmentManager.findFragmentByTag(CommonConstants.KeyLoginFragment) != null }
        assertNull(main.supportFragmentManager.findFragmentByTag(CommonConstants.KeyWishListFragment))

        start(3)
        main.openWishListFragment()
        val rv = list(R.id.rvWishListFgWishList, 4)
        assertEquals("RG1001-01", rv.at<TextView>(0, R.id.tvProductCodeClWishList).text.toString())
        assertEquals("Gold 18K", rv.at<TextView>(0, R.id.tvMetalQlyClWishList).text.toString())
        assertEquals("10", rv.at<TextView>(0, R.id.tvProductSizeClWishList).text.toString())
        // Moves row 0 (catalogue) and row 1 (stock) to the cart, and both keep their ids.
        tap(rv.at(0, R.id.imgCartClWishList))
        tap(rv.at(1, R.id.imgCartClWishList))
        assertEquals(rows.take(2), ids(3, "addtocart"))
        idleUntil { main.cartCount == 2 }
        tap(rv.at(3, R.id.imgDeleteClWishList))
        // The moved rows stay listed, so deleting row 3 leaves three rows and deleting position 2
        // leaves two, while the stored wish list ends empty.
        tap(list(R.id.rvWishListFgWishList, 3).at(2, R.id.imgDeleteClWishList))
        assertEquals("Product deleted successfully.", ShadowToast.getTextOfLatestToast())
        list(R.id.rvWishListFgWishList, 2)
        // Each action sends its own method, and they must arrive in this order: catalogue move,
        // stock move, then the two deletes.
        assertEquals(listOf("Add_To_Cart_From_Wishlist_Single", "Add_To_Cart_From_Wishlist_Single_ForRetailerStock", "App_Delete_Cart_Wishlist_From_Distributor", "App_Delete_From_Cart"),
            service.received.filter { it.startsWith("Add_To") || it.startsWith("App_Delete") })
        assertEquals(listOf<Int>(), ids(3, "addtowishlist"))
        assertEquals(rows.take(2), ids(3, "addtocart"))
    }

    @Test
    fun cartListsRowsChecksThemAndStoresQuantityRemarksAndTone() {
        val a = addRow(3, "addtocart", 1)
        addRow(3, "addtocart", 5, 1)
        start(3)
        main.openCartFragment()
        var rv = list(R.id.rvCartItemListFgCart, 2)
        assertEquals("RG1001-01", rv.at<TextView>(0, R.id.tvProductCodeClCartList).text.toString())
        assertEquals("1", rv.at<TextView>(0, R.id.tvTotalQtyClCartList).text.toString())
        assertEquals("N/A", rv.at<TextView>(0, R.id.tvMetalToneCartList).text.toString())
        assertEquals(View.VISIBLE, rv.at<View>(0, R.id.imgEditClCartList).visibility)
        // The catalogue row shows an edit icon, and the stock row keeps it invisible.
        assertEquals(View.INVISIBLE, rv.at<View>(1, R.id.imgEditClCartList).visibility)

        // The select-all box is checked only when every row is. Clicking it sets all rows to its
        // own new state.
        val all = main.findViewById<CheckBox>(R.id.chkSelectAllFgCart)
        rv.at<CheckBox>(0, R.id.chkCartItem).performClick()
        assertFalse(all.isChecked)
        rv.at<CheckBox>(1, R.id.chkCartItem).performClick()
        assertTrue(all.isChecked)
        all.performClick()
        rv = list(R.id.rvCartItemListFgCart, 2)
        assertFalse(rv.at<CheckBox>(0, R.id.chkCartItem).isChecked || rv.at<CheckBox>(1, R.id.chkCartItem).isChecked)
        all.performClick()
        rv = list(R.id.rvCartItemListFgCart, 2)
        assertTrue(rv.at<CheckBox>(0, R.id.chkCartItem).isChecked && rv.at<CheckBox>(1, R.id.chkCartItem).isChecked)
        rv.at<CheckBox>(1, R.id.chkCartItem).performClick()
        assertFalse(all.isChecked)

        rv.at<View>(0, R.id.imgEditClCartList).performClick()
        rv = list(R.id.rvCartItemListFgCart, 2)
        // In edit mode one add raises the quantity from 1 to 2. Update stores quantity and remark
        // and leaves edit mode, hiding the add button again.
        rv.at<View>(0, R.id.btnAdd).performClick()
        rv.at<TextView>(0, R.id.etRemarkClCartList).text = "Engrave R"
        tap(rv.at(0, R.id.imgUpdateClCartList))
        val row = service.rows("CartRows").first { it.getInt("Order_WishlistId") == a }
        assertEquals(2, row.getInt("Qty"))
        assertEquals("Engrave R", row.getString("Remarks"))
        rv = list(R.id.rvCartItemListFgCart, 2)
        assertEquals("2", rv.at<TextView>(0, R.id.tvTotalQtyClCartList).text.toString())
        assertEquals(View.INVISIBLE, rv.at<View>(0, R.id.btnAdd).visibility)

        rv.at<View>(0, R.id.imgEditClCartList).performClick()
        rv = list(R.id.rvCartItemListFgCart, 2)
        // In edit mode the tone label opens a dialog with three tones. Picking position 1 stores
        // MetalToneNo 2 and shows White.
        rv.at<View>(0, R.id.tvMetalToneCartList).performClick()
        val tones = ShadowDialog.getLatestDialog().findViewById<ListView>(R.id.lvLabel)
        assertEquals(3, tones.adapter.count)
        val toasts = ShadowToast.shownToastCount()
        tones.performItemClick(tones.adapter.getView(1, null, tones), 1, 1)
        idleUntil { ShadowToast.shownToastCount() > toasts }
        assertEquals(2, row.getInt("MetalToneNo"))
        rv = list(R.id.rvCartItemListFgCart, 2)
        assertEquals("White", rv.at<TextView>(0, R.id.tvMetalToneCartList).text.toString())
        // Clicking the product image opens a dialog.
        rv.at<View>(0, R.id.imgProductClCartList).performClick()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun cartDeletesRowsMovesThemToTheWishListAndTheBadgeFollowsToTheLastRow() {
        val rows = listOf(addRow(3, "addtocart", 1), addRow(3, "addtocart", 3), addRow(3, "addtocart", 5, 1))
        start(3)
        main.openCartFragment()
        // Deleting row 0 leaves the other two stored and the badge drops to 2.
        tap(list(R.id.rvCartItemListFgCart, 3).at(0, R.id.imgDeleteClCartList))
        assertEquals(rows.drop(1), ids(3, "addtocart"))
        idleUntil { main.cartCount == 2 }

        // After the delete, position 0 holds rows[1], which moves to the wish list with the same
        // id.
        list(R.id.rvCartItemListFgCart, 2).at<View>(0, R.id.chkCartItem).performClick()
        tap(main.findViewById(R.id.tvMoveToWishListFgCart))
        assertEquals(listOf(rows[1]), ids(3, "addtowishlist"))
        idleUntil { main.cartCount == 1 }

        // Deleting the last row shows the empty text and brings the badge to 0.
        tap(list(R.id.rvCartItemListFgCart, 1).at(0, R.id.imgDeleteClCartList))
        list(R.id.rvCartItemListFgCart, 0)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.tvNoDataFgCart).visibility)
        assertEquals(listOf<Int>(), ids(3, "addtocart"))
        idleUntil { main.cartCount == 0 }
    }

    @Test
    fun placingAnOrderNeedsACheckedRowAndTurnsTheCheckedRowsIntoAPendingWebOrder() {
        // User 2 gets catalogue jewel 1 with quantity 2, stock jewel 5 and catalogue jewel 9.
        val rows = listOf(addRow(2, "addtocart", 1, qty = 2), addRow(2, "addtocart", 5, 1), addRow(2, "addtocart", 9))
        start(2)
        main.openCartFragment()
        val rv = list(R.id.rvCartItemListFgCart, 3)
        // With nothing checked the tap only toasts and sends no App_PlaceOrder.
        tap(main.findViewById(R.id.tvPlaceOrderFgCart))
        assertEquals("Please select at least one Item", ShadowToast.getTextOfLatestToast())
        assertFalse(service.received.contains("App_PlaceOrder"))

        rv.at<View>(0, R.id.chkCartItem).performClick()
        rv.at<View>(1, R.id.chkCartItem).performClick()
        tap(main.findViewById(R.id.tvPlaceOrderFgCart))
        // The new order is the last element of WebOrders.
        val order = service.db.getJSONArray("WebOrders").let { it.getJSONObject(it.length() - 1) }
        assertEquals(2, order.getInt("UserId"))
        assertEquals("WO-0004", order.getString("Web_Order_No"))
        assertEquals("Pending", order.getString("Status"))
        // Only the two checked rows are ordered: QTY is 2 + 1 = 3 and TOTAL is 2 × 45000 + 52000 =
        // 142000, with the lines in row order.
        assertEquals(3, order.getInt("QTY"))
        assertEquals(2 * 45000.0 + 52000.0, order.getDouble("TOTAL"), 0.0)
        assertEquals(listOf("RG1001-01", "ER2001-01"), (0 until 2).map { order.getJSONArray("Lines").getJSONObject(it).getString("JewelCode") })
        // The unchecked third row stays in the cart, so the list and the badge both fall to 1.
        assertEquals(listOf(rows[2]), ids(2, "addtocart"))
        list(R.id.rvCartItemListFgCart, 1)
        idleUntil { main.cartCount == 1 }
    }
}
