/*
 * Builds the user dashboard: a grid of tappable RelativeLayout rows, several wrapped in CardViews,
 * whose taps all go to one onClick that asks the hosting MainActivity to open another screen.
 * initViews reads the stored BussinessType from the default SharedPreferences, binds every view,
 * hides most cards and registers this fragment as the click listener. onClick then branches on the
 * tapped view's id and, for the order and invoice rows, on BussinessType. Two of those branches
 * first show a two-button AlertDialog before navigating. Creating the view also starts a
 * background thread that clears Glide's disk cache.
 */
package com.talvazo.rosetta.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.RelativeLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import com.bumptech.glide.Glide
import com.talvazo.rosetta.R
import com.talvazo.rosetta.activities.MainActivity

/**
 * Every navigation call casts activity to MainActivity, so this fragment only works when hosted
 * there.
 */
class UserDashboardFragment : Fragment(), View.OnClickListener {

    private lateinit var tvTitle: AppCompatTextView
    private lateinit var rlBtnMyProfile: RelativeLayout
    private lateinit var rlBtnMyOrder: RelativeLayout
    private lateinit var rlBtnChangePwd: RelativeLayout
    private lateinit var rlBtnLogout: RelativeLayout

    private lateinit var cardRetailerFgDashBoard: CardView
    private lateinit var cardMystockFgDashBoard: CardView

    private lateinit var rlBtnRetailerFgDashBoard: RelativeLayout
    private lateinit var rlBtnMystockFgDashBoard: RelativeLayout

    private lateinit var rlRetailerOrederFgDashBoard: RelativeLayout
    private lateinit var cardRetailerOrederFgDashBoard: CardView

    private lateinit var rl1BtnLogoutFgDashBoard: RelativeLayout
    private lateinit var card1logoutFgDashBoard: CardView

    private lateinit var cardlogoutFgDashBoard: CardView
    private lateinit var tvMystockFgDashBoard: AppCompatTextView
    private lateinit var tvRetailerFgDashBoard: AppCompatTextView
    private lateinit var cardRetailerListFgDashBoard: CardView
    private lateinit var rlBtnRetailerListFgDashBoard: RelativeLayout
    private lateinit var tvSaleInvoiceFgDashBoard: AppCompatTextView
    private lateinit var cardSaleInvoiceFgDashBoard: CardView
    private lateinit var rlBtnSaleInvoiceFgDashBoard: RelativeLayout
    private lateinit var cardSalesPersonListFgDashBoard: CardView
    private lateinit var cardSalesPersonOrderFgDashBoard: CardView
    private lateinit var cardSalesPersonCreationFgDashBoard: CardView
    private lateinit var rlSalesPersonCreationFgDashBoard: RelativeLayout
    private lateinit var rlBtnSalesPersonListFgDashBoard: RelativeLayout
    private lateinit var rlBtnSalesPersonOrderFgDashBoard: RelativeLayout

    /**
     * Not read or written anywhere in this class.
     */
    var type: String = ""

    /**
     * Filled in initViews from the "BussinessType" preference and compared with "1" and "2" in
     * onClick; an empty string, when the key is missing, falls through to the default branches.
     */
    var BussinessType: String = ""


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val view = inflater.inflate(R.layout.fragment_user_dashboard, container, false)
        // Keeps the keyboard closed on entry and lets the window resize instead of covering
        // content if it opens later.
        requireActivity().window!!.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        )

        // Must run before the view is returned, because onClick reads the lateinit fields and
        // BussinessType that initViews sets.
        initViews(view)

        // Glide requires clearDiskCache to run off the main thread, so it runs on a plain
        // background thread that is never joined.
        Thread { // offloading work to thread
            // Inside the lambda, this is the fragment, so the lock is the fragment instance.
            synchronized(this) {
                try {
                    // requireContext throws if the fragment is detached by the time the thread
                    // runs; only InterruptedException is caught here.
                    Glide.get(requireContext()).clearDiskCache()
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
            }
        }.start()
        return view
    }

    private fun initViews(view: View) {
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        // The default "" is non-null, so the assertion only fails if a null was stored under this
        // key.
        BussinessType = sharedPreferences.getString("BussinessType", "")!!

        tvTitle = view.findViewById(R.id.tvTitleFgDashBoard)
        rlBtnMyProfile = view.findViewById(R.id.rlBtnMyProfileFgDashBoard)
        rlBtnMyOrder = view.findViewById(R.id.rlBtnMyOrderFgDashBoard)
        rlBtnChangePwd = view.findViewById(R.id.rlBtnChangePwdFgDashBoard)
        rlBtnLogout = view.findViewById(R.id.rlBtnLogoutFgDashBoard)

        cardRetailerFgDashBoard = view.findViewById(R.id.cardRetailerFgDashBoard)
        cardMystockFgDashBoard = view.findViewById(R.id.cardMystockFgDashBoard)

        rlBtnRetailerFgDashBoard = view.findViewById(R.id.rlBtnRetailerFgDashBoard)
        rlBtnMystockFgDashBoard = view.findViewById(R.id.rlBtnMystockFgDashBoard)

        rlRetailerOrederFgDashBoard = view.findViewById(R.id.rlRetailerOrederFgDashBoard)
        cardRetailerOrederFgDashBoard = view.findViewById(R.id.cardRetailerOrederFgDashBoard)

        rl1BtnLogoutFgDashBoard = view.findViewById(R.id.rl1BtnLogoutFgDashBoard)
        card1logoutFgDashBoard = view.findViewById(R.id.card1logoutFgDashBoard)
        cardlogoutFgDashBoard = view.findViewById(R.id.cardlogoutFgDashBoard)

        tvMystockFgDashBoard = view.findViewById(R.id.tvMystockFgDashBoard)
        tvRetailerFgDashBoard = view.findViewById(R.id.tvRetailerFgDashBoard)

        cardRetailerListFgDashBoard = view.findViewById(R.id.cardRetailerListFgDashBoard)
        rlBtnRetailerListFgDashBoard = view.findViewById(R.id.rlBtnRetailerListFgDashBoard)

        cardSaleInvoiceFgDashBoard = view.findViewById(R.id.cardSaleInvoiceFgDashBoard)
        rlBtnSaleInvoiceFgDashBoard = view.findViewById(R.id.rlBtnSaleInvoiceFgDashBoard)

        cardSalesPersonListFgDashBoard = view.findViewById(R.id.cardSalesPersonListFgDashBoard)
        cardSalesPersonOrderFgDashBoard = view.findViewById<CardView>(R.id.cardSalesPersonOrderFgDashBoard)
        cardSalesPersonCreationFgDashBoard = view.findViewById(R.id.cardSalesPersonCreationFgDashBoard)
        rlSalesPersonCreationFgDashBoard = view.findViewById(R.id.rlSalesPersonCreationFgDashBoard)
        rlBtnSalesPersonListFgDashBoard = view.findViewById(R.id.rlBtnSalesPersonListFgDashBoard)
        rlBtnSalesPersonOrderFgDashBoard = view.findViewById(R.id.rlBtnSalesPersonOrderFgDashBoard)

        tvSaleInvoiceFgDashBoard = view.findViewById(R.id.tvSaleInvoiceFgDashBoard)

        // Only card1logout is forced visible; the other listed cards are hidden whatever the
        // layout declares, and the cards holding profile, order and password rows keep their
        // layout visibility. A GONE view takes no touches, so listeners set below on rows inside
        // hidden cards never fire while the cards stay hidden.
        cardRetailerFgDashBoard.visibility = View.GONE
        cardMystockFgDashBoard.visibility = View.GONE
        cardRetailerOrederFgDashBoard.visibility = View.GONE
        cardlogoutFgDashBoard.visibility = View.GONE
        card1logoutFgDashBoard.visibility = View.VISIBLE
        cardRetailerListFgDashBoard.visibility = View.GONE
        cardSaleInvoiceFgDashBoard.visibility = View.GONE
        cardSalesPersonCreationFgDashBoard.visibility = View.GONE
        cardSalesPersonListFgDashBoard.visibility = View.GONE
        cardSalesPersonOrderFgDashBoard.visibility = View.GONE

        // Every row routes to onClick below, which tells them apart by view id.
        rlBtnMyProfile.setOnClickListener(this)
        rlBtnMyOrder.setOnClickListener(this)
        rlBtnChangePwd.setOnClickListener(this)
        rlBtnLogout.setOnClickListener(this)
        rlBtnRetailerFgDashBoard.setOnClickListener(this)
        rlBtnMystockFgDashBoard.setOnClickListener(this)
        rl1BtnLogoutFgDashBoard.setOnClickListener(this)
        rlRetailerOrederFgDashBoard.setOnClickListener(this)
        rlBtnRetailerListFgDashBoard.setOnClickListener(this)
        rlBtnSaleInvoiceFgDashBoard.setOnClickListener(this)
        rlSalesPersonCreationFgDashBoard.setOnClickListener(this)
        rlBtnSalesPersonListFgDashBoard.setOnClickListener(this)
        rlBtnSalesPersonOrderFgDashBoard.setOnClickListener(this)
    }

    /**
     * Any exception, including a ClassCastException or NullPointerException from the MainActivity
     * cast when the fragment is detached, is caught and only printed, so a failed tap does nothing
     * visible.
     */
    override fun onClick(view: View) {
        try {
            when (view.id) {

                // Both logout rows, this one and rlBtnLogout, lead to the same clearDataAndLogout
                // call.
                R.id.rl1BtnLogoutFgDashBoard -> (activity as MainActivity).clearDataAndLogout()
                R.id.rlBtnMyOrderFgDashBoard -> {
                    when {
                        // For BussinessType "2" the user picks between own orders and stock orders
                        // in a dialog; every other value opens the order list with type "my_order"
                        // directly.
                        BussinessType== "2" -> openlistDialog()
                        else -> {
                            val b = Bundle()
                            b.putString("type", "my_order")
                            (activity as MainActivity).openOrderListFragment(b)
                        }
                    }
                }

                R.id.rlBtnMyProfileFgDashBoard -> (activity as MainActivity).openMyProfileFragment()

                // The integer passed to openRegistrationFragment picks what is registered; 3 is
                // used here and 2 for the retailer row further down.
                R.id.rlSalesPersonCreationFgDashBoard -> (activity as MainActivity).openRegistrationFragment(
                    3
                )

                R.id.rlBtnLogoutFgDashBoard -> (activity as MainActivity).clearDataAndLogout()

                // The retailer list and the salesperson list share one fragment, told apart by the
                // argument 1 or 3.
                R.id.rlBtnRetailerListFgDashBoard -> (activity as MainActivity).openRetailerListFragment(1)
                R.id.rlBtnSalesPersonListFgDashBoard -> (activity as MainActivity).openRetailerListFragment(3)

                // Tapping this row does nothing.
                R.id.rlBtnSalesPersonOrderFgDashBoard -> {}

                R.id.rlBtnMystockFgDashBoard -> {
                    (activity as MainActivity).openStockProductList()
                }

                R.id.rlBtnRetailerFgDashBoard -> (activity as MainActivity).openRegistrationFragment(
                    2
                )

                R.id.rlBtnChangePwdFgDashBoard -> (activity as MainActivity).openChangePasswordFragment()


                R.id.rlBtnSaleInvoiceFgDashBoard -> {
                    // Example: BussinessType "1" shows the invoice dialog, "2" opens the
                    // salesperson stock screen, and anything else, including "" when the
                    // preference was never saved, opens openRetailerOrderFragment(2).
                    when (BussinessType) {
                        "1" -> openinvoiceDialog()
                        "2" -> (activity as MainActivity).openSalesPersonStockFragment()
                        else -> (activity as MainActivity).openRetailerOrderFragment(2)
                    }
                }

            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Offers the two order lists for BussinessType "2"; both buttons open the same order list
     * fragment and differ only in the "type" value in the bundle.
     */
    private fun openlistDialog() {
        try {
            val builder = AlertDialog.Builder(requireContext())
            builder.setTitle("Rosetta")
            // Cancelable, so back or an outside tap closes the dialog without navigating.
            builder.setMessage("Select for the desirable Order")
                .setCancelable(true)
                .setPositiveButton(
                    "My Order"
                ) { dialog, _ ->
                    dialog.cancel()
                    // The button lambdas run later on click, outside this try block, so a failing
                    // cast there is not caught by it.
                    val b = Bundle()
                    b.putString("type", "my_order")
                    (activity as MainActivity).openOrderListFragment(b)
                }
                .setNegativeButton(
                    "Stock Order"
                ) { dialog, _ ->
                    dialog.cancel()
                    val b = Bundle()
                    b.putString("type", "stock_order")
                    (activity as MainActivity).openOrderListFragment(b)
                }
            val alert = builder.create()
            alert.show()


        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Shown only for BussinessType "1": the positive button opens the retailer order screen with 1
     * and the negative with 3, while the direct path in onClick uses 2.
     */
    private fun openinvoiceDialog() {
        try {
            val builder = AlertDialog.Builder(requireContext())
            builder.setTitle("Rosetta")
            builder.setMessage("Select for the Desirable invoice")
                .setCancelable(true)
                .setPositiveButton(
                    "Sale invoice"
                ) { dialog, _ ->
                    dialog.cancel()
                    (activity as MainActivity).openRetailerOrderFragment(1)
                }
                .setNegativeButton(
                    "Memo invoice"
                ) { dialog, _ ->
                    dialog.cancel()
                    (activity as MainActivity).openRetailerOrderFragment(3)
                }
            val alert = builder.create()
            alert.show()


        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

}
