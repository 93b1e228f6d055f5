/*
 * Makes smooth scrolls in a linear list run at a fixed fast pace: smoothScrollToPosition builds
 * its own LinearSmoothScroller, aims it at the position and starts it.
 */
package com.talvazo.rosetta.custom

import android.content.Context
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

/** A linear layout whose smooth scrolls run faster than the default. */
class SpeedyLinearLayoutManager(context: Context, orientation: Int, reverseLayout: Boolean) :
    LinearLayoutManager(context, orientation, reverseLayout) {

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?, position: Int) {
        val scroller = object : LinearSmoothScroller(recyclerView.context) {
            // Returns milliseconds per pixel: 10 divided by dpi is 10 ms per inch of travel, so at
            // 420 dpi about 0.024 ms per pixel.
            override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float = 10f / displayMetrics.densityDpi
        }
        scroller.targetPosition = position
        startSmoothScroll(scroller)
    }
}
