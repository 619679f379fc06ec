/*
 * Renders a placeholder for an empty list: a title and an optional action button, both set from
 * Params in applyParams after initView has found the two text views. The title takes a literal
 * string first and falls back to a string resource. The button appears only when a text resource
 * is given, and then gets the supplied click listener and caps setting.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.jalladex.androidutils.view.listeners.ClickListener;

import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

public class UIBEmptyListPlaceHolder extends AbstractUIB<UIBEmptyListPlaceHolder.Params> {
    
    UIBEmptyListPlaceHolder(@NonNull Context context) {
        super(context);
    }
    
    private TextView titleTextContentTextView;
    private TextView actionTextButton;
    
    @Override
    protected int getLayoutResId() {
        return LayoutIds.uib_empty_list_place_holder;
    }
    
    @Override
    protected void initView(View inflatedView) {
        titleTextContentTextView = (TextView)inflatedView.findViewById(ResourceIds.uib_empty_list_place_holder_title_text);
        actionTextButton = (TextView)inflatedView.findViewById(ResourceIds.uib_empty_list_place_holder_action_button);
    }
    
    @Override
    protected void applyParams(@NonNull final UIBEmptyListPlaceHolder.Params params) {
        // A literal string wins over a resource id. When both are null, the title keeps whatever
        // text it already had.
        if (params.titleText != null) {
            titleTextContentTextView.setText(params.titleText);
        } else if (params.titleTextResId != null) {
            titleTextContentTextView.setText(params.titleTextResId);
        }
        titleTextContentTextView.setAllCaps(params.titleAllCaps);
        
        // The button text resource alone decides visibility. With a null action, the button is
        // still shown but gets a null listener.
        if (params.actionButtonTextResId == null) {
            actionTextButton.setVisibility(View.GONE);
        } else {
            actionTextButton.setVisibility(View.VISIBLE);
            actionTextButton.setText(params.actionButtonTextResId);
            actionTextButton.setOnClickListener(params.actionButtonAction);
            actionTextButton.setAllCaps(params.actionButtonAllCaps);
        }
    }
    
    
    public static final class Params extends AbstractUIBParams<UIBEmptyListPlaceHolder> {
        
        /**
         * Both title fields may be set. titleText is checked first in applyParams.
         */
        @Nullable String   titleText;
        @StringRes
        @Nullable Integer  titleTextResId;
        /**
         * Booleans default to false, so text keeps its case unless caps are asked for.
         */
        boolean titleAllCaps;
    
        @StringRes
        @Nullable Integer        actionButtonTextResId;
        @Nullable ClickListener actionButtonAction;
        boolean actionButtonAllCaps;
        
        
        public Params(@NonNull Context context) {
            super(context);
        }
        
        public Params setTitleText(@Nullable String titleText) {
            this.titleText = titleText;
            return this;
        }
    
        public Params setTitleTextResId(@Nullable Integer titleTextResId) {
            this.titleTextResId = titleTextResId;
            return this;
        }
    
        public Params setTitleAllCaps(boolean allCapsTitle) {
            this.titleAllCaps = allCapsTitle;
            return this;
        }
        
        /**
         * Takes a primitive int, so once a resource is set this setter can never put the field
         * back to null and hide the button.
         */
        public Params setActionButtonText(@StringRes int actionButtonTextResId) {
            this.actionButtonTextResId = actionButtonTextResId;
            return this;
        }
        
        public Params setActionButtonAction(@Nullable ClickListener actionButtonAction) {
            this.actionButtonAction = actionButtonAction;
            return this;
        }
    
        public Params setActionButtonAllCaps(boolean allCapsActionButton) {
            this.actionButtonAllCaps = allCapsActionButton;
            return this;
        }
        
    }
    
}
