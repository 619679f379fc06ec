/*
 * Shows a home-screen course entry made of a tinted icon and a title. initView looks up both views
 * once. applyParams lets the base class apply its shared params, then sets the icon paint color,
 * the icon image and the title from a Params built with chained setters. A null field resets its
 * view rather than leaving it as it was, so the same block can be reapplied with different params.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.uicomponents.ViewWithFlatScaledBackground;

import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.format.ImageUtils;

public class UIBHomeCourseItem extends AbstractUIB<UIBHomeCourseItem.Params> {
    
    private ViewWithFlatScaledBackground iconImageView;
    private TextView                     titleText;
    
    UIBHomeCourseItem(@NonNull final Context _context) {
        super(_context);
    }
    
    @Override
    protected int getLayoutResId() {
        return LayoutIds.uib_home_course_item;
    }
    
    @Override
    protected void initView(final View _inflatedView) {
        iconImageView = (ViewWithFlatScaledBackground) _inflatedView.findViewById(ResourceIds.uib_home_course_item_icon);
        titleText     = (TextView)                     _inflatedView.findViewById(ResourceIds.uib_home_course_item_title);
    }
    
    @Override
    protected void applyParams(@NonNull final Params _params) {
        super.applyParams(_params);
    
        // A null color paints the icon transparent instead of keeping the color from an earlier
        // apply.
        if (_params.iconColor == null) {
            iconImageView.setAllPaintColors(Color.TRANSPARENT);
        }else{
            iconImageView.setAllPaintColors(_params.iconColor);
        }
    
        // A null id clears the bitmap, so a reused view shows no leftover icon.
        if (_params.iconResId == null) {
            iconImageView.setImageBitmap(null);
        }else{
            ImageUtils.setImage(context, iconImageView, _params.iconResId);
        }
    
        // Both the string resource id and the literal string are passed; setTextViewText chooses
        // what the title shows.
        setTextViewText(titleText, _params.titleTextResId, _params.titleText);
    }
    
    /**
     * Every field starts null and is optional. Each setter returns this Params so calls chain,
     * e.g. new Params(ctx).setIconResId(id).setTitleText(text).
     */
    public static final class Params extends AbstractUIBParams<UIBHomeCourseItem> {
        @Nullable @ColorInt    Integer iconColor;
        @Nullable @DrawableRes Integer iconResId;
        @Nullable String    titleText;
        @Nullable @StringRes Integer titleTextResId;
        
        public Params(@NonNull final Context _context) {
            super(_context);
        }
        
        public Params setIconColor(@Nullable @ColorInt final Integer _iconColor) {
            iconColor = _iconColor;
            return this;
        }
        
        public Params setIconResId(@Nullable @DrawableRes final Integer _iconResId) {
            iconResId = _iconResId;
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
         * Overridden only to narrow the return type, so the click listener can be set in the
         * middle of a setter chain. The cast assumes the base setter returns this same instance.
         */
        @Override
        public Params setOnClickListener(@Nullable final ClickListener _onClickListener) {
            return (Params) super.setOnClickListener(_onClickListener);
        }
    }
}
