/*
 * Shows a fixed divider defined entirely by its layout. It takes no settings, so applyParams does
 * nothing and Params only passes the context up.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import app.accessibility.AccessibilityHelper;
import app.resources2.LayoutIds;

public class UIBHorizontalSeparator3dp extends AbstractUIB<UIBHorizontalSeparator3dp.Params> {
    
    UIBHorizontalSeparator3dp(@NonNull final Context _context) {
        super(_context);
    }
    
    @Override
    protected void applyParams(@NonNull final Params _params) {
        
    }
    
    @Override
    protected int getLayoutResId() {
        return LayoutIds.uib_horizontal_separator_3dp;
    }
    
    @Override
    protected void initView(final View _inflatedView) {
        // The divider carries no content, so it is marked as not important for accessibility.
        AccessibilityHelper.setImportance(_inflatedView, AccessibilityHelper.Importance.NO);
    }
    
    public static final class Params extends AbstractUIBParams<UIBHorizontalSeparator3dp> {
        
        public Params(@NonNull final Context _context) {
            super(_context);
        }
    }
}
