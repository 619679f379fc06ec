/*
 * Grid menu tile with an image over a tinted background, a label, and an inner button. applyParams
 * lets the base class handle the text and then applies the image URL and optional tint from its
 * own Params. The view references come from initView, so they must be set before params are
 * applied.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.DrawableCompat;

import com.jalladex.androidutils.view.uicomponents.webimageview.WebImageView;

import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

public class UIBGridMenuOption extends AbstractUIBGridMenuOption {
	
	private WebImageView imageView;
	private View imageBackgroundView;
	private View button;
	
	UIBGridMenuOption(@NonNull Activity activity) {
		super(activity);
	}

	@Override
	protected void applyParams(@NonNull AbstractUIBText.Params p) {
		super.applyParams(p);

		// Params of other option types get only the base text handling.
		if (!(p instanceof Params)) {
			return;
		}
		
		Params params = (Params) p;
		
		// Without a color the background drawable keeps its own look.
		if (params.imageBackgroundColor != null) {
			// mutate() gives this tile its own drawable state, so the tint does not spread to
			// other views that share the same background resource.
			Drawable backgroundDrawable = imageBackgroundView.getBackground().mutate();
			// SRC_ATOP paints the color only where the background is opaque, so its shape is kept.
			DrawableCompat.setTintMode(backgroundDrawable, PorterDuff.Mode.SRC_ATOP);
			DrawableCompat.setTint(backgroundDrawable, params.imageBackgroundColor);
		}
		
		// Applied on every call, whether or not a URL was set.
		imageView.setBitmapUrl(params.imageUrl);
	}

	@Override
	protected int getContentTextViewId() {
		return ResourceIds.uib_grid_menu_option_text;
	}

	@Override
	protected int getLayoutResId() {
		return LayoutIds.uib_grid_menu_option;
	}

	/**
	 * The inner button, not the whole tile, is returned as the click target.
	 */
	@Override
	@NonNull
	View getOnClickListenerTargetView() {
		return button;
	}
	
	@Override
	protected void initView(View view) {
		super.initView(view);
		
		this.imageView = view.findViewById(ResourceIds.uib_grid_menu_option_image);
		this.imageBackgroundView = view.findViewById(ResourceIds.uib_grid_menu_option_image_background);
		this.button = view.findViewById(ResourceIds.uib_grid_menu_option_button);
	}
	
	public static final class Params extends AbstractUIBGridMenuOption.Params<UIBGridMenuOption> {
		
		@ColorInt
		@Nullable
		Integer imageBackgroundColor;
		
		@Nullable
		String imageUrl;

		public Params(@NonNull Context context) {
			super(context);
		}
		
		public Params setImageBackgroundColor(@ColorInt int imageBackgroundColor) {
			this.imageBackgroundColor = imageBackgroundColor;
			return this;
		}
		
		public Params setImageUrl(@Nullable String imageUrl) {
			this.imageUrl = imageUrl;
			return this;
		}

	}

}
