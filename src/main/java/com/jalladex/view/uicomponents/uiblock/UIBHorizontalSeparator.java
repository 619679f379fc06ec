/*
 * Shows a thin horizontal divider marked as not important for accessibility, with optional equal
 * left and right insets. applyParams reaches into the inflated layout and sets those insets as
 * margins on its first child, using the pixel value stored in Params.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import app.accessibility.AccessibilityHelper;
import app.resources2.LayoutIds;
import app.format.UiUtils;

public class UIBHorizontalSeparator extends AbstractUIB<UIBHorizontalSeparator.Params> {
    
    UIBHorizontalSeparator(@NonNull final Context _context) {
        super(_context);
    }
    
    @Override
    protected int getLayoutResId() {
        return LayoutIds.uib_horizontal_separator;
    }
    
    @Override
    protected void initView(final View _inflatedView) {
        AccessibilityHelper.setImportance(_inflatedView, AccessibilityHelper.Importance.NO);
    }
    
    @Override
    protected void applyParams(@NonNull final Params _params) {
        final View inflatedView = getInflatedView();
        
        // Each guard returns quietly, leaving the margins as the layout defined them, when the
        // tree has an unexpected shape: the root is not a ViewGroup, it has no child, or the
        // child's params carry no margins.
        if (!(inflatedView instanceof ViewGroup)) return;
        
        ViewGroup parent = (ViewGroup)inflatedView;
        if (parent.getChildCount() == 0) return;

        View child = parent.getChildAt(0);
        if (child == null) return;
        
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (!(p instanceof ViewGroup.MarginLayoutParams)) return;
        
        ViewGroup.MarginLayoutParams marginP = (ViewGroup.MarginLayoutParams)p;
        marginP.leftMargin  = _params.edgesMargin;
        marginP.rightMargin = _params.edgesMargin;
        
        // Reassigning the params makes the child lay out again with the new margins.
        child.setLayoutParams(p);
    }
    
    public static final class Params extends AbstractUIBParams<UIBHorizontalSeparator> {
        
        /**
         * Margin in pixels applied to both sides; it stays 0 unless setEdgesMarginDip is called.
         */
        private int edgesMargin;
        
        public Params(@NonNull final Context _context) {
            super(_context);
        }
        
        public Params setEdgesMarginDip(final int _edgesMarginDip) {
            // The conversion happens once, when the params are built, and is rounded, e.g. a
            // converted 24.6 becomes 25 px.
            edgesMargin = Math.round(UiUtils.dpToPx(context, _edgesMarginDip));
            return this;
        }
    }
}
