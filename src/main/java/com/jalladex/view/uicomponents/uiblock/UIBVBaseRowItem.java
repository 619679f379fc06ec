/*
 * Ties AbstractUIBView to UIBBaseRowItem and its Params type; the class adds no members, so all
 * its behaviour is inherited.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

/**
 * Layout view hosting a UIBBaseRowItem block.
 */
public class UIBVBaseRowItem extends AbstractUIBView<UIBBaseRowItem.Params, UIBBaseRowItem> {

    public UIBVBaseRowItem(final Context context) {
        super(context);
    }

    /**
     * LayoutInflater calls this form for views declared in XML layouts.
     */
    public UIBVBaseRowItem(final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
    }
}
