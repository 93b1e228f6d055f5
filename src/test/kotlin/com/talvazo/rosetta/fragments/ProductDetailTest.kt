/*
 * Exercises three product detail pagers reached from MainActivity: the plain product detail, the
 * retailer made-to-order detail and the retailer stock detail. launch writes the preferences a
 * signed-in user leaves and fills CommonUtilities.preLoadProductListFrag, which the pager turns
 * into pages. bundle imitates the arguments a tapped list item passes, and page waits until a
 * page's sub-product rows have come. Tests then swipe, zoom, page further, or add to cart and wish
 * list, and check both the screen and the rows the service holds. leftBeforeItsImagesCome checks
 * that a pager left before its image answers arrive leaves no dialog showing.
 */
package com.talvazo.rosetta.fragments

import android.app.Dialog
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.talvazo.rosetta.AppTest
import com.talvazo.rosetta.R
import com.talvazo.rosetta.activities.MainActivity
import com.talvazo.rosetta.common.CommonConstants
import com.talvazo.rosetta.common.CommonUtilities
import com.talvazo.rosetta.pojo.ProductListClass
import com.talvazo.rosetta.pojo.ProductSwipeClass
import com.talvazo.rosetta.viewpagertransformer.UltraViewPager
import com.talvazo.rosetta.volley.TouchImageViewJava
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ProductDetailTest : AppTest() {

    /** Signed in as LoginFragment leaves the preferences (userId 0: signed out), the list's products loaded. */
    private fun launch(userId: Int, businessType: String, vararg styles: Int): MainActivity {
        // Business type and customer category are written together with the user id. commit makes
        // them readable before the activity below is created.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
            .putInt("UserId", userId).putString("BussinessType", businessType).putString("CustomerCategoryId", "1").commit()
        // Each style id gets one Data, in the order given, so pager position n is styles[n]. Each
        // takes its OrderItemUniqueId from the first jewel of that style, and orderUniqueId is the
        // id padded to three digits, so 1 gives "OU001".
        CommonUtilities.preLoadProductListFrag = ArrayList(styles.map { id ->
            val jewel = service.rows("Jewels").first { it.getInt("StyleId") == id }
            ProductListClass.Data(styleId = id, orderUniqueId = "OU%03d".format(id), orderItemUniqueId = jewel.getString("OrderItemUniqueId"),
                orderItemType = "Ready to Ship", isCart = "false", isWishList = "false")
        })
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /** The bundle RetailerProductListFragment builds for a tapped product (tabs 0 and 1 add the list's item type). */
    private fun bundle(position: Int) = Bundle().apply {
        putString("IsFrom", "IsFromProductList")
        putString("OrderItemType", "Ready to Ship")
        putString("Quantity", "1")
        putString("ProductSizeId", "0")
        // CurrentPosition picks the page the pager opens on, and page() matches child fragments
        // against it.
        putInt("CurrentPosition", position)
        putInt("PageNo", 1)
        putParcelable("ProductSwipeClass", ProductSwipeClass())
    }

    /** The detail page (a child of the pager under tag) of the product at position, once its sub products have come. */
    private fun MainActivity.page(tag: String, position: Int): View {
        var view: View? = null
        idleUntil {
            val pager = supportFragmentManager.findFragmentByTag(tag)
            // Pages are matched by the CurrentPosition argument each child carries, not by their
            // order in the child fragment manager.
            val page = pager?.childFragmentManager?.fragments?.firstOrNull { it.requireArguments().getInt("CurrentPosition") == position }
            view = page?.view
            // A page counts as ready only once its first sub-product row is laid out.
            view?.findViewById<RecyclerView>(R.id.rvSubProductsFgProductDetail)?.findViewHolderForAdapterPosition(0) != null
        }
        return view!!
    }

    /** Two fingers on view, moved from span apart to span to. */
    private fun pinch(view: View, from: Float, to: Float) {
        // Pointer ids are 0 and 1, both fingers. copyOf(fingers) keeps only the first of them for
        // the one-finger DOWN and UP events.
        val props = Array(2) { MotionEvent.PointerProperties().apply { id = it; toolType = MotionEvent.TOOL_TYPE_FINGER } }
        // Both fingers sit at y 200, at x 200 minus and plus half the span, so a span of 300 puts
        // them at 50 and 350.
        fun event(action: Int, time: Long, span: Float, fingers: Int = 2) = MotionEvent.obtain(0, time, action, fingers, props.copyOf(fingers),
            Array(fingers) { MotionEvent.PointerCoords().apply { x = 200f + (if (it == 0) -span else span) / 2; y = 200f } }, 0, 0, 1f, 1f, 0, 0, 0, 0)
        view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 0, from, 1))
        // Or-ing in 1 shifted by ACTION_POINTER_INDEX_SHIFT marks pointer index 1 as the finger
        // going down; the same encoding marks it going up below.
        view.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10, from))
        // Five moves spread the span evenly: from 300 to 600 they are 360, 420, 480, 540 and 600,
        // at times 30 to 110.
        for (i in 1..5) view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 10 + i * 20L, from + (to - from) * i / 5))
        view.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_UP or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), 200, to))
        view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 210, to, 1))
    }

    /** Opens the detail pager under tag with open, leaves it once its pages have asked for their images, and sees them answered. */
    private fun MainActivity.leftBeforeItsImagesCome(tag: String, open: () -> Unit) {
        // Counting zoom image requests first lets the wait below recognise a new request from this
        // pager rather than one from an earlier page.
        val asked = service.received.count { it == "App_GetStyleWise_ZoomImage" }
        open()
        supportFragmentManager.executePendingTransactions()
        val exactly = View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY)
        // The main pager is measured at exactly 480 by 480 so that ViewPager, which builds its
        // pages while measuring, creates them and they send their requests. The loading dialog
        // must be showing by then.
        supportFragmentManager.findFragmentByTag(tag)!!.requireView().findViewById<View>(R.id.viewPagerFgProductDetailMain).measure(exactly, exactly)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        // The test leaves with back before any answer arrives, waits for the image request to
        // reach the service and settles. Once the late answers are handled, no dialog may remain
        // showing.
        onBackPressed()
        idleUntil { service.received.count { it == "App_GetStyleWise_ZoomImage" } > asked }
        repeat(30) { shadowOf(android.os.Looper.getMainLooper()).idle(); Thread.sleep(10) }
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing })
    }

    private fun View.text(id: Int) = findViewById<AppCompatTextView>(id).text.toString()

    /**
     * MaintainanceStatus is lateinit, so reading it throws until the status is set. A page that is
     * not a ProductDetailDataFragment yields null and counts as known once its view exists and the
     * stock-count request has been sent.
     */
    private fun maintenanceKnown(page: Fragment) = page.view != null && service.received.contains("App_CountOnHandData") &&
        try { (page as? ProductDetailDataFragment)?.MaintainanceStatus; true } catch (e: UninitializedPropertyAccessException) { false }

    /**
     * The pager opens on styles 1 and 2. RG1001 has two jewels and two images; RG1002 has one
     * image and a total price containing "38,000".
     */
    @Test
    fun detailSwipesZoomsAndAddsToCart() {
        val a = launch(2, "2", 1, 2)
        a.openProductDetailFragment(bundle(0))
        var page = a.page(CommonConstants.KeyProductDetailFragment, 0)
        assertEquals("RG1001", page.text(R.id.txtProductCodeFgProductDetail))
        assertEquals("RG1001-01", page.text(R.id.txtJewelCodeFgProductDetail))
        assertEquals(2, page.findViewById<RecyclerView>(R.id.rvSubProductsFgProductDetail).adapter!!.itemCount)
        assertEquals(2, page.findViewById<UltraViewPager>(R.id.ultraViewPagerFgProductDetail).adapter!!.count)

        // Swipe to the next product: its own page, data and images
        a.findViewById<ViewPager>(R.id.viewPagerFgProductDetailMain).currentItem = 1
        // Setting currentItem to 1 makes the pager build the second page, which fetches its own
        // data and images.
        page = a.page(CommonConstants.KeyProductDetailFragment, 1)
        assertEquals("RG1002", page.text(R.id.txtProductCodeFgProductDetail))
        assertTrue(page.text(R.id.tvTotalPriceFgProductDetail).contains("38,000"))
        val images = page.findViewById<UltraViewPager>(R.id.ultraViewPagerFgProductDetail)
        assertEquals(1, images.adapter!!.count)

        // The zoom: the style's images in a full-screen pager of zoomable views
        val detail = a.supportFragmentManager.findFragmentByTag(CommonConstants.KeyProductDetailFragment)!!
            .childFragmentManager.fragments.first { it.view === page }
        // The detail fragment is the child whose view is the page just waited on. Waiting for its
        // status before the click lets the image tap act on a loaded page.
        idleUntil { maintenanceKnown(detail) }
        images.findViewById<View>(R.id.imgProductClMainImageFgDetail).performClick()
        val zoom = ShadowDialog.getLatestDialog() as Dialog
        assertTrue(zoom.isShowing)
        val zoomPager = zoom.findViewById<ViewPager>(R.id.viewPagerZoomImagePopUpFgProductDetail)
        idleUntil { zoomPager.childCount > 0 }
        val zoomed = zoomPager.getChildAt(0) as TouchImageViewJava
        // Spreading the fingers from 300 to 600 zooms in, and the view switches to MATRIX scaling.
        // Pinching back to 250 returns it to FIT_CENTER.
        pinch(zoomed, 300f, 600f)
        assertEquals(ImageView.ScaleType.MATRIX, zoomed.scaleType)
        pinch(zoomed, 600f, 250f)
        assertEquals(ImageView.ScaleType.FIT_CENTER, zoomed.scaleType)
        zoom.findViewById<AppCompatImageView>(R.id.imgClosePopUpFgProductDetail).performClick()
        assertFalse(zoom.isShowing)

        // Add to cart: the first sub product is checked from the start
        page.findViewById<View>(R.id.llBtnAddToCartFgProductDetail).performClick()
        // Only RG1002's first jewel is checked, so one cart row with OIU003 is written. List entry
        // 1 is then marked as in the cart, and the page closes after the toast.
        idleUntil { a.cartCount == 1 }
        assertEquals(listOf("OIU003"), service.cartRows(2, "addtocart").map { it.getString("OrderItemUniqueId") })
        assertEquals("true", CommonUtilities.preLoadProductListFrag[1].isCart)
        assertEquals("Product added to Cart..", ShadowToast.getTextOfLatestToast())
        idleUntil { a.supportFragmentManager.findFragmentByTag(CommonConstants.KeyProductDetailFragment) == null }
    }

    /**
     * Without a Maintenance row the zoom dialog still opens and adding to cart still works, adding
     * RG1001's first jewel, OIU001. The pager opened on position 1 is then left before its images
     * come.
     */
    @Test
    fun withNoMaintenanceAnswerTheImageZoomsAndAddsToCartAndALeftDetailClosesItsDialog() {
        service.db.remove("Maintenance")
        val a = launch(2, "2", 1, 2)
        a.openProductDetailFragment(bundle(0))
        val page = a.page(CommonConstants.KeyProductDetailFragment, 0)
        idleUntil { service.received.contains("App_CountOnHandData") }
        // Settling after the stock-count request lets any answer already sent reach the page
        // before the image tap.
        repeat(30) { shadowOf(android.os.Looper.getMainLooper()).idle(); Thread.sleep(10) }
        page.findViewById<UltraViewPager>(R.id.ultraViewPagerFgProductDetail).findViewById<View>(R.id.imgProductClMainImageFgDetail).performClick()
        val zoom = ShadowDialog.getLatestDialog()
        assertTrue(zoom.isShowing && zoom.findViewById<View>(R.id.viewPagerZoomImagePopUpFgProductDetail) != null)
        zoom.dismiss()
        page.findViewById<View>(R.id.llBtnAddToCartFgProductDetail).performClick()
        idleUntil { a.supportFragmentManager.findFragmentByTag(CommonConstants.KeyProductDetailFragment) == null }
        assertEquals(listOf("OIU001"), service.cartRows(2, "addtocart").map { it.getString("OrderItemUniqueId") })

        a.leftBeforeItsImagesCome(CommonConstants.KeyProductDetailFragment) { a.openProductDetailFragment(bundle(1)) }
    }

    /**
     * Styles 7 to 24 are cloned from the six seeded ones using seeded[id % 6], so style 7 copies
     * seeded[1]. Each gets one jewel with JewelId 100 + id, for example 107. Copying through
     * toString leaves the seeded objects unchanged.
     */
    @Test
    fun swipingNearTheEndOfAPageAddsTheNextPage() {
        val styles = service.db.getJSONArray("Styles")
        val seeded = service.rows("Styles")
        val jewel = service.rows("Jewels")[0]
        for (id in 7..24) {
            styles.put(JSONObject(seeded[id % 6].toString()).put("StyleId", id).put("StyleCode", "ST%04d".format(id)))
            service.db.getJSONArray("Jewels").put(JSONObject(jewel.toString()).put("JewelId", 100 + id).put("StyleId", id))
        }
        // The pager under tag, swiped near the end of its 18 products, holds 24, style 19 the 19th
        fun pagesOn(a: MainActivity, tag: String) {
            var pager: ViewPager? = null
            idleUntil {
                pager = a.supportFragmentManager.findFragmentByTag(tag)?.view?.findViewById(R.id.viewPagerFgProductDetailMain)
                pager?.adapter?.count == 18
            }
            // Showing item 16 of 18 is near the end and makes the pager ask for the next page.
            // Afterwards it holds 18 + 6 = 24, with style 19 at index 18.
            pager!!.currentItem = 16
            idleUntil { pager!!.adapter!!.count == 24 }
            assertEquals(19, CommonUtilities.preLoadProductListFrag[18].styleId)
        }
        // IntArray(18) { it % 6 + 1 } repeats styles 1 to 6 three times, filling a first page of
        // 18.
        val main = launch(3, "3", *IntArray(18) { it % 6 + 1 })
        main.openProductDetailFragment(bundle(0))
        pagesOn(main, CommonConstants.KeyProductDetailFragment)

        // A retailer's made-to-order detail pages on the same way
        val retailer = launch(2, "2", *IntArray(18) { it % 6 + 1 })
        retailer.openRetailerStyleProductDetailFragment(bundle(0))
        pagesOn(retailer, CommonConstants.KeyRetailerStyleProductDetailFragment)
    }

    /**
     * Signed out (user 0), the button only shows the login toast. Signed in, unchecking the
     * pre-checked first jewel leaves none chosen, so the selection toast appears and no
     * App_AddToCart request is sent.
     */
    @Test
    fun addToCartNeedsLoginAndSelectionAndRefusesAnItemAlreadyAdded() {
        var a = launch(0, "", 1)
        a.openProductDetailFragment(bundle(0))
        var page = a.page(CommonConstants.KeyProductDetailFragment, 0)
        idleUntil { maintenanceKnown(a.supportFragmentManager.findFragmentByTag(CommonConstants.KeyProductDetailFragment)!!.childFragmentManager.fragments[0]) }
        page.findViewById<View>(R.id.llBtnAddToCartFgProductDetail).performClick()
        assertEquals("Please Login to Continue.", ShadowToast.getTextOfLatestToast())

        a = launch(2, "2", 1)
        a.openProductDetailFragment(bundle(0))
        page = a.page(CommonConstants.KeyProductDetailFragment, 0)
        idleUntil { maintenanceKnown(a.supportFragmentManager.findFragmentByTag(CommonConstants.KeyProductDetailFragment)!!.childFragmentManager.fragments[0]) }
        val rows = page.findViewById<RecyclerView>(R.id.rvSubProductsFgProductDetail)
        rows.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<AppCompatCheckBox>(R.id.cbClSubProduct).performClick()
        page.findViewById<View>(R.id.llBtnAddToCartFgProductDetail).performClick()
        assertEquals("Please select at least one Item", ShadowToast.getTextOfLatestToast())
        assertFalse(service.received.contains("App_AddToCart"))

        // The second jewel, already in the cart: the service's message, and the page closes
        service.addCartRow(org.json.JSONObject().put("UserId", 2).put("Type", "addtocart").put("StyleId", 1).put("OrderItemUniqueId", "OIU002"))
        // An OIU002 row for user 2 was added as if the second jewel were already in the cart.
        // Choosing it brings the service's "already added" message, the page closes, and the cart
        // stays at that one row.
        rows.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<AppCompatCheckBox>(R.id.cbClSubProduct).performClick()
        page.findViewById<View>(R.id.llBtnAddToCartFgProductDetail).performClick()
        idleUntil { a.supportFragmentManager.findFragmentByTag(CommonConstants.KeyProductDetailFragment) == null }
        assertEquals("RG1001-02 is already added", ShadowToast.getTextOfLatestToast())
        assertEquals(1, service.cartRows(2, "addtocart").size)
    }

    /**
     * Style 3 is ER2001 with one image, and the made-to-order detail writes a cart row carrying
     * that StyleId.
     */
    @Test
    fun makeToOrderDetailAddsToCart() {
        val a = launch(2, "2", 3)
        a.openRetailerStyleProductDetailFragment(bundle(0))
        val page = a.page(CommonConstants.KeyRetailerStyleProductDetailFragment, 0)
        assertEquals("ER2001", page.text(R.id.txtProductCodeFgProductDetail))
        assertEquals(1, page.findViewById<UltraViewPager>(R.id.ultraViewPagerFgProductDetail).adapter!!.count)
        idleUntil { service.received.contains("App_CountOnHandData") }
        page.findViewById<View>(R.id.llBtnAddToCartFgProductDetail).performClick()
        idleUntil { a.cartCount == 1 }
        assertEquals(listOf(3), service.cartRows(2, "addtocart").map { it.getInt("StyleId") })

        // The pager is opened again on position 0 and left before its images come.
        a.leftBeforeItsImagesCome(CommonConstants.KeyRetailerStyleProductDetailFragment) { a.openRetailerStyleProductDetailFragment(bundle(0)) }
    }

    /**
     * User 1 with business type "1" views style 2, RG1002. The heart writes one wish-list row per
     * jewel of the style and marks list entry 0 as wish-listed.
     */
    @Test
    fun retailerStockDetailTogglesWishListAndAddsToCart() {
        val a = launch(1, "1", 2)
        a.openRetailerStockProductDetailFragment(bundle(0))
        val page = a.page(CommonConstants.KeyRetailerStockProductDetailFragment, 0)
        assertEquals("RG1002", page.text(R.id.txtProductCodeFgProductDetail))
        idleUntil { service.received.contains("App_CountOnHandData") }
        val heart = page.findViewById<AppCompatImageView>(R.id.imgWishListFgProductDetail)
        heart.performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() == "Product added to Wishlist.." }
        assertEquals("true", CommonUtilities.preLoadProductListFrag[0].isWishList)
        val heldJewels = service.rows("Jewels").filter { it.getInt("StyleId") == 2 }.map { it.getInt("JewelId") }
        assertEquals(heldJewels, service.cartRows(1, "addtowishlist").map { it.getInt("JewelId") })

        // Every jewel of a stock style is checked and locked
        page.findViewById<View>(R.id.llBtnAddToCartFgProductDetail).performClick()
        // The cart gets every jewel of the style in the same order as the wish list, one row each,
        // since every jewel of a stock style is checked and locked.
        idleUntil { a.cartCount == heldJewels.size }
        assertEquals(heldJewels, service.cartRows(1, "addtocart").map { it.getInt("JewelId") })
    }
}
