/*
 * Places the icon on the left by supplying the left-icon layout and view ids to the icon row base.
 * Its Params removes the row item's left margin so the text starts right after the icon.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;

import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

public class AbstractUIBLeftIconRowItem<P extends AbstractUIBLeftIconRowItem.Params> extends AbstractUIBIconRowItem<P> {

	AbstractUIBLeftIconRowItem(@NonNull Context context) {
		super(context);
	}

	@Override
	protected @IdRes int getThumbIconViewResId() {
		return ResourceIds.LEFT_ICON_THUMB_ICON;
	}

	@Override
	@IdRes protected int getBaseRowViewResId() {
		return ResourceIds.LEFT_ICON_BASE_ROW_ITEM;
	}

	@Override
	protected int getLayoutResId() {
		return LayoutIds.LEFT_ICON_ROW_ITEM;
	}
	
	// ==== ROW ITEM PARAMS ====
	
	public static abstract class Params<B extends AbstractUIBLeftIconRowItem> extends AbstractUIBIconRowItem.Params<B> {

		public Params(@NonNull Context context) {
			super(context);
			
			// Runs after the superclass constructor, so it overrides any left margin that
			// constructor set.
			baseRowItemParams.setMarginLeftDip(0);
		}
		
	}
}
