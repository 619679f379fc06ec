/*
 * Ties AbstractUIBView to UIBRatioFittedImage and its Params type; no members are added, so every
 * behaviour comes from the base.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

/**
 * Layout view hosting a UIBRatioFittedImage block.
 */
public class UIBVRatioFittedImage extends AbstractUIBView<UIBRatioFittedImage.Params, UIBRatioFittedImage> {

    public UIBVRatioFittedImage(final Context context) {
        super(context);
    }

    /**
     * LayoutInflater calls this form for XML layouts, passing attributes to the base.
     */
    public UIBVRatioFittedImage(final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
    }
}
