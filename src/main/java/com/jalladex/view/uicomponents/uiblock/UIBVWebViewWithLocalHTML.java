/*
 * Ties AbstractUIBView to UIBWebViewWithLocalHTML and its Params type; no members are added, so
 * every behaviour comes from the base.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

/**
 * Layout view hosting a UIBWebViewWithLocalHTML block.
 */
public class UIBVWebViewWithLocalHTML extends AbstractUIBView<UIBWebViewWithLocalHTML.Params, UIBWebViewWithLocalHTML> {

    public UIBVWebViewWithLocalHTML(final Context context) {
        super(context);
    }

    /**
     * LayoutInflater calls this form for XML layouts, passing the declared attributes on to the
     * base.
     */
    public UIBVWebViewWithLocalHTML(final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
    }
}
