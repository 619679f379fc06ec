/*
 * Ties AbstractUIBView to UIBImageRowItem and its Params type; the class adds no members, so all
 * its behaviour is inherited.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

/**
 * Layout view hosting a UIBImageRowItem block.
 */
public class UIBVImageRowItem extends AbstractUIBView<UIBImageRowItem.Params, UIBImageRowItem> {

    public UIBVImageRowItem(final Context context) {
        super(context);
    }

    /**
     * LayoutInflater calls this form for views declared in XML layouts.
     */
    public UIBVImageRowItem(final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
    }
}
