/*
 * Replaces ViewPager's private mScroller by reflection during construction with a
 * CustomDurationScroller using a 2.0 duration factor, so page changes take its timing.
 */
package com.talvazo.rosetta.customautoscrollviewpager

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager

/** A ViewPager whose page changes run through CustomDurationScroller. */
class AutoScrollViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {

    init {
        try {
            val field = ViewPager::class.java.getDeclaredField("mScroller")
            field.isAccessible = true
            field.set(this, CustomDurationScroller(context).apply { setScrollDurationFactor(2.0) })
        } catch (e: Exception) {
            // If the field cannot be found or set, the pager keeps its own scroller.
            e.printStackTrace()
        }
    }
}
