/*
 * Scroller that stretches or shrinks each scroll animation's duration by a settable factor; the
 * factor starts at 1.0, so durations stay unchanged until it is set.
 */
package com.talvazo.rosetta.customautoscrollviewpager

import android.content.Context
import android.view.animation.Interpolator
import android.widget.Scroller

class CustomDurationScroller : Scroller {
    private var mScrollFactor = 1.0

    constructor(context: Context) : this(context, null)
    constructor(context: Context, interpolator: Interpolator?) : super(context, interpolator)

    /**
     * Set the factor by which the duration will change
     */
    fun setScrollDurationFactor(scrollFactor: Double) {
        mScrollFactor = scrollFactor
    }

    override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration: Int) {
        // Scales the requested duration and truncates toward zero: 250 ms becomes 500 with factor
        // 2.0, or 75 with factor 0.3.
        super.startScroll(startX, startY, dx, dy, (duration * mScrollFactor).toInt())
    }
}
