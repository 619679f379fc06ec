/*
 * Fills a home list entry holding an optional colored circle, a title, a description and a hint.
 * initView finds the four views once. applyParams first lets the base class apply the shared
 * params, then shows or hides the circle, sets the three texts and colors the hint. Params
 * collects everything through chained setters. Each text arrives as a string resource id plus a
 * literal string, and the hint color always has a value.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.jalladex.androidutils.view.listeners.ClickListener;

import app.resources2.ColorIds;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.format.UiUtils;
import app.drawable.CircleDrawable;

public class UIBHomeItem extends AbstractUIB<UIBHomeItem.Params> {
    
    private View     circleView;
    private TextView titleText;
    private TextView descriptionText;
    private TextView hintText;
    
    UIBHomeItem(@NonNull final Context _context) {
        super(_context);
    }
    
    @Override
    protected int getLayoutResId() {
        return LayoutIds.uib_home_item;
    }
    
    @Override
    protected void initView(final View _inflatedView) {
        circleView      = _inflatedView.findViewById(ResourceIds.uib_home_item_circle);
        titleText       = (TextView) _inflatedView.findViewById(ResourceIds.uib_home_item_title);
        descriptionText = (TextView) _inflatedView.findViewById(ResourceIds.uib_home_item_description);
        hintText        = (TextView) _inflatedView.findViewById(ResourceIds.uib_home_item_hint);
    }
    
    @Override
    protected void applyParams(@NonNull final Params _params) {
        super.applyParams(_params);
        
        // A null color hides the circle with GONE, so it takes no space. Otherwise it is made
        // visible again, which matters when a reused block had hidden it, and it gets a fresh
        // CircleDrawable in that color as its background.
        if (_params.circleColor == null) {
            circleView.setVisibility(View.GONE);
        }else{
            circleView.setVisibility(View.VISIBLE);
            UiUtils.setBackground(circleView, new CircleDrawable(_params.circleColor));
        }
    
        // Each call pairs one text view with its resource id and literal string, and the helper
        // decides what the view shows.
        setTextViewTextWithVisibily(titleText,       _params.titleTextResId,       _params.titleText);
        setTextViewTextWithVisibily(descriptionText, _params.descriptionTextResId, _params.descriptionText);
        setTextViewTextWithVisibily(hintText,        _params.hintTextResId,        _params.hintText);
    
        // Runs on every apply, so a reused block gets its hint color reset even when the caller
        // set none. The color resource is resolved through the params' context.
        hintText.setTextColor(UiUtils.getColor(_params.context, _params.hintTextColorRes));
    }
    
    public static final class Params extends AbstractUIBParams<UIBHomeItem> {
    
        @Nullable @ColorInt    Integer circleColor;
        @Nullable String    titleText;
        @Nullable @StringRes Integer titleTextResId;
        
        @Nullable String    descriptionText;
        @Nullable @StringRes Integer descriptionTextResId;
    
        @Nullable String    hintText;
        @Nullable @StringRes Integer hintTextResId;
        /**
         * Defaults to the app's hint color resource, so the hint coloring in applyParams always
         * has an id to resolve.
         */
        @ColorRes int hintTextColorRes = ColorIds.hint_text_default;
        
        public Params(@NonNull final Context _context) {
            super(_context);
        }
        
        /**
         * Sets the circle's fill color; null hides the circle.
         */
        public Params setCircleColor(@Nullable @ColorInt final Integer _iconColor) {
            circleColor = _iconColor;
            return this;
        }
    
        public Params setDescriptionText(@Nullable final String _descriptionText) {
            descriptionText = _descriptionText;
            return this;
        }
    
        public Params setDescriptionTextResId(@Nullable @StringRes final Integer _descriptionTextResId) {
            descriptionTextResId = _descriptionTextResId;
            return this;
        }
    
        public Params setHintText(@Nullable final String _hintText) {
            hintText = _hintText;
            return this;
        }
    
        public Params setHintTextColorRes(final @ColorRes int _hintTextColorRes) {
            hintTextColorRes = _hintTextColorRes;
            return this;
        }
    
        public Params setHintTextResId(@Nullable @StringRes final Integer _hintTextResId) {
            hintTextResId = _hintTextResId;
            return this;
        }
    
        public Params setTitleText(@Nullable final String _titleText) {
            titleText = _titleText;
            return this;
        }
    
        public Params setTitleTextResId(@Nullable @StringRes final Integer _titleTextResId) {
            titleTextResId = _titleTextResId;
            return this;
        }
        
        /**
         * Narrows the return type so the click listener can be set inside a setter chain; the cast
         * assumes the base setter returns this same instance.
         */
        @Override
        public Params setOnClickListener(@Nullable final ClickListener _onClickListener) {
            return (Params) super.setOnClickListener(_onClickListener);
        }
    }
}
