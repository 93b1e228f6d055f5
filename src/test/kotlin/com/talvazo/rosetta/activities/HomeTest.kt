/*
 * Drives MainActivity under Robolectric and checks the home screen: the banner pager, the four
 * product lists, the drawer lists, the cart badge, the popup advert, the navigation targets,
 * search and notification intents. The answers come from the service object inherited from
 * AppTest, and several tests edit its db to change them. The lists fill only after those answers
 * arrive, so each test launches and then waits with idleUntil before it asserts. The helpers home,
 * count and shown read either the view of the fragment tagged CommonConstants.KeyMainFragment or
 * whatever fragment sits in frame_container. Preferences written before launch, such as UserId and
 * BussinessType, decide whether taps behave as logged in.
 */
package com.talvazo.rosetta.activities

import android.content.Intent
import android.os.Looper
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.talvazo.rosetta.AppTest
import com.talvazo.rosetta.R
import com.talvazo.rosetta.common.CommonConstants
import com.talvazo.rosetta.common.CommonUtilities
import com.talvazo.rosetta.fragments.CartFragment
import com.talvazo.rosetta.fragments.CollectionListFragment
import com.talvazo.rosetta.fragments.ContactUsFragment
import com.talvazo.rosetta.fragments.LoginFragment
import com.talvazo.rosetta.fragments.MainFragment
import com.talvazo.rosetta.fragments.NotificationFragment
import com.talvazo.rosetta.fragments.ProductDetailViewPagerFragment
import com.talvazo.rosetta.fragments.RetailerProductListFragment
import com.talvazo.rosetta.fragments.UserDashboardFragment
import com.talvazo.rosetta.fragments.WishListFragment
import com.talvazo.rosetta.pojo.NotificationClass
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class HomeTest : AppTest() {

    /**
     * setup() runs create, start and resume, so the controller holds a resumed activity; with a
     * null intent Robolectric supplies a default one.
     */
    private fun launch(intent: Intent? = null) = Robolectric.buildActivity(MainActivity::class.java, intent).setup()

    /**
     * The !! and requireView make this throw when no fragment carries the main tag or its view is
     * not created yet.
     */
    private fun MainActivity.home(): View = supportFragmentManager.findFragmentByTag(CommonConstants.KeyMainFragment)!!.requireView()

    /**
     * Gives -1 while the RecyclerView has no adapter. A wait for >= 0 therefore means only that an
     * adapter is set, while an exact count means the data has arrived.
     */
    private fun View.count(id: Int) = findViewById<RecyclerView>(id).adapter?.itemCount ?: -1

    /**
     * These are the default preferences, and edits made before launch are seen by the activity,
     * for example UserId 3 making the account entry open the dashboard instead of the login.
     */
    private fun prefs() = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())

    @Test
    fun homeShowsTheServiceBannersAndLists() {
        val main = launch().get()
        val home = main.home()
        // Waits for the collection list and the banner pager to get adapters, after which the
        // exact counts below are asserted directly.
        idleUntil { home.count(R.id.rvOurCollectionFgMain) >= 0 && home.findViewById<ViewPager>(R.id.vpBannerFgMain).adapter != null }
        assertTrue(main.checkFragmentAvailable())
        assertEquals(3, home.findViewById<ViewPager>(R.id.vpBannerFgMain).adapter!!.count)
        assertEquals("Earrings", CommonUtilities.bannerClassArrayList[0].grpGroupName)
        // The expected counts follow the id order: three recommended, three best sellers, two
        // trending categories and two collections.
        assertEquals(listOf(3, 3, 2, 2), listOf(R.id.rvRecommendedFgMain, R.id.rvBestSellerFgMain, R.id.rvTrendingCategoryFgMain,
            R.id.rvOurCollectionFgMain).map { home.count(it) })
        // getChildAt(0) is the first laid-out child, which is adapter position 0 because the list
        // has not been scrolled.
        val row = home.findViewById<RecyclerView>(R.id.rvRecommendedFgMain).getChildAt(0)
        assertEquals("Rings", row.findViewById<TextView>(R.id.tvNameClRecommendedList).text.toString())
    }

    /**
     * Waits for the fragment's adapter, then reads style codes from productList in the order the
     * fragment holds them.
     */
    private fun RetailerProductListFragment.codes(): List<String> {
        idleUntil { adapterProductList != null }
        return productList.map { it.styleCode }
    }

    /**
     * The title is read from the fragment's own view, so the fragment must still have its view.
     */
    private fun RetailerProductListFragment.title() = requireView().findViewById<TextView>(R.id.tvTitleFgRetailerProductList).text.toString()

    @Test
    fun homeItemsOpenTheDetailAndTheLists() {
        // UserId 3 with BussinessType "3" counts as logged in before launch, which the add-to-cart
        // step below needs.
        prefs().edit().putInt("UserId", 3).putString("BussinessType", "3").commit()
        val main = launch().get()
        // Clicks a view inside the first row of the list and returns the fragment now in
        // frame_container. shown idles the looper first, so the fragment transaction has already
        // run.
        fun tapRow(list: Int, row: Int): Fragment? {
            val rv = main.home().findViewById<RecyclerView>(list)
            idleUntil { rv.childCount > 0 }
            rv.getChildAt(0).findViewById<View>(row).performClick()
            return main.shown()
        }
        // A trending category passes its code as DetailCode. Going back restores home, so the next
        // tapRow finds the main fragment's lists again.
        assertEquals("18K", tapRow(R.id.rvTrendingCategoryFgMain, R.id.rlMainClTrendingCategoryList)!!.requireArguments().getString("DetailCode"))
        main.onBackPressed()
        assertEquals("Bridal", tapRow(R.id.rvOurCollectionFgMain, R.id.imgProductClOurColList)!!.requireArguments().getString("CollectionName"))
        main.onBackPressed()
        assertTrue(tapRow(R.id.rvRecommendedFgMain, R.id.llMainClRecommendedList) is ProductDetailViewPagerFragment)
        // Opening a recommended row hands the recommended list to the detail pager through
        // CommonUtilities.preLoadProductListFrag.
        assertEquals(CommonUtilities.recommendedArrayList, CommonUtilities.preLoadProductListFrag)
        // The new arrival's detail shows its product and adds it to the cart, which closes the detail
        var code: TextView? = null
        // The view is looked up again on every pass because the detail's views may not exist yet
        // when waiting starts.
        idleUntil { code = main.findViewById(R.id.txtProductCodeFgProductDetail); code?.text?.isNotEmpty() == true }
        assertEquals("RG1001", code!!.text.toString())
        main.findViewById<View>(R.id.llBtnAddToCartFgProductDetail).performClick()
        idleUntil { main.shown() is MainFragment }
        // Reads user 3's addtocart rows straight from the service. Only the product added from the
        // detail is there.
        assertEquals(listOf("OIU001"), service.cartRows(3, "addtocart").map { it.getString("OrderItemUniqueId") })
        // A best seller's list is its own, not the new arrivals the detail swiped through
        val list = tapRow(R.id.rvBestSellerFgMain, R.id.llMainClBestSellerList) as RetailerProductListFragment
        assertEquals(listOf("RG1001"), list.codes())
        // The list opened from a best seller shows that style code as its title.
        assertEquals("RG1001", list.title())
    }

    @Test
    fun bannersOpenTheListTheyNameAndTheNewArrivalHeadingTheLatestStyles() {
        val main = launch().get()
        // Goes back first when a list is shown, because the banner pager belongs to the main
        // fragment. instantiateItem then yields the page view for the position without swiping,
        // and clicking that view opens the list.
        fun tapBanner(position: Int): RetailerProductListFragment {
            if (main.shown() !is MainFragment) main.onBackPressed()
            val pager = main.home().findViewById<ViewPager>(R.id.vpBannerFgMain)
            idleUntil { pager.adapter?.count == 3 }
            (pager.adapter!!.instantiateItem(pager, position) as View).performClick()
            return main.shown() as RetailerProductListFragment
        }
        // Sorted: Earrings (a group), Bridal (a collection), PD3001 (a style code)
        val group = tapBanner(0)
        assertEquals(listOf("ER2001", "ER2002"), group.codes())
        assertEquals("Earrings", group.title())
        // The collection banner gathers styles from several groups, while the style-code banner at
        // position 2 lists that one style.
        assertEquals(listOf("RG1001", "ER2001", "PD3002"), tapBanner(1).codes())
        assertEquals(listOf("PD3001"), tapBanner(2).codes())

        // Goes back from the last banner list to home before tapping the New Arrival heading.
        main.onBackPressed()
        main.home().findViewById<View>(R.id.tvNewArrivalFgMain).performClick()
        val latest = main.shown() as RetailerProductListFragment
        assertEquals(listOf("RG1001", "ER2001", "PD3001"), latest.codes())
        assertEquals("New Arrival", latest.title())
    }

    @Test
    fun emptyBannerListLeavesTheHomeWorking() {
        // An empty Banners array must still give the pager an adapter, with zero pages, while the
        // recommended list fills to 3 as usual.
        service.db.put("Banners", JSONArray())
        val home = launch().get().home()
        idleUntil { home.count(R.id.rvRecommendedFgMain) == 3 && home.findViewById<ViewPager>(R.id.vpBannerFgMain).adapter != null }
        assertEquals(0, home.findViewById<ViewPager>(R.id.vpBannerFgMain).adapter!!.count)
    }

    @Test
    fun mainListScrollRunnableScrollsTheHomeOpeningItWhenNotShown() {
        val main = launch().get()
        val scroll = main.home().findViewById<View>(R.id.svMainFgMain)
        idleUntil { main.home().count(R.id.rvOurCollectionFgMain) == 2 }
        // Scrolls to y 100 while the home is shown; run() then brings the scroll view back to 0
        // within the same call.
        scroll.scrollTo(0, 100)
        assertEquals(100, scroll.scrollY)
        MainListScrollRunnable(main).run()
        assertEquals(0, scroll.scrollY)

        // Replacing frame_container with a bare Fragment makes checkFragmentAvailable false, and
        // the runnable must then bring the home back.
        main.supportFragmentManager.beginTransaction().replace(R.id.frame_container, Fragment()).commitNow()
        assertFalse(main.checkFragmentAvailable())
        MainListScrollRunnable(main).run()
        idleUntil(3) { main.checkFragmentAvailable() }
        // Advances the main looper clock two seconds to check that the home is still shown
        // afterwards.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))
        assertTrue(main.checkFragmentAvailable())
    }

    @Test
    fun drawerListsAllCollectionsAndTheCustomMasters() {
        val main = launch().get()
        val categories = main.findViewById<RecyclerView>(R.id.rvNavCustomMstActMain)
        val collections = main.findViewById<RecyclerView>(R.id.rvNavCollectionActMain)
        // The custom master list expects two rows and the collection list three; both load
        // asynchronously.
        idleUntil { categories.childCount == 2 && collections.childCount == 3 }
        val row = collections.getChildAt(2)
        assertEquals("Heritage", row.findViewById<TextView>(R.id.tvNavCollectionClNavCollectionList).text.toString())
        // performClick returns true only when a click listener ran, so the third collection row
        // must handle clicks.
        assertTrue(row.performClick())
    }

    @Test
    fun cartBadgeShowsTheUserCartCount() {
        // apply is enough here because the in-memory preferences change at once, before launch
        // reads them.
        prefs().edit().putInt("UserId", 3).apply()
        service.addCartRow(JSONObject().put("UserId", 3).put("Type", "addtocart").put("StyleId", 1))
        // Only the addtocart row counts, so the badge first reads 1, not 2.
        service.addCartRow(JSONObject().put("UserId", 3).put("Type", "addtowishlist").put("StyleId", 2))
        val main = launch().get()
        val badge = main.findViewById<TextView>(R.id.tvCartCountActMain)
        idleUntil { badge.text.toString() == "1" }
        service.addCartRow(JSONObject().put("UserId", 3).put("Type", "addtocart").put("StyleId", 3))
        // After a third row is stored, loadCartCount is called directly with the request from
        // createCartWishListCountJson. The badge and cartCount then rise to 2 without a relaunch.
        main.loadCartCount(main.createCartWishListCountJson(), -1)
        idleUntil { badge.text.toString() == "2" }
        assertEquals(2, main.cartCount)
    }

    @Test
    fun popupAdvertShowsOncePerLaunchAndCloses() {
        // Sets CapIsFirstRun before the first launch; the advert dialog appears and its close view
        // dismisses it.
        prefs().edit().putBoolean(CommonConstants.CapIsFirstRun, true).apply()
        launch()
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.tvClosePopupAdvertise).performClick()
        assertFalse(dialog.isShowing)

        // The second launch waits for the drawer collections to load before counting.
        // App_PopupAdvertise must have been requested once and only one dialog shown over both
        // launches.
        val again = launch().get()
        idleUntil { again.findViewById<View>(R.id.drawerLayoutActMain).count(R.id.rvNavCollectionActMain) == 3 }
        assertEquals(1, service.received.count { it == "App_PopupAdvertise" })
        assertEquals(1, ShadowDialog.getShownDialogs().size)
    }

    private fun MainActivity.shown(): Fragment? {
        // Idles the looper so pending fragment transactions from a click are committed before the
        // container is read.
        shadowOf(Looper.getMainLooper()).idle()
        return supportFragmentManager.findFragmentById(R.id.frame_container)
    }

    private fun MainActivity.tap(id: Int): Fragment? {
        findViewById<View>(id).performClick()
        return shown()
    }

    @Test
    fun drawerEntriesAndCartIconOpenTheirScreensLoggedOutUsersGoToTheLogin() {
        val main = launch().get()
        // With no UserId stored, both account and cart lead to the login, while collections,
        // notifications, contact and home open directly.
        assertTrue(main.tap(R.id.tvAccountActMain) is LoginFragment)
        assertTrue(main.tap(R.id.rlCartActMain) is LoginFragment)
        assertTrue(main.tap(R.id.tvCollectionsActMain) is CollectionListFragment)
        assertTrue(main.tap(R.id.tvNotificationsActMain) is NotificationFragment)
        assertTrue(main.tap(R.id.tvContactUsActMain) is ContactUsFragment)
        assertTrue(main.tap(R.id.tvHomeActMain) is MainFragment)
        // Commits a login in the middle of the test. The same activity then opens the dashboard,
        // wish list and cart, so these taps read the preferences at click time.
        prefs().edit().putInt("UserId", 3).putString("BussinessType", "3").commit()
        assertTrue(main.tap(R.id.tvAccountActMain) is UserDashboardFragment)
        assertTrue(main.tap(R.id.tvWishListActMain) is WishListFragment)
        assertTrue(main.tap(R.id.tvCartActMain) is CartFragment)
    }

    @Test
    fun searchSubmitOpensTheMatchingProductList() {
        val main = launch().get()
        val search = main.findViewById<EditText>(R.id.etSearchActMain)
        // The search field must carry a SearchTextWatcher. Submitting with IME_ACTION_SEARCH opens
        // the product list with the typed text as SearchText.
        assertTrue(shadowOf(search).watchers.any { it is SearchTextWatcher })
        search.setText("RG1001")
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertEquals("RG1001", (main.shown() as RetailerProductListFragment).requireArguments().getString("SearchText"))
    }

    @Test
    fun notificationExtrasAreKeptOnCreateAndOnNewIntent() {
        // A type-1 notification with a category name opens the collection list for that name.
        val first = NotificationClass(notificationType = 1, orderCategoryName = "Bridal")
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
            .putExtra("IsFrom", "IsFromNotification").putExtra("NotificationClass", first)
        val controller = launch(intent)
        assertEquals("IsFromNotification", controller.get().isFrom)
        assertEquals("Bridal", controller.get().notificationClass!!.orderCategoryName)
        assertEquals("Bridal", (controller.get().shown() as RetailerProductListFragment).requireArguments().getString("CollectionName"))
        // Intent(intent) copies IsFrom while the extra is replaced by a type-0 notification with a
        // style code. newIntent must update notificationClass and open a search list for that
        // code.
        controller.newIntent(Intent(intent).putExtra("NotificationClass", NotificationClass(notificationType = 0, styleCode = "PD3001")))
        assertEquals(0, controller.get().notificationClass!!.notificationType)
        assertEquals("PD3001", (controller.get().shown() as RetailerProductListFragment).requireArguments().getString("SearchText"))
    }
}
