/*
 * Gives every child an equal share of the list's inner width, or of its height when vertical, so
 * that all items fit without scrolling.
 */
package com.talvazo.rosetta.custom

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** A linear layout whose items share the list's width (or height) equally. */
class SpanningLinearLayoutManager(context: Context?, orientation: Int, reverseLayout: Boolean) :
    LinearLayoutManager(context, orientation, reverseLayout) {

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams = span(super.generateDefaultLayoutParams())

    /**
     * span changes lp in place and returns the same object, so the equality always holds; the
     * check's real effect is to resize the child to the current share.
     */
    override fun checkLayoutParams(lp: RecyclerView.LayoutParams?): Boolean = super.checkLayoutParams(lp) && lp == span(lp!!)

    private fun span(lp: RecyclerView.LayoutParams): RecyclerView.LayoutParams {
        if (itemCount > 0) {
            // Integer division drops the remainder: a width of 1000 with 20 of padding on each
            // side and 7 items gives 137 each, leaving 1 pixel unused.
            if (orientation == HORIZONTAL) lp.width = (width - paddingLeft - paddingRight) / itemCount
            else lp.height = (height - paddingTop - paddingBottom) / itemCount
        }
        return lp
    }
}
