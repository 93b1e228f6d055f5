package com.talvazo.rosetta.viewpagertransformer;

/** The served Tmall depth-scale page transformer under the name the screens import. */
public class UltraDepthScaleTransformer extends com.tmall.ultraviewpager.transformer.UltraDepthScaleTransformer {
}
