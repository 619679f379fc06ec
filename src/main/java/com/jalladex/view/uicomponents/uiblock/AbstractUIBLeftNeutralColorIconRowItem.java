/*
 * Specialises the left-icon row so its Params picks the icon drawable from a subclass hook and
 * tints it with the neutral colour. Subclasses only have to supply the drawable id.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import app.format.UiUtils;
import app.resources2.ColorIds;

public class AbstractUIBLeftNeutralColorIconRowItem<P extends AbstractUIBLeftNeutralColorIconRowItem.Params> extends AbstractUIBLeftIconRowItem<P> {

	AbstractUIBLeftNeutralColorIconRowItem(@NonNull Context context) {
		super(context);
	}
	
	// ==== ROW ITEM PARAMS ====
	
	public static abstract class Params<B extends AbstractUIBLeftNeutralColorIconRowItem> extends AbstractUIBLeftIconRowItem.Params<B> {
		
		public Params(@NonNull Context context) {
			super(context);
			// getIconImageResId is called from the constructor, before any subclass fields are
			// initialised. An override must therefore return a value that does not depend on its
			// own instance fields.
			setIconImageResId(getIconImageResId());
	        setIconColor(UiUtils.getColor(context, ColorIds.NEUTRAL));
		}
		
		@DrawableRes protected abstract int getIconImageResId();
		
	}
	
}
