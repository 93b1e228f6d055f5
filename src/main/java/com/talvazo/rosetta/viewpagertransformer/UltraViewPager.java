/*
 * Turns this class's ScrollMode and Orientation into the library's enums by constant name through
 * valueOf(name()), so HORIZONTAL here becomes the library's HORIZONTAL. getIndicator wraps
 * whatever builder the library holds in a fresh Indicator on every call. Every wrapper forwards to
 * that one builder, so settings made through one call's wrapper are seen by a build() made through
 * another's.
 */
package com.talvazo.rosetta.viewpagertransformer;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.tmall.ultraviewpager.IUltraIndicatorBuilder;

/**
 * The served Tmall UltraViewPager under the name the screens import. Its nested enums and the
 * indicator builder that takes them stand here again, since Kotlin does not reach a superclass's
 * nested types through a subclass.
 */
public class UltraViewPager extends com.tmall.ultraviewpager.UltraViewPager {

    /**
     * Constant names must match the library's enums; valueOf throws IllegalArgumentException for a
     * name the library lacks.
     */
    public enum ScrollMode { HORIZONTAL, VERTICAL }

    public enum Orientation { HORIZONTAL, VERTICAL }

    public UltraViewPager(Context context) { super(context); }

    public UltraViewPager(Context context, AttributeSet attrs) { super(context, attrs); }

    public UltraViewPager(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }

    public void setScrollMode(ScrollMode scrollMode) {
        setScrollMode(com.tmall.ultraviewpager.UltraViewPager.ScrollMode.valueOf(scrollMode.name()));
    }

    /** Null until initIndicator(), as in the library. */
    @Override
    public Indicator getIndicator() {
        IUltraIndicatorBuilder builder = super.getIndicator();
        // A new wrapper per call, so two calls never return the same object, but null still means
        // the indicator is not set up yet.
        return builder == null ? null : new Indicator(builder);
    }

    /** The library's indicator builder, also taking this class's Orientation. */
    public static class Indicator implements IUltraIndicatorBuilder {
        private final IUltraIndicatorBuilder b;

        Indicator(IUltraIndicatorBuilder builder) { b = builder; }

        /**
         * The overload the Kotlin screens reach with this class's Orientation; it returns this, so
         * the chain goes on.
         */
        public Indicator setOrientation(Orientation orientation) {
            b.setOrientation(com.tmall.ultraviewpager.UltraViewPager.Orientation.valueOf(orientation.name()));
            return this;
        }

        /**
         * Each override returns Indicator rather than the interface, so a chain started anywhere
         * keeps this class's setOrientation overload in reach.
         */
        @Override public Indicator setOrientation(com.tmall.ultraviewpager.UltraViewPager.Orientation o) { b.setOrientation(o); return this; }
        @Override public Indicator setFocusColor(int color) { b.setFocusColor(color); return this; }
        @Override public Indicator setNormalColor(int color) { b.setNormalColor(color); return this; }
        @Override public Indicator setStrokeColor(int color) { b.setStrokeColor(color); return this; }
        @Override public Indicator setStrokeWidth(int width) { b.setStrokeWidth(width); return this; }
        @Override public Indicator setIndicatorPadding(int padding) { b.setIndicatorPadding(padding); return this; }
        @Override public Indicator setRadius(int radius) { b.setRadius(radius); return this; }
        @Override public Indicator setGravity(int gravity) { b.setGravity(gravity); return this; }
        @Override public Indicator setFocusResId(int id) { b.setFocusResId(id); return this; }
        @Override public Indicator setNormalResId(int id) { b.setNormalResId(id); return this; }
        @Override public Indicator setFocusIcon(Bitmap icon) { b.setFocusIcon(icon); return this; }
        @Override public Indicator setNormalIcon(Bitmap icon) { b.setNormalIcon(icon); return this; }
        @Override public Indicator setMargin(int l, int t, int r, int bottom) { b.setMargin(l, t, r, bottom); return this; }
        /**
         * Returns nothing, so it has to come last in a chain.
         */
        @Override public void build() { b.build(); }
    }
}
