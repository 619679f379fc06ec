/*
 * Ties AbstractUIBView to UIBLinkPreviewsGroup and its Params type; no members are added, so every
 * behaviour comes from the base.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

/**
 * Layout view hosting a UIBLinkPreviewsGroup block.
 */
public class UIBVLinkPreviewsGroup extends AbstractUIBView<UIBLinkPreviewsGroup.Params, UIBLinkPreviewsGroup> {

    public UIBVLinkPreviewsGroup(final Context context) {
        super(context);
    }

    /**
     * LayoutInflater calls this form for XML layouts, passing attributes to the base.
     */
    public UIBVLinkPreviewsGroup(final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
    }
}
