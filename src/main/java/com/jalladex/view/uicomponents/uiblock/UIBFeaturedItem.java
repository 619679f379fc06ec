/*
 * A single tile in the featured strip, which hands its title, hint, background image and colouring
 * to a TileOptionView. Click listeners set on this block go to the tile view, so the whole tile
 * reacts to taps. The size constants are shared with the strip that builds and sizes these tiles.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.view.page.calvevex.TileOptionView;

import app.resources2.ColorIds;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

import app.theme.ThemeColors;

import app.format.UiUtils;

public class UIBFeaturedItem extends AbstractUIB<UIBFeaturedItem.Params> {
	
	private TileOptionView tileOptionView;
	
	/** default width of the tile, in dip. */
	static final int TARGET_TILE_WIDTH_DIP  = 160;
	
	/** ratio for the tile image. */
	public static final float TILE_IMAGE_RATIO = 1.8f;
	
	UIBFeaturedItem(@NonNull Context context) {
		super(context);
	}
	
	@Override
	protected int getLayoutResId() { return LayoutIds.featuredItem; }
	
	@Override
	protected void initView(View inflatedView) {
		tileOptionView = inflatedView.findViewById(ResourceIds.featuredItemTile);
		// The title is centred on both axes once, at inflation, because applyParams changes only
		// its text and colour.
		tileOptionView.getTitleTextView().setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
	}
	
	@Override
	public void setOnClickListener(View.OnClickListener l) {
		// Sending the listener to the tile view makes the tile the touch target, not just the
		// outer layout.
		tileOptionView.setOnClickListener(l);
	}

	@Override
	protected void applyParams(@NonNull Params params) {
		super.applyParams(params);
		
		tileOptionView.setTileViewTitleText(params.titleText);
		tileOptionView.setTileViewHintText(params.hintText);
		tileOptionView.setTileViewBackgroundImageBitmapURL(params.imageURL);
		// With branding turned off the background colour is 0, which in Android ARGB is fully
		// transparent, so the image or layout background shows through.
		tileOptionView.setTileViewBackgroundColor(params.useBrandingColor ? ThemeColors.getBrandingColor(context) : 0);
		// White title text on the branding colour; with branding turned off the title uses the
		// default text colour resource, so it stays readable on a transparent background.
		tileOptionView.getTitleTextView().setTextColor(params.useBrandingColor ? 
				0xFFFFFFFF :
				UiUtils.getColor(context, ColorIds.defaultTextColor));
	}
	
	public static class Params extends AbstractUIBParams<UIBFeaturedItem> {
		
		@Nullable private String     titleText;
		@Nullable private String     hintText;
		@Nullable private String     imageURL;
		private boolean    useBrandingColor;
		
		public Params(@NonNull Context context) {
			super(context);
		}
		
		public Params setHintText(@Nullable String hintText) { this.hintText = hintText; return this; }
		public Params setImageURL(@Nullable String url) { this.imageURL = url; return this; }
		public Params setTitleText(@Nullable String text) { this.titleText = text; return this; }
		public Params setUseBrandingColor(boolean useBrandingColor) { this.useBrandingColor = useBrandingColor; return this; }
		
		@Override
		public Params setOnClickListener(@Nullable ClickListener onClickListener) {
			// Overridden only to return Params, so a chain like
			// setOnClickListener(...).setTitleText(...) keeps working on this builder type.
			return (Params)super.setOnClickListener(onClickListener);
		}
	}
}
