package com.talvazo.rosetta.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.talvazo.rosetta.R
import com.talvazo.rosetta.customrangebar.RangeSeekBar
import com.talvazo.rosetta.interfaces.AdapterItemTypeCallback
import com.talvazo.rosetta.pojo.SubProductClass
import java.text.DecimalFormat

class StockProductListFragment : Fragment(), View.OnClickListener,
    View.OnFocusChangeListener, TextView.OnEditorActionListener, AdapterItemTypeCallback,
    RangeSeekBar.OnRangeSeekBarChangeListener<Int> {

    lateinit var llSubOurProductFilter: LinearLayout
    lateinit var llSubItemInStockFilter: LinearLayout
    lateinit var rangeBarDiaFilter: RangeSeekBar<Int>
    lateinit var edtMinDiaFilter: AppCompatEditText
    lateinit var edtMaxDiaFilter: AppCompatEditText
    lateinit var rangeBarGoldFilter: RangeSeekBar<Int>
    lateinit var edtMinGoldFilter: AppCompatEditText
    lateinit var edtMaxGoldFilter: AppCompatEditText
    lateinit var llBtnApplyFilter: LinearLayout

    lateinit var decimalFormat: DecimalFormat
    lateinit var decimalFormatGold: DecimalFormat
    lateinit var decimalFormatDia: DecimalFormat
    lateinit var arraySubProductList: ArrayList<SubProductClass>

    var intCategoryList: ArrayList<Int> = ArrayList()
    lateinit var MaintainanceStatus: String
    internal var minGoldRangeBar: Double = 0.0
    internal var maxGoldRangeBar: Double = 0.0
    internal var minDiaRangeBar: Double = 0.0
    internal var maxDiaRangeBar: Double = 0.0

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {


        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val view: View = inflater.inflate(R.layout.fragment_stock_product_list, container, false)


        // Clear Glide's disk cache off the main thread
        val thread2 = Thread(object : Runnable {
            override fun run() {
                // Inside the object expression `this` is the anonymous Runnable, so this lock is
                // taken on that Runnable and not on the fragment.
                synchronized(this) {
                    try {
                        // Glide's clearDiskCache must not run on the main thread, which is why
                        // this call runs on a separate thread.
                        Glide.get(requireContext()).clearDiskCache()
                    } catch (e: InterruptedException) {
                        e.printStackTrace()
                    }
                }
            }
        })
        // The thread is not joined, so the view is returned while the cache may still be clearing.
        thread2.start()

        initViews(view)

        underMaintainance()
        maintainProductListFilterPosition()


        return view
    }


}
