/*
 * Fixes the library range seek bar to Double values and adapts its change listener to a local
 * interface that gets this bar and plain double values.
 */
package com.talvazo.rosetta.customrangebar;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The served range seek bar (org.florescu.android.rangeseekbar) under the name the screens use:
 * values are Doubles and the listener is told the two thumbs' values as doubles.
 */
public class RangeSeekBar<T extends Number> extends org.florescu.android.rangeseekbar.RangeSeekBar<Double> {

    public interface OnRangeSeekBarChangeListener<T> {
        void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, double minValue, double maxValue);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRangeSeekBarChangeListener(final OnRangeSeekBarChangeListener<?> listener) {
        // Forwards each library change to listener with this bar, the Double values unboxed to
        // double.
        super.setOnRangeSeekBarChangeListener((bar, min, max) ->
                listener.onRangeSeekBarValuesChanged(RangeSeekBar.this, min, max));
    }
}
