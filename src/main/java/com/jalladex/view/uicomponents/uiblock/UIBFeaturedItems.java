/*
 * Lays out a horizontal row of featured tiles inside a LinearLayout. Each applyParams removes all
 * tiles and builds one UIBFeaturedItem per Params entry through a recycler. Every tile gets the
 * same fixed pixel size, worked out once in the constructor from dp values.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.jalladex.controller.mainactivity.MainActivity;

import java.util.ArrayList;
import java.util.List;

import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

import app.format.UiUtils;

public class UIBFeaturedItems extends AbstractUIB<UIBFeaturedItems.Params> {
	
	private LinearLayout mainContainer;

	@NonNull private final UIBlockRecycler uiBlockRecycler = new UIBlockRecycler();
	
	private final float tileWidth;
	private final float tileHeight;
	
	UIBFeaturedItems(@NonNull MainActivity mainActivity) {
		super(mainActivity);
		// The width comes from the tile's shared 160dp constant and the height is a fixed dp
		// value; both are converted to pixels once, at construction.
		tileWidth = UiUtils.dpToPx(mainActivity, UIBFeaturedItem.TARGET_TILE_WIDTH_DIP);
		tileHeight = UiUtils.dpToPx(mainActivity, 128.88889f);
	}
	
	@Override
	protected int getLayoutResId() { return LayoutIds.featuredItems; }

	@Override
	protected void initView(View inflatedView) {
		mainContainer = inflatedView.findViewById(ResourceIds.featuredItemsContainer);
	}

	@Override
	@UiThread
	protected void applyParams(@NonNull Params params) {
		
		// Removing all tiles first means a rebind replaces the row and does not append to it.
		mainContainer.removeAllViews();

		for (UIBFeaturedItem.Params p : params.featuredItems) {
			
			// The cast needs the context to be a MainActivity, which the constructor guarantees
			// because it accepts only a MainActivity.
			UIBFeaturedItem uiBlock = uiBlockRecycler.createUIBlock((MainActivity)context, p);
			
			// The float sizes are cut down to whole pixels, so every tile in the row has exactly
			// the same width and height.
			mainContainer.addView(uiBlock.getInflatedView(),
					new LinearLayout.LayoutParams((int)tileWidth, (int)tileHeight));
		}
	}
	
	public static class Params extends AbstractUIBParams<UIBFeaturedItems> {

		/**
		 * The block keeps its own list, so later changes to the list passed in do not change the
		 * tiles.
		 */
		@NonNull final List<UIBFeaturedItem.Params> featuredItems = new ArrayList<>();
		
		public Params(@NonNull Context context) {
			super(context);
		}
		
		public Params setFeaturedItems(@Nullable List<UIBFeaturedItem.Params> featuredItems) {
			// Clearing before copying replaces any earlier entries; passing null leaves the list
			// empty, so no tiles are built.
			this.featuredItems.clear();
			if (featuredItems != null) {
				this.featuredItems.addAll(featuredItems);
			}
			return this;
		}
	}
}
