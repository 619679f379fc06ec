/*
 * Builds a footer for an empty list: an icon, a hint title, a hint body and an action button, all
 * driven by Params. applyParams stores the parent ListView and fills each view, and setVisibleImpl
 * later uses that stored list. Visibility changes are posted to the inflated view's message queue.
 * They take effect after the current UI work and read parentListView as it stands when the
 * runnable runs. Each text pair passes both a resource id and a string to
 * setTextViewTextWithVisibily.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.uicomponents.webimageview.WebImageView;

import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

public class UIBEmptyStateListFooter extends AbstractUIB<UIBEmptyStateListFooter.Params> {
    
    UIBEmptyStateListFooter(@NonNull Context context) {
        super(context);
    }
    
    private View         mainContainer;
    private WebImageView iconView;
    private TextView     hintTitleTextView;
    private TextView     hintBodyTextView;
    private TextView     actionButton;
    
    @Override
    protected int getLayoutResId() {
        return LayoutIds.uib_empty_state_list_footer;
    }
    
    @Override
    protected void initView(View inflatedView) {
        mainContainer = inflatedView.findViewById(ResourceIds.uib_empty_state_list_footer_main_container);
        
        iconView = (WebImageView)inflatedView.findViewById(ResourceIds.uib_empty_state_list_footer_icon);
        hintTitleTextView = (TextView)inflatedView.findViewById(ResourceIds.uib_empty_state_list_footer_hint_title);
        hintBodyTextView = (TextView)inflatedView.findViewById(ResourceIds.uib_empty_state_list_footer_hint_body);
        actionButton = (TextView)inflatedView.findViewById(ResourceIds.uib_empty_state_list_footer_action_button);
    }
    
    /**
     * Set by applyParams. When it is null, the divider toggle is skipped.
     */
    @Nullable
    private ListView parentListView;
    
    @Override
    protected void setVisibleImpl(final boolean visible) {
        // Posting defers the work to the view's message queue. The runnable reads parentListView
        // and visible when it runs, not when setVisibleImpl is called.
        getInflatedView().post(new Runnable() {
            @Override
            public void run() {
                // footer dividers of the parent list are shown only while this footer is hidden
                if (parentListView != null) {
                    parentListView.setFooterDividersEnabled(!visible);
                }
                
                // GONE rather than INVISIBLE, so the hidden footer takes no space in the list.
                mainContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        });
    }
    
    @Override
    protected void applyParams(@NonNull final Params params) {
        this.parentListView = params.parentListView;
        
        // Besides hiding the icon, the bitmap URL is reset, so the icon does not keep a web image
        // URL from an earlier apply.
        if (params.iconImageResId == null) {
            iconView.setVisibility(View.GONE);
            iconView.setBitmapUrl(null);
        } else {
            iconView.setImageResource(params.iconImageResId);
            iconView.setVisibility(View.VISIBLE);
        }
        
        setTextViewTextWithVisibily(hintTitleTextView, params.hintTitleTextResId, params.hintTitleText);
        setTextViewTextWithVisibily(hintBodyTextView, params.hintBodyTextResId, params.hintBodyText);
        setTextViewTextWithVisibily(actionButton, params.buttonTextResId, params.buttonText);
        // Set on every apply, so a null action replaces any earlier listener.
        actionButton.setOnClickListener(params.onButtonClickAction);
    }
    
    
    public static final class Params extends AbstractUIBParams<UIBEmptyStateListFooter> {
        @DrawableRes
        @Nullable Integer       iconImageResId;
        /**
         * Private to Params but still readable by the enclosing class, as Java allows between
         * nested and outer classes.
         */
        @Nullable private Integer hintTitleTextResId;
        @Nullable String        hintTitleText;
        @Nullable private Integer hintBodyTextResId;
        @Nullable String        hintBodyText;
        @Nullable Integer       buttonTextResId;
        @Nullable String        buttonText;
        @Nullable ClickListener onButtonClickAction;
        @Nullable private ListView parentListView;
        
        public Params(@NonNull Context context) {
            super(context);
        }
        
        public Params setIconImageResId(@Nullable Integer iconImageResId) {
            this.iconImageResId = iconImageResId;
            return this;
        }
        
        /**
         * Overloaded with a String version, so a bare null argument matches both and does not
         * compile; callers must cast it. The same holds for the body and button setters.
         */
        public Params setHintTitleText(@Nullable Integer hintTitleTextResId) {
            this.hintTitleTextResId = hintTitleTextResId;
            return this;
        }
        
        public Params setHintTitleText(@Nullable String hintTitleText) {
            this.hintTitleText = hintTitleText;
            return this;
        }
        
        public Params setHintBodyText(@Nullable Integer hintBodyTextResId) {
            this.hintBodyTextResId = hintBodyTextResId;
            return this;
        }
        
        public Params setHintBodyText(@Nullable String hintBodyText) {
            this.hintBodyText = hintBodyText;
            return this;
        }
        
        public Params setButtonText(@Nullable Integer buttonTextResId) {
            this.buttonTextResId = buttonTextResId;
            return this;
        }
        
        public Params setButtonText(@Nullable String buttonText) {
            this.buttonText = buttonText;
            return this;
        }
        
        public Params setOnButtonClickAction(@Nullable ClickListener onButtonClickAction) {
            this.onButtonClickAction = onButtonClickAction;
            return this;
        }
        
        /**
         * Needed only for the divider toggle in setVisibleImpl.
         */
        public Params setParentListView(@Nullable ListView parentListView) {
            this.parentListView = parentListView;
            return this;
        }
        
    }
    
}
