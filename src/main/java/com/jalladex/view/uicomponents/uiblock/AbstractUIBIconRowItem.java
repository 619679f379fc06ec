/*
 * Base for row blocks built from a thumbnail icon and a base row item, whose view ids each
 * subclass supplies. initView binds the two child views, and applyParams passes each its own
 * nested params object. Params owns those two nested params objects and forwards title,
 * description and icon setters to them.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.ColorInt;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class AbstractUIBIconRowItem<P extends AbstractUIBIconRowItem.Params> extends AbstractUIB<P> {
	
	private UIBVThumbIcon iconView;
	private UIBVBaseRowItem baseRowItem;

	AbstractUIBIconRowItem(@NonNull Context context) {
		super(context);
	}
	
	@Override
	protected void initView(View iconRowItemView) {
		// The ids come from the abstract getters, so a subclass's layout must contain both views.
		// Otherwise these fields stay null and applyParams fails.
		iconView = iconRowItemView.findViewById(getThumbIconViewResId());
		baseRowItem = iconRowItemView.findViewById(getBaseRowViewResId());
	}
	
	@Override
	@CallSuper protected void applyParams(@NonNull P params) {
		// Both child views are only set up after the superclass has applied its own params. They
		// rely on initView having bound them first.
		super.applyParams(params);
		
		iconView.setParams(params.iconViewParams);

		baseRowItem.setParams(params.baseRowItemParams);
	}
	
	@IdRes protected abstract int getThumbIconViewResId();
	@IdRes protected abstract int getBaseRowViewResId();
	
	public static class Params<B extends AbstractUIBIconRowItem> extends AbstractUIBParams<B> {
		
		@NonNull final UIBThumbIcon.Params iconViewParams;
		@NonNull final UIBBaseRowItem.Params baseRowItemParams;
		
		public Params(@NonNull Context context) {
			super(context);
			
			// The block itself is painted white, while the nested row item is made transparent
			// below. Only the outer block background shows.
			setBackgroundColor(Color.WHITE);
			
			iconViewParams = new UIBThumbIcon.Params(context);
			baseRowItemParams = new UIBBaseRowItem.Params(context);
			baseRowItemParams.setBackgroundColor(Color.TRANSPARENT);
		} 
		
		/**
		 * Each setter only changes the nested params. Nothing reaches the views until they are
		 * passed to applyParams.
		 */
		public Params setTitle(@Nullable String title) {
			baseRowItemParams.setTitle(title);
			return this;
		}
		public Params setTitle(@Nullable Integer title) {
			baseRowItemParams.setTitle(title);
			return this;
		}
		public Params setTitleMaxLines(int titleMaxLines) {
			baseRowItemParams.setTitleMaxLines(titleMaxLines);
			return this;
		}
		
		public Params setDescription(@Nullable String description) {
			baseRowItemParams.setDescription(description);
			return this;
		}
		public Params setDescription(@Nullable Integer description) {
			baseRowItemParams.setDescription(description);
			return this;
		}
		
		public Params applyFaintTitleStyle() {					
			baseRowItemParams.applyFaintTitleStyle();
			return this;
		}
		
		/**
		 * A null colour is passed straight through to the icon's params, which decide how to treat
		 * it.
		 */
		public Params setIconColor(@ColorInt @Nullable Integer iconColorColor) {
			iconViewParams.setIconColor(iconColorColor);
			return this;
		}
		
		public Params setIconImageResId(@Nullable Integer imageResId) {
			iconViewParams.setIconImageResId(imageResId);
			return this;
		}
		
		public Params setIconUseBrandingColor(boolean iconUseBrandingColor) {
			iconViewParams.setIconUseBrandingColor(iconUseBrandingColor);
			return this;
		}
		
	}
	
}
