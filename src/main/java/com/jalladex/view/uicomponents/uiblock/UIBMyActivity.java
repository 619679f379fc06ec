/*
 * Left-icon row item whose only customisation is a fixed activity icon; all layout and behaviour
 * come from AbstractUIBLeftNeutralColorIconRowItem.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;

import androidx.annotation.NonNull;

import app.resources2.DrawableIds;

public class UIBMyActivity extends AbstractUIBLeftNeutralColorIconRowItem<UIBMyActivity.Params> {

	UIBMyActivity(@NonNull Context context) {
		super(context);
	}
	
	public static final class Params extends AbstractUIBLeftNeutralColorIconRowItem.Params<UIBMyActivity> {
	
		public Params(@NonNull Context context) {
			super(context);
		}
	
		/**
		 * The base Params asks for this resource id to pick the row's icon.
		 */
		@Override
		protected int getIconImageResId() {
			return DrawableIds.ic_my_activity;
		}
	}

}
