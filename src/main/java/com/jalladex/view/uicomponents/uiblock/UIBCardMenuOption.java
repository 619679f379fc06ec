/*
 * Shows a grid menu option as a card: the parent class applies the text, and this class adds an
 * image taken from a drawable resource and sends clicks to a button view. initView must run before
 * applyParams, because applyParams writes to the image view that initView looks up.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.view.uicomponents.webimageview.WebImageView;

import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

public class UIBCardMenuOption extends AbstractUIBGridMenuOption {

	private View button;
	private WebImageView imageView;
	
	UIBCardMenuOption(@NonNull Activity activity) {
		super(activity);
	}
	
	@Override
	protected void initView(View rootView) {
		super.initView(rootView);
		
		this.imageView = rootView.findViewById(ResourceIds.card_menu_option_image);
		this.button = rootView.findViewById(ResourceIds.card_menu_option_button);
	}

	@Override
	@NonNull View getOnClickListenerTargetView() {
		return button;
	}
	
	@Override
	protected void applyParams(@NonNull AbstractUIBText.Params params) {
		super.applyParams(params);
		
		// Params of the parent text type update only the text and leave the image as it was.
		if (!(params instanceof Params)) { 
			return;
		}
		
		// Setting the image or clearing it.
		Integer iconResId = ((Params) params).drawableResId;
		// A null resource id clears the image through a null URL, so an icon set by an earlier
		// call is not kept.
		if (iconResId == null) {
			imageView.setBitmapUrl(null);
		}
		else {
			imageView.setImageResource((int) iconResId);
		}
	}

	@Override
	protected int getLayoutResId() {
		return LayoutIds.uib_card_menu_option;
	}
	
	@Override
	protected int getContentTextViewId() {
		return ResourceIds.card_menu_option_text;
	}
	
	public static final class Params extends AbstractUIBGridMenuOption.Params<UIBCardMenuOption> {
		@DrawableRes @Nullable Integer drawableResId;

		public Params(@NonNull Context context) {
			super(context);
		}

		/**
		 * Returns this so calls can be chained; null means no image.
		 */
		public Params setDrawableResId(@DrawableRes @Nullable Integer drawableResId) {
			this.drawableResId = drawableResId;
			return this;
		}
	}
}
